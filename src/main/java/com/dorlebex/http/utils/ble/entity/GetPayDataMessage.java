package com.dorlebex.http.utils.ble.entity;

import com.dorlebex.http.utils.pay.entity.WatchFaceKeyEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import response.BaseResponse;

/**
 * Reply of the pay list: faces the user paid for or unlocked.
 */
public class GetPayDataMessage extends BaseResponse implements Serializable {

    /**
     * Never null: missing or malformed data gives an empty list.
     */
    public List<WatchFaceKeyEntity> getData2() {
        List<WatchFaceKeyEntity> list = null;
        try {
            list = new Gson().fromJson(parseStringByData(data), new TypeToken<List<WatchFaceKeyEntity>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}

package com.dorlebex.http.utils.ble.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import response.BaseResponse;

/**
 * Reply of watchface/getNewWatchface: the newest styles (pic, styleId).
 */
public class WatchFaceNewMessage extends BaseResponse implements Serializable {

    /**
     * Never null: missing or malformed data gives an empty list.
     */
    public List<WatchFaceStyleItemDataMessage> getData2() {
        List<WatchFaceStyleItemDataMessage> list = null;
        try {
            list = new Gson().fromJson(parseStringByData(data), new TypeToken<List<WatchFaceStyleItemDataMessage>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}

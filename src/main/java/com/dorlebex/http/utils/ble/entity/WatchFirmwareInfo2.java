/*
 * Parses the reply's data into a list of WatchFirmwareMessage2 on each call to getData2.
 */
package com.dorlebex.http.utils.ble.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import response.BaseResponse;

/**
 * Reply of common/firmware2.
 */
public class WatchFirmwareInfo2 extends BaseResponse implements Serializable {

    /**
     * Never null: missing or malformed data gives an empty list.
     */
    public List<WatchFirmwareMessage2> getData2() {
        List<WatchFirmwareMessage2> list = null;
        // A parse failure is printed and swallowed, leaving list null; Gson also yields null for a
        // JSON null.
        try {
            list = new Gson().fromJson(parseStringByData(data), new TypeToken<List<WatchFirmwareMessage2>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null) {
            // Each fallback is a new mutable list, shared with no other caller.
            list = new ArrayList<>();
        }
        return list;
    }
}

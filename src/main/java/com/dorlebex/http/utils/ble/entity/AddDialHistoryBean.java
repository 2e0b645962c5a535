/*
 * Turns the reply's data into a DataItem holding one int id. getData2 parses afresh on each call
 * and signals failure only by returning null.
 */
package com.dorlebex.http.utils.ble.entity;

import com.google.gson.Gson;
import java.io.Serializable;
import response.BaseResponse;

/**
 * Reply of watchface/addHistory: the new history id.
 */
public class AddDialHistoryBean extends BaseResponse implements Serializable {

    /**
     * Null when data is missing or malformed.
     */
    public DataItem getData2() {
        try {
            // A new Gson is built per call. Any parse exception is printed and swallowed below.
            return new Gson().fromJson(parseStringByData(data), DataItem.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class DataItem implements Serializable {

        public int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}

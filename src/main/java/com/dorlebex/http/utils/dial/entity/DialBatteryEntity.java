/*
 * Reads a reply whose data is one object with integer config and id fields, decoding it into
 * DataItem on request.
 */
package com.dorlebex.http.utils.dial.entity;

import com.google.gson.Gson;

import java.io.Serializable;

import response.BaseResponse;

public class DialBatteryEntity extends BaseResponse implements Serializable {
    /**
     * getItem never assigns this field; it decodes data and returns the result, so item keeps
     * whatever was set on it directly.
     */
    public DataItem item;



    public DataItem getItem() {
        // Any exception, not just a JSON syntax error, yields null, and nothing is printed, so a
        // null result gives no hint of the cause.
        try{
            Gson gson = new Gson();
            String strData = parseStringByData(data);
            return gson.fromJson(strData,DataItem.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Not static, so each instance belongs to a DialBatteryEntity.
     */
    public class DataItem implements Serializable {
        public int config;
        public int id;

        public int getConfig() {
            return config;
        }

        public int getId() {
            return id;
        }

        public void setConfig(int config) {
            this.config = config;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}

/*
 * Reads a ranking reply whose data is one object and decodes it into a DialRankItemEntity.
 */
package com.dorlebex.http.utils.dial.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

import response.BaseResponse;

public class DialRankEntity extends BaseResponse implements Serializable {

    /**
     * getData2 does not fill this field; only setParseData or deserialization set it, so
     * getParseData and getData2 can return different objects.
     */
    public DialRankItemEntity parseData;

    /**
     * Returns null after printing the stack trace when the JSON is malformed.
     */
    public DialRankItemEntity getData2(){
        DialRankItemEntity result = null;
        Gson gson = new Gson();
        try {
            // This local variable hides the field of the same name; assigning it here leaves the
            // field unchanged.
            String parseData = parseStringByData(data);
            result = gson.fromJson(parseData,DialRankItemEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    public DialRankItemEntity getParseData() {
        return parseData;
    }

    public void setParseData(DialRankItemEntity parseData) {
        this.parseData = parseData;
    }

}

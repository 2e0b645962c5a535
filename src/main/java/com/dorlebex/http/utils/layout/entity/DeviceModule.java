/*
 * Response wrapper that parses the inherited data payload into an untyped Map through getData2,
 * and separately stores a caller-supplied map in dataParse.
 */
package com.dorlebex.http.utils.layout.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.Map;

import response.BaseResponse;

public class DeviceModule extends BaseResponse implements Serializable {

    public Map dataParse;

    public Map getData2(){

        try {
            // With a raw Map target Gson builds nested maps and lists and reads every JSON number
            // as a Double.
            return new Gson().fromJson(parseStringByData(data), Map.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Map getDataParse() {
        return dataParse;
    }

    public void setDataParse(Map dataParse) {
        this.dataParse = dataParse;
    }
}

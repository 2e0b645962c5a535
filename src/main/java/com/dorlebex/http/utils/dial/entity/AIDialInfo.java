/*
 * Reads a server reply whose data is a list of AI dial records and decodes it into a
 * List<AIDialInfoItem> with Gson.
 */
package com.dorlebex.http.utils.dial.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import response.BaseResponse;

public class AIDialInfo extends BaseResponse implements Serializable {

    /**
     * Parses again on every call. A JsonSyntaxException is printed and gives null, so callers must
     * check for null before iterating.
     */
    public List<AIDialInfoItem> getData2() {
        Gson gson = new Gson();
        List<AIDialInfoItem> result = null;
        try {
            String strData = parseStringByData(data);
            result = gson.fromJson(strData, new TypeToken<List<AIDialInfoItem>>() {}.getType());
        } catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        return result;
    }
}

/*
 * Reads a server reply whose data holds a list of day records, turning the text from
 * parseStringByData into a List<UploadDayEntity> with Gson.
 */
package com.dorlebex.http.utils.daily.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import response.BaseResponse;

public class UploadDayReturn extends BaseResponse implements Serializable {

    /**
     * Parses again on every call. Malformed JSON prints the stack trace and returns null, so
     * callers must check for null rather than expect an empty list.
     */
    public List<UploadDayEntity> getData2() {
        List<UploadDayEntity> result = null;
        Gson gson = new Gson();
        try {
            String strData = parseStringByData(data);
            // The anonymous TypeToken subclass keeps the element type; a raw List type would make
            // Gson return map objects instead of UploadDayEntity.
            result = gson.fromJson(strData, new TypeToken<List<UploadDayEntity>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

}

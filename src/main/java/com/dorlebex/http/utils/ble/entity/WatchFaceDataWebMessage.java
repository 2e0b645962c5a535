/*
 * Parses the inherited response data into one WatchFaceAllMessage with Gson. Only
 * JsonSyntaxException is caught, printed and turned into a null result; any other exception from
 * parseStringByData or Gson reaches the caller.
 */
package com.dorlebex.http.utils.ble.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

import response.BaseResponse;

public class WatchFaceDataWebMessage extends BaseResponse implements Serializable {
    public WatchFaceAllMessage getData2() {
        WatchFaceAllMessage bleAllEntity = null;
        try{
            bleAllEntity = new Gson().fromJson(parseStringByData(data), WatchFaceAllMessage.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return bleAllEntity;
    }
}

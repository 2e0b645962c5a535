/*
 * Parses the inherited response data into one WatchFaceStyleItemMessage with Gson. On malformed
 * JSON it returns null, because the JsonSyntaxException is printed and swallowed; exceptions of
 * other types are not caught here.
 */
package com.dorlebex.http.utils.ble.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

import response.BaseResponse;

public class WatchFaceShopMessageBean extends BaseResponse implements Serializable {
    public WatchFaceStyleItemMessage getData2() {
        WatchFaceStyleItemMessage watchFaceStyleItemMessage = null;
        try{
            watchFaceStyleItemMessage = new Gson().fromJson(parseStringByData(data), WatchFaceStyleItemMessage.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return watchFaceStyleItemMessage;
    }
}

/*
 * Parses the inherited response data into a single AppInfo via Gson; getData2 prints and swallows
 * any exception and then returns null, which it also returns whenever Gson itself yields null.
 */
package com.dorlebex.http.utils.ble.entity;

import com.google.gson.Gson;

import java.io.Serializable;

import response.BaseResponse;

public class GetAppWebInfo extends BaseResponse implements Serializable {
    public AppInfo getData2() {
        AppInfo appInfo = null;
        try {
            appInfo = new Gson().fromJson(parseStringByData(data), AppInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appInfo;
    }
}

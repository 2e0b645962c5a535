/*
 * Builds the parameter map for a gender progress update: the constructor keeps its arguments in
 * final fields and stores them, with appId and device details, as map entries.
 */
package com.dorlebex.http.utils.user;

import android.content.Context;

import java.util.HashMap;

import app.config2.ServerConfigManager;
import app.device2.DeviceInfo2;

class GenderProgressParams extends HashMap<String, Object> {
    final Context context;
    final int userId;
    final String gender;
    final int progress;

    GenderProgressParams(UserUtils utils, Context context, int userId, String gender, int progress) {
        this.context = context;
        this.userId = userId;
        this.gender = gender;
        this.progress = progress;
        // Version, device name and OS version are captured at construction, so an existing map
        // keeps the values read at that moment.
        put("appVer", DeviceInfo2.getVersionName(context));
        put("appId", ServerConfigManager.getInstance().getAppId());
        put("id", userId);
        put("gender", gender);
        put("progress", progress);
        put("phoneName", DeviceInfo2.getDeviceName());
        put("phoneSystem", DeviceInfo2.getOsVersion());
    }
}

/*
 * Builds the parameter map for a birth-date progress update: the constructor copies its arguments
 * into final fields and also stores them, with appId and device details, as map entries.
 */
package com.dorlebex.http.utils.user;

import android.content.Context;

import java.util.HashMap;

import app.config2.ServerConfigManager;
import app.device2.DeviceInfo2;

class BirthProgressParams extends HashMap<String, Object> {
    final Context context;
    final int userId;
    final String birth;
    final int progress;

    BirthProgressParams(UserUtils utils, Context context, int userId, String birth, int progress) {
        this.context = context;
        this.userId = userId;
        this.birth = birth;
        this.progress = progress;
        // Entries are read once here, so a later change to app version or device name does not
        // reach an existing map.
        put("appVer", DeviceInfo2.getVersionName(context));
        put("appId", ServerConfigManager.getInstance().getAppId());
        put("id", userId);
        put("birth", birth);
        put("progress", progress);
        put("phoneName", DeviceInfo2.getDeviceName());
        put("phoneSystem", DeviceInfo2.getOsVersion());
    }
}

/*
 * Builds the parameter map for a privacy progress update, keeping the arguments in final fields
 * and storing them with appId and device details as entries.
 */
package com.dorlebex.http.utils.user;

import android.content.Context;

import java.util.HashMap;

import app.config2.ServerConfigManager;
import app.device2.DeviceInfo2;

class PrivacyProgressParams extends HashMap<String, Object> {
    final Context context;
    final int userId;
    final int privacy;
    final int progress;

    PrivacyProgressParams(UserUtils utils, Context context, int userId, int privacy, int progress) {
        this.context = context;
        this.userId = userId;
        this.privacy = privacy;
        this.progress = progress;
        put("appVer", DeviceInfo2.getVersionName(context));
        put("appId", ServerConfigManager.getInstance().getAppId());
        put("id", userId);
        // privacy is stored as an int entry, exactly as the caller passes it, with no range check.
        put("privacy", privacy);
        put("progress", progress);
        put("phoneName", DeviceInfo2.getDeviceName());
        put("phoneSystem", DeviceInfo2.getOsVersion());
    }
}

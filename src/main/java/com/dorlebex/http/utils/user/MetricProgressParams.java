/*
 * Builds the parameter map for a unit progress update, keeping the arguments in final fields and
 * storing them with appId and device details as entries.
 */
package com.dorlebex.http.utils.user;

import android.content.Context;

import java.util.HashMap;

import app.config2.ServerConfigManager;
import app.device2.DeviceInfo2;

class MetricProgressParams extends HashMap<String, Object> {
    final Context context;
    final int userId;
    final String metric;
    final int progress;

    MetricProgressParams(UserUtils utils, Context context, int userId, String metric, int progress) {
        this.context = context;
        this.userId = userId;
        this.metric = metric;
        this.progress = progress;
        put("appVer", DeviceInfo2.getVersionName(context));
        put("appId", ServerConfigManager.getInstance().getAppId());
        put("id", userId);
        // metric is a String here, while MetricHeightProgressParams and MetricWeightProgressParams
        // store it as an int, so the entry type depends on which map is built.
        put("metric", metric);
        put("progress", progress);
        put("phoneName", DeviceInfo2.getDeviceName());
        put("phoneSystem", DeviceInfo2.getOsVersion());
    }
}

/*
 * Builds the parameter map for a unit and height progress update, keeping the arguments in final
 * fields and storing them with appId and device details.
 */
package com.dorlebex.http.utils.user;

import android.content.Context;

import java.util.HashMap;

import app.config2.ServerConfigManager;
import app.device2.DeviceInfo2;

class MetricHeightProgressParams extends HashMap<String, Object> {
    final Context context;
    final int metric;
    final float height;
    final int progress;
    final int userId;

    /**
     * Arguments arrive as metric, height, progress, userId, with userId last, unlike the sibling
     * maps. metric is an int here but a String in MetricProgressParams.
     */
    MetricHeightProgressParams(UserUtils utils, Context context, int metric, float height, int progress, int userId) {
        this.context = context;
        this.metric = metric;
        this.height = height;
        this.progress = progress;
        this.userId = userId;
        put("appVer", DeviceInfo2.getVersionName(context));
        put("appId", ServerConfigManager.getInstance().getAppId());
        put("metric", metric);
        // The float height is boxed to a Float entry.
        put("height", height);
        put("progress", progress);
        put("id", userId);
        put("phoneName", DeviceInfo2.getDeviceName());
        put("phoneSystem", DeviceInfo2.getOsVersion());
    }
}

/*
 * Builds the parameter map for a unit and weight progress update, keeping the arguments in final
 * fields and storing them with appId and device details as entries.
 */
package com.dorlebex.http.utils.user;

import android.content.Context;

import java.util.HashMap;

import app.config2.ServerConfigManager;
import app.device2.DeviceInfo2;

class MetricWeightProgressParams extends HashMap<String, Object> {
    final Context context;
    final int userId;
    final int metric;
    final int progress;
    final float weight;

    /**
     * The weight comes last in the argument list, after progress. Mixing it up with the int
     * arguments would not compile, because weight is the only float.
     */
    MetricWeightProgressParams(UserUtils utils, Context context, int userId, int metric, int progress, float weight) {
        this.context = context;
        this.userId = userId;
        this.metric = metric;
        this.progress = progress;
        this.weight = weight;
        put("appVer", DeviceInfo2.getVersionName(context));
        put("appId", ServerConfigManager.getInstance().getAppId());
        put("id", userId);
        put("metric", metric);
        put("progress", progress);
        put("weight", weight);
        put("phoneName", DeviceInfo2.getDeviceName());
        put("phoneSystem", DeviceInfo2.getOsVersion());
    }
}

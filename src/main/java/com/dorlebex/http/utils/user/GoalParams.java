/*
 * Builds the parameter map for a goal update: the constructor keeps the step, distance and calorie
 * goals and the progress in final fields, and stores them as map entries next to appId and device
 * details.
 */
package com.dorlebex.http.utils.user;

import android.content.Context;

import java.util.HashMap;

import app.config2.ServerConfigManager;
import app.device2.DeviceInfo2;

class GoalParams extends HashMap<String, Object> {
    final Context context;
    final int userId;
    final String stepGoal;
    final int disGoal;
    final String calGoal;
    final int progress;

    GoalParams(UserUtils utils, Context context, int userId, String stepGoal, int disGoal, String calGoal, int progress) {
        this.context = context;
        this.userId = userId;
        this.stepGoal = stepGoal;
        this.disGoal = disGoal;
        this.calGoal = calGoal;
        this.progress = progress;
        put("appVer", DeviceInfo2.getVersionName(context));
        put("appId", ServerConfigManager.getInstance().getAppId());
        put("id", userId);
        put("", stepGoal);
        // The distance goal goes under targetDist as an int and the calorie goal under targetKcal
        // as a String, so each entry keeps the type its parameter declares.
        put("targetDist", disGoal);
        put("targetKcal", calGoal);
        put("progress", progress);
        put("phoneName", DeviceInfo2.getDeviceName());
        put("phoneSystem", DeviceInfo2.getOsVersion());
    }
}

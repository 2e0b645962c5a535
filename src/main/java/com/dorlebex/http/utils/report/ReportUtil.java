/*
 * Sends an error report. submitReport puts the caller's userId, detail, email, oper and page into
 * one map, adds the app id and device details, and posts the map through addReport with headers
 * for "/common/reportAdd". The reply is parsed as a BaseResponse and passed to the callback.
 */
package com.dorlebex.http.utils.report;

import android.content.Context;

import java.util.HashMap;

import app.config2.HttpManager;
import app.config2.ServerConfigManager;

import app.device2.DeviceInfo2;

import response.BaseResponse;

import api.ApiCallbacks;

public class ReportUtil extends ApiCallbacks {
    /**
     * @param userId  用户ID
     * @param oper    操作详细描述
     * @param detail  异常信息
     * @param page    所在页面
     * @param email   联系方式
     */
    public void submitReport(Context context, String userId, String detail, String email, String oper, String page, ResponseCallback callback) {
        // Values are typed Object, so the app id goes in with whatever type getAppId returns. The
        // device keys match the ones UploadLogUtil sends.
        HashMap<String, Object> params = new HashMap<String, Object>() {{
            put("detail", detail);
            put("email", email);
            put("oper", oper);
            put("page", page);
            put("userId", userId);
            put("appId", ServerConfigManager.getInstance().getAppId());
            put("appVer", DeviceInfo2.getVersionName(context));
            put("phoneName", DeviceInfo2.getDeviceName());
            put("App_name", DeviceInfo2.getAppName());
            put("phoneSystem", DeviceInfo2.getOsVersion());
        }};
        call(callback, BaseResponse.class, HttpManager.getInstance().getApiService().addReport(params, HttpManager.getInstance().buildHeaders("/common/reportAdd")));
    }

}

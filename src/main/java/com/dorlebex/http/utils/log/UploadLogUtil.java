/*
 * Sends three kinds of request through the shared HttpManager API service and passes each result
 * to the caller's ResponseCallback through the inherited call method. The three requests are a
 * log-upload form, a fetch of the log configuration for the current app id, and a user feedback
 * submission. Each request gets headers built from its own path string. call is also told which
 * class the response body is parsed into, BaseResponse or GetLogConfig.
 */
package com.dorlebex.http.utils.log;

import android.content.Context;

import com.dorlebex.http.utils.log.entity.FeedbackEntity;
import com.dorlebex.http.utils.log.entity.GetLogConfig;

import java.util.HashMap;
import java.util.Map;

import app.config2.HttpManager;
import app.config2.ServerConfigManager;

import app.device2.DeviceInfo2;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import response.BaseResponse;

import api.ApiCallbacks;

/**
 * 日志上传
 */
public class UploadLogUtil extends ApiCallbacks {

    /**
     * 上传日志信息
     */
    public void uploadLog(Context context, String actionUrl, int projectId, String mac, String firmVer, String UIVer, int logConfigId, int watchfaceId, String logUrl, ResponseCallback callback) {
        // Each field becomes a text/plain RequestBody. Caller arguments are sent unchanged, and
        // app version, device name, app name and OS version are read from DeviceInfo2 at call
        // time. Numeric ids are turned into strings first.
        Map<String, RequestBody> map = new HashMap<String, RequestBody>() {{
            put("projectId", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(projectId)));
            put("logConfigId", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(logConfigId)));
            put("macAddr", RequestBody.create(MediaType.parse("text/plain"), mac));
            put("appVer", RequestBody.create(MediaType.parse("text/plain"), DeviceInfo2.getVersionName(context)));
            put("phoneName", RequestBody.create(MediaType.parse("text/plain"), DeviceInfo2.getDeviceName()));
            put("App_name", RequestBody.create(MediaType.parse("text/plain"), DeviceInfo2.getAppName()));
            put("uiVer", RequestBody.create(MediaType.parse("text/plain"), UIVer));
            //手机版本
            put("phoneSystem", RequestBody.create(MediaType.parse("text/plain"), DeviceInfo2.getOsVersion()));
            //固件版本
            put("firmVer", RequestBody.create(MediaType.parse("text/plain"), firmVer));
            put("logUrl", RequestBody.create(MediaType.parse("text/plain"), logUrl));
        }};

        //表盘ID 只在不为0时上传
        if (watchfaceId != 0) {
            map.put("watchfaceId", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(watchfaceId)));
        }

        // The "/data/add" path passed to buildHeaders names the endpoint the headers are built
        // for. The reply is parsed only as a BaseResponse.
        call(callback, BaseResponse.class, HttpManager.getInstance().getApiService().uploadData(map, HttpManager.getInstance().buildHeaders("/data/add")));

    }


    /**
     *   获取日志等级
     */
    public void fetchLogConfig(ResponseCallback callback){
        // The app id is read from ServerConfigManager on every call, not cached here. Parsing into
        // GetLogConfig lets the callback read the config list through its getData2.
        call(callback,GetLogConfig.class,HttpManager.getInstance().getApiService().getLogConfig(ServerConfigManager.getInstance().getAppId(),HttpManager.getInstance().buildHeaders("/common/getSDKLogConfig")));
    }

    /**
     *  用户提交反馈
     * @param feedbackEntity 实体类
     */
    public void submitFeedback(FeedbackEntity feedbackEntity, ResponseCallback callback){
        // The entity is handed whole to the API service, so how its fields go on the wire depends
        // on that service.
        call(callback,BaseResponse.class,HttpManager.getInstance().getApiService().submitFeedback(feedbackEntity,HttpManager.getInstance().buildHeaders("/common/feedback")));
    }
}

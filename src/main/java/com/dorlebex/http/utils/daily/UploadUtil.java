/*
 * Sends day records and game details to the server. For each call, HttpManager supplies the API
 * service and headers built from an endpoint path, and the resulting call is handed to the
 * inherited enqueue together with the caller's callback and the class the reply is read as.
 */
package com.dorlebex.http.utils.daily;

import com.google.gson.Gson;
import com.dorlebex.http.utils.daily.entity.UploadDayEntity;
import com.dorlebex.http.utils.daily.entity.UploadDayReturn;
import com.dorlebex.http.utils.daily.entity.UploadGameNewItem;

import java.util.List;

import app.config2.HttpManager;
import app.config2.ServerConfigManager;
import response.BaseResponse;
import api.ApiCallbacks;

public class UploadUtil extends ApiCallbacks {

    public void uploadDays(List<UploadDayEntity> uploadDayEntities, ResponseCallback callback) {
        // The JSON string is made here only for the notifyListener message; the request below is
        // built from the list object itself.
        ServerConfigManager.getInstance().notifyListener("网络", "postSetDay: " + new Gson().toJson(uploadDayEntities));

        enqueue(callback, UploadDayReturn.class, HttpManager.getInstance()
                .getApiService()
                .uploadDayData(uploadDayEntities, HttpManager.getInstance().buildHeaders("/data/day/set")));
    }

    public void uploadGameDetail(UploadGameNewItem upload, ResponseCallback callback) {
        // Only upload.getDatas() is sent, and the reply is read as a plain BaseResponse; a null
        // upload throws a NullPointerException here, before anything is queued.
        enqueue(callback, BaseResponse.class, HttpManager.getInstance().getApiService().uploadGameDetail(upload.getDatas(), HttpManager.getInstance().buildHeaders("/data/uploadGameDetail")));

    }
}

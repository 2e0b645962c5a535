/*
 * Fetches the background keep-alive description from /faq/getBackProtect, with headers built from
 * that relative path and BackGroundEntityWeb as the expected response type.
 */
package app.faq;

import com.dorlebex.http.utils.layout.entity.BackGroundEntityWeb;

import api.ApiCallbacks;
import app.config2.HttpManager;

/**
 * 获取后台保活介绍
 */
public class BackProtectRequest extends ApiCallbacks {

    public void fetchBackProtect(ResponseCallback callback) {
        String relativeUrl = "/faq/getBackProtect";

        request(callback,
                BackGroundEntityWeb.class,
                HttpManager.getInstance().getApiService().getBackProtect(
                        HttpManager.getInstance().buildHeaders(relativeUrl)));

    }
}

/*
 * Keeps one lazily created shared instance that picks API endpoints from the testServer flag and
 * packs them, with the website URL and protocol version, into an ApiParams. init stores the
 * context, builds the params and hands them to ServerConfigManager. The URLs are read only when
 * buildApiParams runs, so testServer has to be set before init for the params to reflect it.
 */
package app.config;

import android.content.Context;

import app.api.ApiParams;
import app.config2.ServerConfigManager;

/**
 * @Desc 获取不同的服务器路径（正式or测试）
 */
public class ApiEnvironment {
    /**
     * Created on the first getInstance call and reused afterwards; the constructor is public, so
     * other instances can still be made directly.
     */
    public static ApiEnvironment instance;
    public ApiParams apiParams;
    public Context context;
    public boolean debugEnabled;
    public boolean testServer;

    public static ApiEnvironment getInstance() {
        if (instance == null) {
            instance = new ApiEnvironment();
        }
        return instance;
    }

    public ApiEnvironment() {
        //默认正式环境
        this.testServer = false;
        this.debugEnabled = false;
    }

    /**
     * Builds a new ApiParams on each call, so a change to testServer shows up only in params built
     * after it.
     */
    public ApiParams buildApiParams() {
        ApiParams apiParams = new ApiParams();
        apiParams.setApiUrl(getApiUrl());
        apiParams.setApiUrl(getApiUrl());
        apiParams.setWebsiteUrl(getWebsiteUrl());
        apiParams.setApiUrlSecondary(getApiUrlSecondary());
        apiParams.setProtocolVersion(getProtocolVersion());
        apiParams.setTestServer(testServer);
        return apiParams;
    }

    public String getWebsiteUrl() {
        return "https://web.sample.example";
    }

    public int getProtocolVersion() {
        return 7;
    }

    public String getApiUrlSecondary() {
        // Chosen at call time from testServer, the same way as getApiUrl.
        return testServer ? "http://192.168.1.30:9003" : "https://api2.sample.example";
    }

    public String getApiUrl() {
        return testServer ? "http://192.168.1.30:9003" : "https://api.sample.example";
    }

    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    /**
     * Order matters: apiParams must be built before bindApiParams reads it, since bindApiParams
     * called before init passes a null apiParams to ServerConfigManager.
     */
    public void init(Context context) {
        this.context = context;
        this.apiParams = buildApiParams();
        apiParams.setProtocolVersion(getProtocolVersion());
        apiParams.setTestServer(testServer);
        bindApiParams(context);
    }

    public void bindApiParams(Context context) {
        ServerConfigManager.getInstance().setConfig(apiParams, context);
    }


}

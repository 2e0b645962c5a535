/*
 * Holds the server configuration and the URL set built from it. setConfig takes the ApiParams and
 * builds the UrlConfig: the H5 pages always go under the base URL, while the API URLs go under the
 * primary or secondary URL, whichever the IS_BASE_URL_1 preference picks. The hitfit.server.url
 * system property, when set, replaces every API URL. HttpManager reads getUrlConfig and getAppId
 * when it builds clients, so setConfig has to run first. The switch methods rebuild the URL set
 * and make HttpManager rebuild its primary client. notifyListener passes log messages from the
 * HTTP classes to one optional listener.
 */
package app.config2;

import android.content.Context;

import app.api.ApiParams;
import entity.UrlConfig;

import app.prefs.PrefsHelper;

public class ServerConfigManager {
    public static ServerConfigManager instance;

    public static ServerConfigManager getInstance() {
        if (instance == null)
            instance = new ServerConfigManager();
        return instance;
    }


    /**
     * Null until setConfig runs; the URL getters return "" while it is null.
     */
    public ApiParams config;

    /**
     * Reads the app id from the built URL set, so this fails before setConfig has run.
     */
    public int getAppId() {
        return urls.getAppId();
    }

    public String getPrimaryUrl() {
        if (config == null) {
            return "";
        }
        return config.getPrimaryUrl();
    }

    public UrlConfig getUrlConfig() {
        return urls;
    }

    /**
     * The preference defaults to true, so a missing IS_BASE_URL_1 keeps the primary URL; H5 pages
     * always use getBaseUrl whichever API host is picked.
     */
    public UrlConfig buildUrlConfig(ApiParams config, Context context) {
        UrlConfig newUrls = new UrlConfig();
        String baseUrl = config.getPrimaryUrl();
        if (!PrefsHelper.getBoolean2(context, "IS_BASE_URL_1", true)) {
            baseUrl = config.getSecondaryUrl();
        }
        newUrls.setFaqUrl(config.getBaseUrl() + "/H5/faq/faq2.html");
        newUrls.setBlogUrl(config.getBaseUrl() + "/H5/blog/index.html");
        newUrls.setTipsUrl(config.getBaseUrl() + "/H5/tips/index.html");
        newUrls.setPrivacyUrl(config.getBaseUrl() + "/H5/privacy/index.html");
        newUrls.setFeedbackUrl(config.getBaseUrl() + "/H5/feedback/feedback.html");
        newUrls.setConnectFailedUrl(config.getBaseUrl() + "/H5/faq/ConnectFailed.html");
        newUrls.setQuestionUrl(config.getBaseUrl() + "/H5/question/index.html");
        // Test mode uses the chosen URL as it is, with no /api/ style suffix, and leaves
        // BaseApiUrl unset.
        if (config.isTestMode()) {
            newUrls.setApiUrl("" + baseUrl);
            newUrls.setUserApiUrl("" + baseUrl);
            newUrls.setUtilsUrl("" + baseUrl);
            newUrls.setWeatherUrl("" + baseUrl);
        } else {
            newUrls.setApiUrl(baseUrl + "/api/");
            newUrls.setBaseApiUrl(config.getPrimaryUrl() + "/api/");
            newUrls.setUserApiUrl(baseUrl + "/api/");
            newUrls.setUtilsUrl(baseUrl + "/utils/");
            newUrls.setWeatherUrl(baseUrl + "/weather/");
        }
        // The override wins over both branches above, replacing all five API URLs but none of the
        // H5 page URLs.
        String serverUrl = getServerUrlOverride();
        if (serverUrl != null) {
            newUrls.setApiUrl(serverUrl);
            newUrls.setBaseApiUrl(serverUrl);
            newUrls.setUserApiUrl(serverUrl);
            newUrls.setUtilsUrl(serverUrl);
            newUrls.setWeatherUrl(serverUrl);
        }
        newUrls.setAppId(config.getAppId());
        return newUrls;
    }

    /**
     * Null until setConfig runs; getAppId and HttpManager read it with no null check.
     */
    public UrlConfig urls;

    /**
     * Java system property naming one base URL for every API client (e.g. a local server for runs
     * and tests). When it is unset or blank the URLs chosen above stand.
     */
    public static final String SERVER_URL_PROPERTY = "hitfit.server.url";

    /**
     * The value of hitfit.server.url ending in "/", or null when it is not set.
     */
    public static String getServerUrlOverride() {
        String url = System.getProperty(SERVER_URL_PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    public String getSecondaryUrl() {
        if (config == null) {
            return "";
        }
        return config.getSecondaryUrl();
    }

    public ApiParams getBaseConfig() {
        return config;
    }

    /**
     * The URL set is rebuilt from the preference at the time of the call; clients that HttpManager
     * has already built keep their old base URLs until they are rebuilt.
     */
    public void setConfig(ApiParams config, Context context) {
        this.urls = buildUrlConfig(config, context);
        this.config = config;
    }

    /**
     * Only the switch methods write this, and only when urls is set; buildUrlConfig picks the host
     * from the IS_BASE_URL_1 preference and never reads this flag.
     */
    public boolean useSecondaryUrl;
    public ConfigListener listener;

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener is set; HttpManager and RequestDeduper use it as a log channel
     * with keys such as netlog.
     */
    public void notifyListener(String message, String data) {
        if (listener != null) {
            listener.onChange(message, data);
        }
    }

    /**
     * 切换到主地址
     */
    public void switchToPrimaryUrl(Context context) {
        // The flag changes only when a URL set exists; the host that is actually used still comes
        // from the preference read in setConfig.
        if (urls != null) {
            useSecondaryUrl = false;
        }

        if (config != null) {
            setConfig(config, context);
        }
        // Only the primary client is rebuilt; the backup, long-timeout and custom clients keep the
        // base URLs they were built with.
        HttpManager.getInstance().resetRetrofit();
    }

    /**
     * 切换到备用地址
     */
    public void switchToSecondaryUrl(Context context) {
        if (urls != null) {
            useSecondaryUrl = true;
        }

        if (config != null) {
            setConfig(config, context);
        }
        HttpManager.getInstance().resetRetrofit();
    }
}

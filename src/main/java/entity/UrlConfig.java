package entity;

import java.io.Serializable;

/**
 * The URL set ServerConfigManager derives from ApiParams: the Retrofit base URLs of the API
 * services and the H5 page links.
 */
public class UrlConfig implements Serializable {

    public int appId;
    public String apiUrl;
    public String baseApiUrl;
    public String userApiUrl;
    public String utilsUrl;
    public String weatherUrl;

    public String faqUrl;
    public String blogUrl;
    public String tipsUrl;
    public String privacyUrl;
    public String feedbackUrl;
    public String connectFailedUrl;
    public String questionUrl;

    /**
     * Retrofit needs a base URL that ends in "/"; the bare test-mode hosts do not.
     */
    private static String asBaseUrl(String url) {
        if (url == null || url.endsWith("/")) {
            return url;
        }
        return url + "/";
    }

    /**
     * Base of the default service: the API URL of the chosen host.
     */
    public String getPrimaryBaseUrl() {
        return asBaseUrl(apiUrl);
    }

    /**
     * Base of the backup service: the API URL of the primary host whichever host is chosen, or the
     * API URL when that is not set (test mode).
     */
    public String getBackupBaseUrl() {
        return asBaseUrl(baseApiUrl != null ? baseApiUrl : apiUrl);
    }

    /**
     * Base of the long-timeout service, which only the weather call uses.
     */
    public String getLongBaseUrl() {
        return asBaseUrl(weatherUrl);
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getBaseApiUrl() {
        return baseApiUrl;
    }

    public void setBaseApiUrl(String baseApiUrl) {
        this.baseApiUrl = baseApiUrl;
    }

    public String getUserApiUrl() {
        return userApiUrl;
    }

    public void setUserApiUrl(String userApiUrl) {
        this.userApiUrl = userApiUrl;
    }

    public String getUtilsUrl() {
        return utilsUrl;
    }

    public void setUtilsUrl(String utilsUrl) {
        this.utilsUrl = utilsUrl;
    }

    public String getWeatherUrl() {
        return weatherUrl;
    }

    public void setWeatherUrl(String weatherUrl) {
        this.weatherUrl = weatherUrl;
    }

    public String getFaqUrl() {
        return faqUrl;
    }

    public void setFaqUrl(String faqUrl) {
        this.faqUrl = faqUrl;
    }

    public String getBlogUrl() {
        return blogUrl;
    }

    public void setBlogUrl(String blogUrl) {
        this.blogUrl = blogUrl;
    }

    public String getTipsUrl() {
        return tipsUrl;
    }

    public void setTipsUrl(String tipsUrl) {
        this.tipsUrl = tipsUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    public String getConnectFailedUrl() {
        return connectFailedUrl;
    }

    public void setConnectFailedUrl(String connectFailedUrl) {
        this.connectFailedUrl = connectFailedUrl;
    }

    public String getQuestionUrl() {
        return questionUrl;
    }

    public void setQuestionUrl(String questionUrl) {
        this.questionUrl = questionUrl;
    }
}

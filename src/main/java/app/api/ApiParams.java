package app.api;

import java.io.Serializable;

/**
 * The server parameters ApiEnvironment chooses: the primary and secondary API hosts, the website
 * host of the H5 pages, the protocol version (sent as the app id) and the test-server flag.
 */
public class ApiParams implements Serializable {

    public String apiUrl;
    public String apiUrlSecondary;
    public String websiteUrl;
    public int protocolVersion;
    public boolean testServer;

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setApiUrlSecondary(String apiUrlSecondary) {
        this.apiUrlSecondary = apiUrlSecondary;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setTestServer(boolean testServer) {
        this.testServer = testServer;
    }

    public String getPrimaryUrl() {
        return apiUrl;
    }

    public String getSecondaryUrl() {
        return apiUrlSecondary;
    }

    /**
     * Host of the H5 pages (FAQ, blog, privacy, ...).
     */
    public String getBaseUrl() {
        return websiteUrl;
    }

    public boolean isTestMode() {
        return testServer;
    }

    public int getAppId() {
        return protocolVersion;
    }
}

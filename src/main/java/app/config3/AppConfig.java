/*
 * Keeps API credentials in process-wide static fields and can reassign the shared endpoint base
 * URL.
 */
package app.config3;

import xe.ApiEndpoints;

public class AppConfig {
    public static String apiKey;
    public static String apiUser;

    // 设置API密钥
    public static void setCredentials(String key, String user) {
        apiKey = key;
        apiUser = user;
    }

    public static void resetBaseUrl() {
        // Every reader of ApiEndpoints sees this new value.
        ApiEndpoints.baseUrl = "https://devapi.qweather.net/v7/sdk/";
    }
}

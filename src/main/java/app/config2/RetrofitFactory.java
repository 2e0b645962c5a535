/*
 * Builds Retrofit instances for HttpManager: each one uses an OkHttpClient with a single timeout
 * for connect, read and write, a header interceptor, and the Gson converter. The interceptors read
 * the app id, app version and device details on every request, so a change made later through
 * HttpManager or ServerConfigManager shows on the next call without a rebuild. The long-timeout
 * builder differs from the default one only in the timeout its caller passes and the interceptor
 * method it names, and both interceptors add the same five headers.
 */
package app.config2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.device2.DeviceInfo2;

public class RetrofitFactory {
    /**
     * timeout is in seconds and is applied to connect, read and write alike; HttpManager passes
     * 15.
     */
    public static Retrofit createRetrofit(String baseUrl, long timeout) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .addInterceptor(chain -> addCommonHeaders(chain)).build();

        // Retrofit's baseUrl throws IllegalArgumentException when a URL with a path does not end
        // in "/", which is why the override URL always gets a trailing slash.
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit createLongTimeoutRetrofit(String baseUrl, long seconds) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(seconds, TimeUnit.SECONDS)
                .readTimeout(seconds, TimeUnit.SECONDS)
                .writeTimeout(seconds, TimeUnit.SECONDS)
                .addInterceptor(chain -> addLongTimeoutHeaders(chain)).build();

        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    // 通用请求头拦截器
    public static Response addCommonHeaders(Interceptor.Chain chain) throws IOException {
        // addHeader appends a value instead of replacing one that is already there; getAppId needs
        // ServerConfigManager.setConfig to have run, or reading its UrlConfig fails.
        Request request = chain.request()
                .newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader("appId", String.valueOf(ServerConfigManager.getInstance().getAppId()))
                .addHeader("appVer", HttpManager.getInstance().getVersion())
                .addHeader("PhoneName", DeviceInfo2.getDeviceName())
                .addHeader("phoneSystem", DeviceInfo2.getOsVersion())
                .build();
        // The rebuilt request goes on down the chain, and its response comes back to Retrofit
        // unchanged.
        return chain.proceed(request);
    }

    // 长超时请求头拦截器
    public static Response addLongTimeoutHeaders(Interceptor.Chain chain) throws IOException {
        // Adds the same five headers with the same values as addCommonHeaders.
        Request request = chain.request()
                .newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader("appId", String.valueOf(ServerConfigManager.getInstance().getAppId()))
                .addHeader("appVer", HttpManager.getInstance().getVersion())
                .addHeader("PhoneName", DeviceInfo2.getDeviceName())
                .addHeader("phoneSystem", DeviceInfo2.getOsVersion())
                .build();
        return chain.proceed(request);
    }
}

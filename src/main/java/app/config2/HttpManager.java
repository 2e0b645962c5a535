/*
 * Holds the shared HTTP state (token, user id, app version, clock offset and context) and hands
 * out ApiService proxies for four base URLs: primary, backup, long-timeout and custom. Each
 * Retrofit is built lazily through RetrofitFactory from the URL set in ServerConfigManager, so
 * ServerConfigManager.setConfig must run before the first proxy is requested. resetRetrofit
 * rebuilds only the primary client, and ServerConfigManager calls it after a URL switch.
 * buildHeaders signs a request with an MD5 over the token, the adjusted time, the user id and a
 * KeyBuilder key, and sends the time next to the hash. parseResponse reads either a success body
 * or an error body into one entity type, and postJson posts raw JSON without going through
 * Retrofit.
 */
package app.config2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.Primitives;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.Retrofit;

import app.device2.DeviceInfo2;

import security.KeyBuilder;

public class HttpManager {
    /**
     * Shared instance, created by the first getInstance call; the field is public, so code can
     * also set it directly.
     */
    public static HttpManager instance;

    public static HttpManager getInstance() {
        if (instance == null)
            instance = new HttpManager();
        return instance;
    }

    /**
     * Client for the primary base URL with 15-second timeouts; the first getApiService builds it
     * and resetRetrofit replaces it.
     */
    public Retrofit defaultRetrofit;

    /**
     * Client for the backup base URL; once built it is kept for the life of this object.
     */
    public Retrofit backupRetrofit;

    /**
     * Long-timeout client; the timeout of the first getLongTimeoutApiService call is the one it
     * keeps.
     */
    public Retrofit longRetrofit;

    /**
     * Built once, from the override property or else from the url of the first getApiServiceForUrl
     * call; later url arguments are not used.
     */
    public Retrofit customRetrofit;

    public String token;
    /**
     * Goes into the auth hash and the userId header; it stays "0" until setUserIdAndVersion gives
     * a non-null id.
     */
    public String userId = "0";
    public String version = "1.0.0";
    public Context context = null;
    /**
     * Milliseconds added to the device clock before signing; with an offset of 2000, a device
     * reading 1000 sends time 3000.
     */
    public long timeOffset = 0;

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset; a null string or a missing MD5 provider ends in the catch and gives null.
     */
    public static String md5(String string) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'};
        try {
            byte[] btInput = string.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            // Each of the 16 digest bytes becomes two hex digits, high nibble first.
            for (byte byte0 : md) { // 从第一个字节开始，对 MD5 的每一个字节
                // 转换成 16 进制字符的转换
                str[k++] = hexDigits[byte0 >> 4 & 0xf]; // 取字节中高 4 位的数字转换
                str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the success body if there is one; otherwise it parses the error body's JSON into
     * clazz, and it returns null when there is no error body or the JSON does not parse.
     */
    public <T> T parseResponse(Response<?> response, Class<T> clazz) {
        if (response.body() != null) {
            // Primitives.wrap turns a primitive class such as int.class into Integer.class so the
            // cast works on a boxed body; a body of another type throws ClassCastException here,
            // outside the try.
            return Primitives.wrap(clazz).cast(response.body());
        }
        try {
            // errorBody() is null for a successful reply, and that lands in the catch; string()
            // uses up the error body, so it can be read only once.
            String a = response.errorBody().string();
            Gson gson = new Gson();
            return gson.fromJson(a, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The auth header is md5(token + time + userId + key), and the time sent is the same value
     * that was hashed; a token of "t", time 1000 and userId "5" hash "t10005" followed by the key,
     * and a null token enters the hash as the text null.
     */
    public Map<String, String> buildHeaders(String token) {
        long time = System.currentTimeMillis() + timeOffset;
        String auth = md5(token + time + userId + new KeyBuilder().buildKey());
        Map<String, String> headers = new HashMap<>();
        headers.put("time", String.valueOf(time));
        headers.put("auth", auth);
        // TextUtils.isEmpty is true for both null and "", and either case sends "0".
        if (!TextUtils.isEmpty(HttpManager.getInstance().getUserId())) {
            headers.put("userId", "" + HttpManager.getInstance().getUserId());
        } else {
            headers.put("userId", "0");
        }
        // These five headers carry the same values the RetrofitFactory interceptors add to every
        // request.
        headers.put("Content-Type", "application/json");
        headers.put("appId", String.valueOf(ServerConfigManager.getInstance().getAppId()));
        headers.put("appVer", HttpManager.getInstance().getVersion());
        headers.put("PhoneName", DeviceInfo2.getDeviceName());
        headers.put("phoneSystem", DeviceInfo2.getOsVersion());
        return headers;
    }

    /**
     * The listener gets a netlog message on every call; each call returns a new proxy over the one
     * shared primary Retrofit, which reads getUrlConfig and so needs setConfig to have run first.
     */
    public ApiService getApiService() {
        ServerConfigManager.getInstance().notifyListener("netlog", "httpPost: " + userId);
        if (defaultRetrofit == null) {
            defaultRetrofit = RetrofitFactory.createRetrofit(ServerConfigManager.getInstance().getUrlConfig().getPrimaryBaseUrl(), 15);
            Log.d("devtag", "httpPost: create ");
        }
        return defaultRetrofit.create(ApiService.class);
    }

    /**
     * The token is not needed to get the proxy; headers still have to be passed on each call.
     */
    public ApiService getBackupApiService(String token) {
        long time = System.currentTimeMillis() + timeOffset;
        String auth = md5(token + time + userId + new KeyBuilder().buildKey());
        if (backupRetrofit == null) {
            backupRetrofit = RetrofitFactory.createRetrofit(ServerConfigManager.getInstance().getUrlConfig().getBackupBaseUrl(), 15);
        }
        return backupRetrofit.create(ApiService.class);
    }

    /**
     * The override property, when set, takes precedence over url.
     */
    public ApiService getApiServiceForUrl(String url) {
        ServerConfigManager.getInstance().notifyListener("netlog", "httpPost: " + userId);
        if (customRetrofit == null) {
            String serverUrl = ServerConfigManager.getServerUrlOverride();
            customRetrofit = RetrofitFactory.createRetrofit(serverUrl != null ? serverUrl : url, 15);
            Log.d("devtag", "httpPost: create ");
        }
        return customRetrofit.create(ApiService.class);
    }

    /**
     * The base URL comes from the long entry of the current UrlConfig, read only when the client
     * is first built.
     */
    public ApiService getLongTimeoutApiService(long timeoutSeconds, String token) {
        long time = System.currentTimeMillis() + timeOffset;
        String auth = md5(token + time + userId + new KeyBuilder().buildKey());
        if (longRetrofit == null) {
            longRetrofit = RetrofitFactory.createLongTimeoutRetrofit(ServerConfigManager.getInstance().getUrlConfig().getLongBaseUrl(), timeoutSeconds);
        }
        return longRetrofit.create(ApiService.class);
    }

    /**
     * Always builds a new primary client from the current UrlConfig, so the next getApiService
     * uses the new URL; the backup, long and custom clients keep their old base URLs.
     */
    public void resetRetrofit() {
        ServerConfigManager.getInstance().notifyListener("netlog", "resetHttpPost: " + userId);
        defaultRetrofit = RetrofitFactory.createRetrofit(ServerConfigManager.getInstance().getUrlConfig().getPrimaryBaseUrl(), 15);
        Log.d("devtag", "resetHttpPost: create ");
    }

    /**
     * Builds a new OkHttpClient for every call, without the header interceptors; enqueue returns
     * at once and OkHttp then calls the callback on its own thread.
     */
    public void postJson(String url, String json, Callback callback) {
        MediaType JSON = MediaType.parse("application/json");
        OkHttpClient client = new OkHttpClient();//创建
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()//创建Request 对象
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);//通过client 发起请求
    }

    /**
     * Concatenating with "" turns a null userId into "null", and that value is rejected, so a null
     * or unchanged id leaves the field as it was; version is set on every call, even to null.
     */
    public void setUserIdAndVersion(String userId, String version) {
        if (!("" + userId).equals("" + this.userId) && !("" + userId).equals("null")) {
            this.userId = "" + userId;
        }
        this.version = version;
    }

    public String getToken() {
        return token;
    }

    public String getVersion() {
        return version;
    }

    public Context getContext() {
        return context;
    }

    public String getUserId() {
        return userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }
}

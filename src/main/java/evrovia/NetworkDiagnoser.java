/*
 * Counts request failures, probes reachability to pick which of two configured server URLs the app
 * uses, and posts text reports to a webhook. After three counted errors, checkBaseUrls pings two
 * public hosts on background threads. A successful ping sets a flag and calls checkNetwork, which
 * pings the secondary and primary server hosts. A reachable secondary becomes the active URL, and
 * any unreachable server host gets a route diagnosis whose results are reported.
 */
package evrovia;

import android.util.Log;

import com.google.gson.Gson;
import com.dorlebex.http.check.netease.LDNetDiagnoService.PingTask;

import java.io.IOException;

import app.config2.HttpManager;
import app.config2.ServerConfigManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import response.BaseResponse;

import app.prefs.PrefsHelper;

public class NetworkDiagnoser {
    public static NetworkDiagnoser instance;
    /**
     * Counts errors since the last resetCounters; only the step to exactly 3 triggers a probe.
     */
    public int errorCount;
    /**
     * 0 means no server URL has been chosen since the last reset, 1 means the secondary was chosen
     * by useBaseUrl1, and 2 means the primary was chosen by useBaseUrl2.
     */
    public int baseUrlState;
    public String logBuffer;
    public long lastReportTime;
    /**
     * Set when the first public host answers a ping, and the flag below likewise for the second
     * host; either one lets checkNetwork start a server probe.
     */
    public boolean baseUrl1Failed = false;

    public boolean googleFailed = false;
    /**
     * True while a server probe is running, so a second public-ping result does not start another;
     * cleared once the secondary's result is handled.
     */
    public boolean checking = false;

    public static NetworkDiagnoser getInstance() {
        if (instance == null) {
            instance = new NetworkDiagnoser();
        }
        return instance;
    }

    // ====================  错误计数  ====================

    public void incrementErrorCount() {
        // With baseUrlState 0, the third error calls checkBaseUrls and the fourth and later do
        // nothing, since the count is no longer 3, until resetCounters zeroes it.
        errorCount++;
        if (errorCount == 3 && baseUrlState == 0) {
            Log.d("TAG_test7", "addErrorCount: * ");
            checkBaseUrls();
        }
    }

    // ====================  错误诊断  ====================

    public void checkError(String url) {
        Log.d("TAG_test7", "checkError: "+url);
        // start2 runs TraceRouteTask on the calling thread, so the diagnosis blocks whichever ping
        // thread reached here.
        new TraceRouteTask(HttpManager.getInstance().getContext(), extractHost(url)).start2();
    }

    // ====================  网络检测 (实例核心方法)  ====================

    public final void checkBaseUrls() {
        // Clears checking first so a stale flag from an unfinished round cannot block the new one.
        checking = false;
        pingHost("www.baidu.com", this::handleBaiduResult);
        pingHost("play.google.com", this::handleGoogleResult);
    }

    public final void checkNetwork() {
        if (checking) {
            return;
        }
        // Nothing happens unless a public host answered; the flags are cleared so the other public
        // ping's later call does not start a second probe.
        if (baseUrl1Failed || googleFailed) {
            baseUrl1Failed = false;
            googleFailed = false;
            checking = true;
            Log.d("TAG_test7", "checkNetWorkConnected0: ");
            pingHost(extractHost(ServerConfigManager.getInstance().getSecondaryUrl()), this::handleFirstPingResult);
            pingHost(extractHost(ServerConfigManager.getInstance().getPrimaryUrl()), this::handleSecondPingResult);
        }
    }

    /**
     * Handles the ping of the secondary URL's host: 1 switches to the secondary, anything else
     * runs a diagnosis on it; either way the probe is over.
     */
    private void handleFirstPingResult(int result) {
        Log.d("TAG_test7", "checkNetWorkConnected1: " + result);
        if (result == 1) {
            useBaseUrl1();
        } else {
            checkError(ServerConfigManager.getInstance().getSecondaryUrl());
        }
        checking = false;
    }

    private void handleSecondPingResult(int result) {
        Log.d("TAG_test7", "checkNetWorkConnected2: " + result);
        if (result != 1) {
            checkError(ServerConfigManager.getInstance().getPrimaryUrl());
        }
    }

    private void handleBaiduResult(int result) {
        if (result == 1) {
            baseUrl1Failed = true;
        }
        checkNetwork();
    }

    private void handleGoogleResult(int result) {
        if (result == 1) {
            googleFailed = true;
        }
        checkNetwork();
    }

    // ====================  Ping 工具  ====================

    public void pingHost(String url, ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerConfigManager.getInstance().notifyListener("alma_test", "pingHost: " + url);
                PingTask pingTask = new PingTask(result -> {
                    Log.d("TAG_test7", "run:**** " + " " + result);
                    // The ping output text decides the result: any mention of error, unknow or
                    // Timeout maps to -1, and every other output maps to 1.
                    if (result.contains("error") || result.contains("unknow") || result.contains("Timeout")) {
                        callback.onResult(-1);
                    } else {
                        callback.onResult(1);
                    }
                }, 4);
                pingTask.start(url, false);
            }
        }).start();
    }

    /**
     * Drops the scheme and everything from the first slash, so an https URL with host h, port 8080
     * and path /a/b yields h:8080; a port is kept and a bare host comes back unchanged.
     */
    public String extractHost(String url) {
        if (url.contains("https://")) {
            url = url.replace("https://", "");
        }
        if (url.contains("http://")) {
            url = url.replace("http://", "");
        }
        if (url.contains("/")) {
            String[] split = url.split("/");
            url = split[0];
        }
        return url;
    }

    // ====================  网络回退逻辑  ====================

    public void useBaseUrl2() {
        // Stores true under IS_BASE_URL_1 and switches to the primary URL, setting state 2 so
        // further error counts no longer trigger probes.
        PrefsHelper.putBoolean2(HttpManager.getInstance().getContext(), "IS_BASE_URL_1", true);
        ServerConfigManager.getInstance().switchToPrimaryUrl(HttpManager.getInstance().getContext());
        baseUrlState = 2;
    }

    public final void useBaseUrl1() {
        PrefsHelper.putBoolean2(HttpManager.getInstance().getContext(), "IS_BASE_URL_1", false);
        baseUrlState = 1;
        ServerConfigManager.getInstance().switchToSecondaryUrl(HttpManager.getInstance().getContext());
    }

    public void resetCounters() {
        errorCount = 0;
        baseUrlState = 0;
    }

    // ====================  日志 & 报告  ====================

    public void appendLog(String log) {
        logBuffer += log + "\n";
    }

    public String getLog() {
        return logBuffer;
    }

    /**
     * Wraps the report as {"msgtype":"text","text":{"content":report}} and posts it
     * asynchronously; the outcome only reaches listeners under the report tag.
     */
    public void sendTextReport(String report) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("msgtype", "text");
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("content", report);
            jsonObject.put("text", jsonObject1);
            String url = "https://qyapi.weixin.qq.com/cgi-bin/webhook/send?key=YOUR_WEBHOOK_KEY";
            HttpManager.getInstance().postJson(url, jsonObject.toString(), new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    ServerConfigManager.getInstance().notifyListener("report", "onFailure: ");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ServerConfigManager.getInstance().notifyListener("report", "success");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendThrottledReport(String report) {
        try {
            // Drops any report within 8 s of the last one sent; the absolute value also drops
            // reports if the clock has moved back by less than 8 s.
            if (Math.abs(lastReportTime - System.currentTimeMillis()) < 8 * 1000) {
                return;
            }
            lastReportTime = System.currentTimeMillis();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgtype", "text");
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("content", report);
            jsonObject.put("text", jsonObject1);
            String url = "https://qyapi.weixin.qq.com/cgi-bin/webhook/send?key=YOUR_SURVEY_WEBHOOK_KEY";

            HttpManager.getInstance().postJson(url, jsonObject.toString(), new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    ServerConfigManager.getInstance().notifyListener("report", "onFailure: ");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ServerConfigManager.getInstance().notifyListener("report", "success");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ====================  API 事件回调  ====================

    public void reportApiError(Request request, retrofit2.Response rawResponse, String responseJson) {
        try {
            String report = "App 名称：" + HttpManager.getInstance().getToken() + " \n";
            if (request != null) {
                // The method is read by serialising the request to JSON with Gson and taking its
                // method field; any exception in building the report is swallowed and nothing is
                // sent.
                report += "接口类型 method: " + new JSONObject(new Gson().toJson(request)).getString("method") + "\n";
                String title = "tags=";
                String requestMessage;
                try {
                    requestMessage = request.toString();
                    report += "接口Url: " + request.url() + "\n";
                } catch (Exception ignored) {
                    requestMessage = null;
                }
                if (requestMessage != null) {

                    try {
                        int startIndex = requestMessage.indexOf(title);
                        // Takes the text from the first [ after tags= up to, but not including,
                        // the next ]: for ...tags=[a, b]... the body is [a, b, and any index error
                        // is swallowed.
                        int end = requestMessage.indexOf("[", startIndex);
                        int end1 = requestMessage.indexOf("]", startIndex);
                        String body = requestMessage.substring(end, end1);
                        report += "请求参数 tags: " + body + "\n";
                    } catch (Exception ignored) {

                    }
                }
            }
            if (rawResponse != null) {
                report += "请求回复 response: " + rawResponse.toString() + "\n";
            }
            report += "请求回复 json: " + responseJson + "\n";
            NetworkDiagnoser.getInstance().sendTextReport("Android 接口异常报错：" + report);
        } catch (Exception ignored) {

        }
    }

    public void reportSatisfaction(int value, String userId) {
        if (value == 0) {
            return;
        }
        try {
            String envelope = "App 名称：" + HttpManager.getInstance().getToken() + " \n";
            envelope += "App Version：" + HttpManager.getInstance().getVersion() + " \n";
            // 1 is Excellent, 2 Good, 3 Average and any other non-zero value Poor; 0 returns early
            // above.
            envelope += "满意度: " + (value == 1 ? "Excellent" : value == 2 ? "Good" : value == 3 ? "Average" : "Poor") + "\n";
            envelope += "User info : " + userId + "\n";
            Log.d("TAG", "sendReportApp: " + envelope);
            // Goes through the throttled sender, so a second rating within 8 s is dropped.
            NetworkDiagnoser.getInstance().sendThrottledReport("Android 满意度调查：" + envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ====================  时间同步  ====================

    public <T extends BaseResponse> void syncServerTime(T response) {
        // Only code 1028 is used; the offset is the parsed data value minus device millis, so
        // 1,000,500 against a device time of 1,000,000 stores 500.
        if (response.getCode() == 1028) {
            String serverTime = response.getData();
            if (serverTime == null || serverTime.equals("")) {
                return;
            }
            String s = response.parseStringByData(serverTime);
            long nowTime = Long.parseLong(s);
            long timeDelay = nowTime - System.currentTimeMillis();
            HttpManager.getInstance().setTimeOffset(timeDelay);
        }
    }
}

/*
 * Every request here goes through the single static post. It joins the base URL and a path, sends
 * the body as UTF-8 JSON and reads the whole reply as UTF-8 text. The instance methods differ only
 * in path and body, and they turn any exception into a log line and an empty reply. register and
 * checkVersion post the project info as given. getSecretKey adds the download project id, and
 * report posts a body built by its caller.
 */
package util;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import core.DownloadConfig;
import data.ProjectInfo;

/**
 * Requests of the download service to the update server named in ProjectInfo. Each call blocks
 * (the service runs them on its worker thread) and returns the reply body, or "" when the request
 * failed.
 */
public class BleMsgManager {

    /**
     * Applied separately to connecting and to reading, so one call can block for longer than 15
     * seconds in total.
     */
    private static final int TIMEOUT_MS = 15_000;
    /**
     * volatile plus the second null check inside the lock keep two threads from each creating an
     * instance.
     */
    private static volatile BleMsgManager instance;

    public static BleMsgManager getInstance() {
        if (instance == null) {
            synchronized (BleMsgManager.class) {
                if (instance == null) {
                    instance = new BleMsgManager();
                }
            }
        }
        return instance;
    }

    public String register(ProjectInfo info) {
        try {
            return post(info.serverUrl, "register", info.toJson());
        } catch (Exception e) {
            SensorManagerHolder.log("BleMsgManager", "register() " + e.getMessage());
            return "";
        }
    }

    public String checkVersion(ProjectInfo info) {
        try {
            return post(info.serverUrl, "check_version", info.toJson());
        } catch (Exception e) {
            SensorManagerHolder.log("BleMsgManager", "checkVersion() " + e.getMessage());
            return "";
        }
    }

    /** Asks for the private half of the key of the package just downloaded. */
    public String getSecretKey() {
        ProjectInfo info = ProjectInfo.getInstance();
        try {
            JSONObject body = info.toJson();
            // A missing project id is sent as "", so the key is always present in the body.
            body.put("download_project_id", DownloadConfig.getInstance().projectId == null ? "" : DownloadConfig.getInstance().projectId);
            return post(info.serverUrl, "secret_key", body);
        } catch (Exception e) {
            SensorManagerHolder.log("BleMsgManager", "getSecretKey() " + e.getMessage());
            return "";
        }
    }

    /** Sends finished-download records; returns the reply body or "". */
    public String report(JSONObject body) {
        try {
            // The URL comes from the shared ProjectInfo at call time, not from the body.
            return post(ProjectInfo.getInstance().serverUrl, "report", body);
        } catch (Exception e) {
            SensorManagerHolder.log("BleMsgManager", "report() " + e.getMessage());
            return "";
        }
    }

    public static String post(String baseUrl, String path, JSONObject body) throws Exception {
        // With no server configured, nothing is sent and callers get the same "" as for a failed
        // request.
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }
        // Works whether or not the base ends in "/": "base/" and "base" both become "base/report".
        String url = baseUrl.endsWith("/") ? baseUrl + path : baseUrl + "/" + path;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Any status outside 200–299 yields "" and the error body is not read, so callers
            // cannot tell an HTTP error from an empty reply.
            if (code < 200 || code >= 300) {
                return "";
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    buffer.write(buf, 0, n);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, including thrown exceptions, which still reach the calling
            // wrapper after the connection is released.
            connection.disconnect();
        }
    }
}

/*
 * Makes the watch's HTTP requests. execute hands each request to the worker's handler, which
 * queues them and runs them one at a time, or starts a new thread for it while the handler is
 * still null. perform makes the call with HttpURLConnection, reads the body, and then sends
 * exactly one answer per request, even when the url is missing or the call fails. The thread field
 * holds the worker; the worker sets handler.
 */
package app.stripwidth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.ble.msg.BleMsgManager;
import logging.Logger;

/**
 * Holds the application context for the agent SDK and makes, on its worker thread, the HTTP
 * requests the watch asks for (command 67). The answer goes back under the request's msgId as UTF-8
 * JSON {"code": HTTP status or -1, "body": response text}.
 */
public final class ContextHolder {

    public static ContextHolder instance;

    public Context context;
    /**
     * Once running, this thread sets handler.
     */
    public ContextWorkerThread thread;
    /** Set on the worker thread once its looper runs; requests before that are made on a new thread. */
    public Handler handler;

    /**
     * The what value the worker's handler handles; ContextWorkerThread reads it too.
     */
    static final int MSG_HTTP = 101;

    public void execute(final HttpRequestBean request) {
        // Reading the field once keeps the null check and the send on the same handler.
        Handler h = handler;
        if (h != null) {
            Message message = Message.obtain(h, MSG_HTTP, request);
            h.sendMessage(message);
        } else {
            // Each request here gets its own thread, so these may run in parallel, unlike queued
            // ones.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    perform(request);
                }
            }, "ContextHolderHttp").start();
        }
    }

    void perform(HttpRequestBean request) {
        // Stays -1 when no status was read.
        int code = -1;
        String body = "";
        if (request.url == null) {
            Logger.info("ContextHolder", "http request without url");
        } else {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.url).openConnection();
                // 15 s to connect and 15 s for each read.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // An unknown method throws ProtocolException, an IOException caught below.
                connection.setRequestMethod(request.method);
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                // A GET sends no body even when one is set.
                if (request.body != null && !"GET".equals(request.method)) {
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(request.body.getBytes(StandardCharsets.UTF_8));
                    out.close();
                }
                code = connection.getResponseCode();
                // From 400 up the error stream carries the server's text; it can be null, leaving
                // body empty.
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                if (in != null) {
                    body = read(in);
                }
            } catch (IOException | RuntimeException e) {
                // The answer still goes out, with code -1, or with the status and an empty body
                // when reading failed after it.
                Logger.info("ContextHolder", "http request failed--" + e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        // For example {"code":404,"body":"Not Found"}.
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", code);
            answer.put("body", body);
        } catch (JSONException ignored) {
            // put only fails for non-finite numbers
        }
        // Command 67 answered under the request's msgId, so the watch can match the answer to its
        // request.
        BleMsgManager.getInstance().sendAnswer(67, request.msgId, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Ends when read returns -1 at the end of the stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decoded as UTF-8 whatever charset the server declares.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}

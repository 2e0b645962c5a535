/*
 * The constructor only stores the app, user, device and carrier facts; doInBackground2 runs the
 * steps in a fixed order (header, DNS, TCP, ping, trace), each line going through record, which
 * appends it to one report and publishes it. onProgressUpdate passes published lines to the
 * listener one by one, and onPostExecute hands over the full report. A task cancelled before the
 * trace returns null, so onPostExecute then sends nothing.
 */
package com.dorlebex.http.check.netease.LDNetDiagnoService;

import android.content.Context;
import android.os.Build;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import diagnosis.DiagnoCallback;

/**
 * Network diagnosis of one domain: app and device facts, DNS lookup, TCP connects to port 80 and
 * 443 of each address, ping, and a hop-by-hop trace (ping with a growing TTL). Each line goes to
 * the listener as progress; the whole report when done.
 */
public class LDNetDiagnoService extends LDNetAsyncTaskEx<String, String, String> {

    /**
     * Upper bound on the TTL values tried when the target never answers.
     */
    private static final int MAX_HOPS = 30;

    /**
     * One pool for every instance, made on first use under the class lock; one thread and an
     * unbounded queue run its tasks one at a time in queue order.
     */
    private static ThreadPoolExecutor executor;

    public final Context context;
    public final String appCode;
    public final String appName;
    public final String appVersion;
    public final String uid;
    public final String deviceId;
    public final String domain;
    public final String carrierName;
    public final String isoCountryCode;
    public final String mobileCountryCode;
    public final String mobileNetCode;
    public final DiagnoCallback listener;
    public boolean useJniTrace;

    /**
     * Written only by record and returned whole at the end.
     */
    private final StringBuilder report = new StringBuilder();

    public LDNetDiagnoService(Context context, String appCode, String appName, String appVersion, String uid,
                              String deviceId, String domain, String carrierName, String isoCountryCode,
                              String mobileCountryCode, String mobileNetCode, DiagnoCallback listener) {
        this.context = context;
        this.appCode = appCode;
        this.appName = appName;
        this.appVersion = appVersion;
        this.uid = uid;
        this.deviceId = deviceId;
        this.domain = domain;
        this.carrierName = carrierName;
        this.isoCountryCode = isoCountryCode;
        this.mobileCountryCode = mobileCountryCode;
        this.mobileNetCode = mobileNetCode;
        this.listener = listener;
    }

    /**
     * There is no native trace here; the trace always uses ping with a TTL.
     */
    public void setIfUseJNICTrace(boolean use) {
        this.useJniTrace = use;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public ThreadPoolExecutor getExecutor() {
        synchronized (LDNetDiagnoService.class) {
            if (executor == null) {
                executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            }
            return executor;
        }
    }

    @Override
    public String doInBackground2(String... params) {
        // Cancellation is checked here and before each address's TCP pair, returning null; the
        // steps in between run to the end.
        if (isCancelled()) {
            return null;
        }
        record("Diagnosis of: " + domain);
        record("App: " + appName + " (" + appCode + ") " + appVersion + ", user " + uid);
        record("Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + (deviceId == null || deviceId.isEmpty() ? "" : ", id " + deviceId));
        record("Carrier: " + carrierName + " " + isoCountryCode + " " + mobileCountryCode + "/" + mobileNetCode);

        InetAddress[] addresses = null;
        // Times only the getAllByName lookup.
        long start = System.currentTimeMillis();
        try {
            addresses = InetAddress.getAllByName(domain);
            StringBuilder ips = new StringBuilder();
            for (InetAddress a : addresses) {
                ips.append(a.getHostAddress()).append(' ');
            }
            record("DNS: " + ips.toString().trim() + " (" + (System.currentTimeMillis() - start) + " ms)");
        } catch (Exception e) {
            // addresses stays null, so the TCP step is skipped while ping and trace still run on
            // the name.
            record("DNS: failed, " + e.getMessage());
        }

        if (addresses != null) {
            for (InetAddress a : addresses) {
                if (isCancelled()) {
                    return null;
                }
                record("TCP " + a.getHostAddress() + ":80 " + connect(a, 80));
                record("TCP " + a.getHostAddress() + ":443 " + connect(a, 443));
            }
        }

        record("Ping:\n" + new PingTask(result -> { }, 4).ping(domain, false));

        record("Trace:");
        // TTL 1, 2, 3 ... until a hop starts with "reached" or MAX_HOPS is passed; a cancel here
        // only ends the loop, and the report so far is still returned.
        for (int ttl = 1; ttl <= MAX_HOPS && !isCancelled(); ttl++) {
            String hop = traceHop(ttl);
            record(ttl + " " + hop);
            if (hop.startsWith("reached")) {
                break;
            }
        }
        return report.toString();
    }

    @Override
    public void onProgressUpdate(String... values) {
        if (listener != null && values != null) {
            for (String v : values) {
                listener.onDiagnoseProgress(v);
            }
        }
    }

    @Override
    public void onPostExecute(String result) {
        if (listener != null && result != null) {
            listener.onDiagnoseFinished(result);
        }
    }

    private void record(String line) {
        // Every line goes both into the report and out as progress, each with its own newline.
        report.append(line).append('\n');
        publishProgress(line + "\n");
    }

    private static String connect(InetAddress address, int port) {
        long start = System.currentTimeMillis();
        // A new socket per port, closed in finally; any failure, including the 3000 ms timeout,
        // comes back as text, so one dead port does not stop the report.
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(address, port), 3000);
            return "ok " + (System.currentTimeMillis() - start) + " ms";
        } catch (Exception e) {
            return "failed, " + e.getMessage();
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * One hop: ping once with the TTL; the router that drops the packet names itself in the
     * "From" line, the target answers with "bytes from".
     */
    private String traceHop(int ttl) {
        String out;
        try {
            // -c 1 sends one packet, -W 1 waits at most a second for a reply and -t sets the TTL.
            Process process = Runtime.getRuntime().exec("ping -c 1 -W 1 -t " + ttl + " " + domain);
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            // Output is read to the end before waitFor, so the process is not left blocked writing
            // to a full pipe.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
            process.waitFor();
            process.destroy();
            out = sb.toString();
        } catch (Exception e) {
            // The error line does not start with "reached", so the trace goes on with the next
            // TTL.
            return "error " + e.getMessage();
        }
        // The first matching line decides: a reply from the target, a router's "From" line, or "*"
        // when neither appears, such as on a timeout.
        for (String line : out.split("\n")) {
            if (line.contains("bytes from")) {
                return "reached " + line.trim();
            }
            if (line.startsWith("From ")) {
                return line.trim();
            }
        }
        return "*";
    }
}

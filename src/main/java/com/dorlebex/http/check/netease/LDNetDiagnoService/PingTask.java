package com.dorlebex.http.check.netease.LDNetDiagnoService;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs the system ping against a host and hands the whole output to the listener. When ping
 * cannot run, the text starts with "error".
 */
public class PingTask {

    public interface PingListener {
        void onResult(String result);
    }

    public final PingListener listener;
    public final int count;

    public PingTask(PingListener listener, int count) {
        this.listener = listener;
        this.count = count;
    }

    /**
     * Blocks until ping ends. isNeedL asks for a larger packet (1024 bytes), as a load test.
     */
    public void start(String host, boolean isNeedL) {
        listener.onResult(ping(host, isNeedL));
    }

    public String ping(String host, boolean isNeedL) {
        StringBuilder out = new StringBuilder();
        Process process = null;
        try {
            String cmd = "ping -c " + count + (isNeedL ? " -s 1024 " : " ") + host;
            process = Runtime.getRuntime().exec(cmd);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
            reader.close();
            int code = process.waitFor();
            if (code != 0 && out.indexOf("time=") < 0) {
                // No reply at all: unknown host or every packet lost.
                out.insert(0, "error: ping exit " + code + "\n");
            }
        } catch (Exception e) {
            out.insert(0, "error: " + e.getMessage() + "\n");
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return out.toString();
    }
}

/*
 * Keeps one Python server process per JVM. start launches it only when no earlier process is still
 * alive, takes the URL from the process's first output line, and sets the system property on every
 * call so later test classes reuse the same server.
 */
package testsupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Runs the vendor server stand-in (stubs/server/server.py) on a free local port for a test class, and points
 * the app at it through the "hitfit.server.url" setting.
 */
public final class ServerStandIn {
    private static Process process;
    private static String url;

    private ServerStandIn() {
    }

    public static synchronized String start() throws Exception {
        if (process == null || !process.isAlive()) {
            File script = new File("../stubs/server/server.py");
            // The relative path is tried from the parent folder first and then from the working
            // folder, so the script is found from either directory.
            if (!script.exists()) script = new File("stubs/server/server.py");
            process = new ProcessBuilder("python3", script.getPath(), "--port", "0", "--quiet")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line = out.readLine();
            // A null first line means the process closed its output before printing anything; any
            // other text is also treated as a failed start.
            if (line == null || !line.startsWith("listening on ")) throw new IllegalStateException("server stand-in: " + line);
            url = line.substring("listening on ".length()).trim();
            // The hook destroys the process when the JVM exits; each relaunch after a dead process
            // adds one more hook.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        }
        // This runs on every call, including when the process is reused, so each caller sets the
        // property again.
        System.setProperty("hitfit.server.url", url);
        return url;
    }
}

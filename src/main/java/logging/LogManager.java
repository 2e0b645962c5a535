package logging;

import android.content.Context;
import android.util.Log;

import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's log file. Lines are buffered in memory and appended to one file per day under
 * files/logs (kept {@value #KEEP_DAYS} days); {@link #flush} writes the buffer out. The collect
 * methods zip the newest log files, up to a size limit, into one file for upload and hand it to a
 * {@link LogFileCallback}. Disk work runs on one background thread, in order.
 */
public class LogManager {

    private static final String TAG = "LogManager";
    private static final int FLUSH_SIZE = 8 * 1024;
    private static final int KEEP_DAYS = 7;

    private static LogManager instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final StringBuilder buffer = new StringBuilder();
    private final SimpleDateFormat lineTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private final SimpleDateFormat fileDay = new SimpleDateFormat("yyyyMMdd", Locale.US);

    public static synchronized LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    private Context context() {
        return HitFitApplication.getInstance();
    }

    /** Absolute path of the folder holding the log files. */
    public String getLogDir() {
        File dir = new File(context().getFilesDir(), "logs");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    // ---- writing -------------------------------------------------------------------------------

    /** Appends one line: time, log type, tag, message. */
    public void log(LogDataType type, String tag, String message) {
        append("[" + type + "] " + tag + " " + message);
    }

    public void record(LogDataType type, String tag, String message) {
        log(type, tag, message);
    }

    public void write(LogDataType type, String tag, String message) {
        log(type, tag, message);
    }

    public void writeLog(LogDataType type, String tag, String message) {
        log(type, tag, message);
    }

    public void addLog(LogDataType type, String tag, String message) {
        log(type, tag, message);
    }

    public void logAction(LogDataType type, String tag, String message) {
        log(type, tag, message);
    }

    public void writeLog(String tag, String message) {
        append(tag + " " + message);
    }

    private void append(String line) {
        boolean full;
        synchronized (buffer) {
            buffer.append(lineTime.format(new Date())).append(' ').append(line).append('\n');
            full = buffer.length() >= FLUSH_SIZE;
        }
        if (full) {
            executor.execute(this::writeBuffer);
        }
    }

    /** Writes the buffered lines to today's file and waits until they are on disk. */
    public void flush() {
        try {
            executor.submit(this::writeBuffer).get();
        } catch (Exception e) {
            Log.w(TAG, "flush failed", e);
        }
    }

    private void writeBuffer() {
        String text;
        synchronized (buffer) {
            if (buffer.length() == 0) {
                return;
            }
            text = buffer.toString();
            buffer.setLength(0);
        }
        File file = new File(getLogDir(), "log_" + fileDay.format(new Date()) + ".txt");
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "write failed", e);
        }
        deleteOldFiles();
    }

    private void deleteOldFiles() {
        long oldest = System.currentTimeMillis() - KEEP_DAYS * 24L * 60 * 60 * 1000;
        File[] files = new File(getLogDir()).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile() && f.lastModified() < oldest) {
                f.delete();
            }
        }
    }

    // ---- collecting ----------------------------------------------------------------------------

    /** Zips the newest log files (at most maxBytes of log text) into outputFile, then calls back. */
    public void collectLogs(File outputFile, long maxBytes, LogFileCallback callback) {
        executor.execute(() -> {
            writeBuffer();
            zipAndReport(new File(getLogDir()), outputFile, maxBytes, callback);
        });
    }

    public void fetchLogFile(File outputFile, long maxBytes, LogFileCallback callback) {
        collectLogs(outputFile, maxBytes, callback);
    }

    /**
     * Zips the newest files of logDir (at most maxBytes of log text) into a new file in the cache
     * folder for upload, then calls back with it.
     */
    public void compressAndUpload(File logDir, long maxBytes, LogFileCallback callback) {
        executor.execute(() -> {
            writeBuffer();
            File out = new File(new File(context().getCacheDir(), "log_upload"),
                    "log_" + System.currentTimeMillis() + ".zip");
            zipAndReport(logDir, out, maxBytes, callback);
        });
    }

    private void zipAndReport(File dir, File outputFile, long maxBytes, LogFileCallback callback) {
        try {
            zip(dir, outputFile, maxBytes);
        } catch (IOException e) {
            Log.w(TAG, "zip failed", e);
            return;
        }
        if (callback != null) {
            callback.onFileReady(outputFile);
            callback.onLogFile(outputFile);
        }
    }

    /** Newest files first; a file that does not fit whole contributes its last bytes. */
    private void zip(File dir, File outputFile, long maxBytes) throws IOException {
        File parent = outputFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File[] files = dir.listFiles();
        List<File> logs = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && !f.equals(outputFile)) {
                    logs.add(f);
                }
            }
        }
        File[] sorted = logs.toArray(new File[0]);
        Arrays.sort(sorted, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        long left = maxBytes;
        byte[] buf = new byte[8192];
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(outputFile))) {
            for (File f : sorted) {
                if (left <= 0) {
                    break;
                }
                long length = f.length();
                long skip = Math.max(0, length - left);
                zip.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    long skipped = 0;
                    while (skipped < skip) {
                        long n = in.skip(skip - skipped);
                        if (n <= 0) {
                            break;
                        }
                        skipped += n;
                    }
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        zip.write(buf, 0, n);
                    }
                }
                zip.closeEntry();
                left -= length - skip;
            }
        }
    }
}

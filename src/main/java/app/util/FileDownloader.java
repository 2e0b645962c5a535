package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.download.DownloadCallback;

/**
 * Downloads a file over HTTP(S) on the calling thread (callers run it on a worker thread).
 * <p>
 * The static form reports to a Handler with {@code what = }{@link #MSG_DOWNLOAD}: {@code arg1 = 1}
 * with the percent in {@code arg2} while it runs, {@code arg1 = 2} with the file path in
 * {@code obj} when done, {@code arg1 = -1} on failure. The builder form writes into a given file,
 * reports progress to a {@link DownloadCallback} through its Handler and returns whether it
 * succeeded.
 */
public class FileDownloader {

    public static final int MSG_DOWNLOAD = 1052929;
    private static final int TIMEOUT_MS = 30_000;

    private Context context;
    private String url;
    private Handler handler;
    private File file;
    private DownloadCallback listener;

    public FileDownloader setContext(Context context) {
        this.context = context;
        return this;
    }

    public FileDownloader setUrl(String url) {
        this.url = url;
        return this;
    }

    public FileDownloader setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public FileDownloader setFile(File file) {
        this.file = file;
        return this;
    }

    public FileDownloader setListener(DownloadCallback listener) {
        this.listener = listener;
        return this;
    }

    /** Downloads {@code url} into the set file; progress goes to the listener on the handler. */
    public boolean download() throws IOException {
        final DownloadCallback callback = listener;
        final Handler poster = handler;
        return fetch(url, file, percent -> {
            if (callback != null && poster != null) {
                poster.post(() -> callback.onDownloadCallBack(percent));
            } else if (callback != null) {
                callback.onDownloadCallBack(percent);
            }
        });
    }

    // ---- static form ---------------------------------------------------------------------------

    /**
     * Downloads {@code url} into folder {@code dir} under the url's last path segment.
     * Returns the file's path, or null when the download failed.
     */
    public static String download(String url, String dir) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File target = new File(folder, fileNameOf(url));
        try {
            return fetch(url, target, null) ? target.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Downloads {@code url} to the file {@code path}, reporting to {@code handler}. */
    public static void download(String url, String path, Handler handler) {
        File target = new File(path);
        boolean ok;
        try {
            ok = fetch(url, target, percent -> send(handler, 1, percent, null));
        } catch (IOException e) {
            ok = false;
        }
        if (ok) {
            send(handler, 2, 100, target.getAbsolutePath());
        } else {
            send(handler, -1, 0, null);
        }
    }

    public static void downloadFile(String url, String path, Handler handler) {
        download(url, path, handler);
    }

    private static void send(Handler handler, int state, int percent, Object obj) {
        if (handler == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = MSG_DOWNLOAD;
        message.arg1 = state;
        message.arg2 = percent;
        message.obj = obj;
        handler.sendMessage(message);
    }

    private static String fileNameOf(String url) {
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    private interface ProgressSink {
        void onProgress(int percent);
    }

    /** Writes to a temporary file first, so a broken download never leaves a partial target. */
    private static boolean fetch(String url, File target, ProgressSink sink) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(target.getAbsolutePath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return false;
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    if (sink != null && total > 0) {
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            sink.onProgress(percent);
                        }
                    }
                }
            }
            if (total > 0 && done != total) {
                temp.delete();
                return false;
            }
            if (target.exists()) {
                target.delete();
            }
            return temp.renameTo(target);
        } finally {
            connection.disconnect();
        }
    }
}

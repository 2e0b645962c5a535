/*
 * Runs downloads on a shared pool of three threads. downloadZip queues a DownloadTask, which
 * downloads, decrypts and unzips a dial archive. downloadFile fetches a single file and posts its
 * local path back to the caller's handler. The singleton and the lazily created executor are
 * shared by every caller. getDialDir names the folder where ZipCallback unpacks archives.
 */
package app.dial2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.util.FileDownloader;
import app.util2.FormatUtils;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DialDownloader {
    public static DialDownloader instance;
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int type = msg.arg1;
        }
    };
    public ExecutorService executor;

    public static DialDownloader getInstance() {
        if (instance == null) {
            instance = new DialDownloader();
        }
        return instance;
    }

    public void downloadZip(String url, String dir, int styleId, String styleKey) {

        // The pool is created on first use and reused by both download methods, so at most three
        // downloads run at once and later ones wait in the pool's queue.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
        executor.execute(new DownloadTask(this, url, dir, styleId, styleKey));
    }

    /**
     * replyHandler receives a Message whose what is the caller's code and whose obj is the local
     * file path. Nothing is sent when the download returns a blank path or throws, so the caller
     * never hears of a failure.
     */
    public void downloadFile(final String url, final String dir, final Handler replyHandler, final int what) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
        executor.execute(new Runnable() {
            @Override public void run() {
                try {
                    Log.d("TAG", "run: download " + url);
                    String filePath = FileDownloader.download(url, dir);
                    if (!FormatUtils.isBlank(filePath)) {
                        Message message = Message.obtain();
                        message.obj = filePath;
                        message.what = what;
                        replyHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * DIY files go under the cache directory, which Android may clear, while dial files below go
     * under the persistent files directory.
     */
    public String getDiyDir() {
        return HitFitApplication.getInstance().getCacheDir().getPath() + "/hitfitProDiy/";
    }

    public String getDialDir() {
        return HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/";
    }

}

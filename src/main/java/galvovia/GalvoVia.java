/*
 * Downloads a list of resources one at a time into an app cache folder, and decrypts and unzips
 * archives into a second cache folder. start stores the list and callback. processNext skips items
 * whose cached file already matches its checksum and downloads the first item that does not. The
 * main-thread handler then removes that item on success or retries it on failure. The list is
 * consumed in place as a queue, and onFinished fires once it drains. composeBitmap separately
 * stacks tinted image layers into one bitmap.
 */
package galvovia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.dial2.DialDfuManager;
import app.util.FileDownloader;
import app.util2.FileCipher;
import app.util2.FormatUtils;
import app.util2.ZipUtils;

import security.ResultCallback;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GalvoVia {


    /**
     * Queue of items still to handle, head first. It is the same list passed to start and shrinks
     * as items complete; processNext and the handler both change it.
     */
    public List<DialResource> pendingItems;
    public GalvoViaCallback callback;
    /**
     * Counts consecutive failed downloads of the head item; each success resets it to 0.
     */
    public int activeDownloads = 0;

    /**
     * Three threads, though processNext starts the next download only after the handler hears back
     * about the current one.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(3);

    public void start(List<DialResource> items, GalvoViaCallback callback) {
        this.pendingItems = items;
        this.callback = callback;
        processQueue();
    }

    public final boolean isCached(DialResource item) {
        File file = new File(getCachedPath(getFileName(item.getUrl())));
        // A file counts as cached only if it exists and passes verifyMd5 against the checksum, so
        // a mismatching file is downloaded again.
        return file.exists() && DialDfuManager.getInstance().verifyMd5(file.getAbsolutePath(), item.getChecksum());
    }


    /**
     * Bound to the main looper, so queue changes from download results happen on the main thread.
     * arg1 == 1 means success and any other value means failure.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 下载成功
            if (msg.arg1 == 1) {
                activeDownloads = 0;
                if (pendingItems != null && pendingItems.size() > 0) {
                    DialResource done = pendingItems.remove(0);
                    // Unzipping starts only for URLs containing "zip" anywhere. unpackZip works
                    // asynchronously, so processNext moves on without waiting for it.
                    if (done.getUrl().contains("zip")) {
                        unpackZip(done.getUrl());
                    }
                    processNext();
                }
            } else {
                // 下载失败，最多重试两次
                if (pendingItems != null && pendingItems.size() > 0) {
                    // A failed item stays at the head, so processNext retries it. Counter 0 and 1
                    // retry and counter 2 reports onFailed, giving three attempts in all; the
                    // counter still increments afterwards.
                    if (activeDownloads < 2) {
                        processNext();
                    } else {
                        callback.onFailed();
                    }
                    activeDownloads++;
                }
            }
        }
    };


    public void unpackZip(String zipPath) {
        File zipFile = new File(getCachedPath(getFileName(zipPath)));
        File unzipFile = new File(getUnzipPath(getBaseName(zipPath)));
        // Named from the base name, e.g. face1temp_ai.zip for a URL ending in face1.zip.
        File tempZipFile = new File(HitFitApplication.getInstance().getCacheDir(), getBaseName(zipPath) + "temp_ai.zip");
        FileCipher.getInstance().decryptFileAsync(HitFitApplication.getInstance(), tempZipFile.getAbsolutePath(), zipFile.getAbsolutePath(), new ResultCallback() {
            @Override
            public void onResult(int state, String filepath) {
                try {
                    // Targets the folder that isUnzipMissing checks. The file reported by the
                    // callback is deleted only when unzipping does not throw.
                    ZipUtils.unzipFile(filepath, unzipFile.getAbsolutePath());
                    new File(filepath).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final boolean isUnzipMissing(DialResource item) {
        File unzipDirFile = new File(getUnzipPath(getBaseName(item.getUrl())));
        // listFiles returns null when the path is not a readable directory, so that case also
        // counts as missing.
        return !unzipDirFile.exists() || unzipDirFile.listFiles() == null || unzipDirFile.listFiles().length == 0;
    }

    public final void processQueue() {
        // A null or empty list does nothing, so neither onFinished nor onFailed is called.
        if (pendingItems != null && pendingItems.size() > 0) {
            processNext();
        }
    }


    public final void processNext() {
        if (pendingItems.size() > 0) {
            DialResource currentItem = pendingItems.get(0);
            // Cached items are consumed synchronously by recursion, one stack frame per
            // consecutive cached item. This continues until an uncached item starts a download or
            // the list empties.
            if (isCached(currentItem)) {
                if (isUnzipMissing(currentItem)) {
                    // Unpacks whenever the unzip folder is absent or empty, with no check that the
                    // URL contains "zip".
                    unpackZip(currentItem.getUrl());
                }
                pendingItems.remove(0);
                processNext();
            } else {
                downloadItem(currentItem.getUrl());
            }
        } else {
            if (callback != null) {
                callback.onFinished();
            }
        }
    }


    public final void download(String url, String path, Handler handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FileDownloader.download(url, path, handler);
                } catch (Exception e) {
                    // Exceptions from the download are printed and not rethrown.
                    e.printStackTrace();
                }
            }
        });
    }

    public final void downloadItem(String zipUrl) {
        download(zipUrl, getCachedPath(getFileName(zipUrl)), handler);
    }

    public void release() {

    }

    public Bitmap composeBitmap(List<ColorLayer> maps, boolean isMine) {
        Bitmap resultBitmap = null;
        try {
            if (maps != null && maps.size() > 0) {
                Canvas mainCavans = null;
                for (int i = 0; i < maps.size(); i++) {
                    Paint paint = new Paint();
                    ColorLayer colorLayer = maps.get(i);
                    File colorFile = new File(colorLayer.getPath());
                    Bitmap colorBitmap = BitmapFactory.decodeFile(colorFile.getAbsolutePath());
                    if (null == resultBitmap) {
                        // The first layer's bitmap fixes the output size. Later layers draw at 0,0
                        // and are clipped to it.
                        resultBitmap = Bitmap.createBitmap(colorBitmap.getWidth(), colorBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        mainCavans = new Canvas(resultBitmap);
                    }
                    paint.setAntiAlias(true);
                    // A blank color draws the layer untinted. Otherwise SRC_ATOP recolors the
                    // layer's pixels with the chosen color while keeping their alpha. The blank
                    // test looks only at color, even when altColor is used.
                    if (!FormatUtils.isBlank(colorLayer.getColor())) {
                        int tcolor;
                        if (isMine) {
                            tcolor = Color.parseColor("#" + colorLayer.getColor());
                        } else {
                            tcolor = Color.parseColor("#" + colorLayer.getAltColor());
                        }
                        ColorFilter tint = new PorterDuffColorFilter(tcolor, PorterDuff.Mode.SRC_ATOP);
                        paint.setColorFilter(tint);
                    } else {
                        paint.setColorFilter(null);
                    }
                    mainCavans.drawBitmap(colorBitmap, 0, 0, paint);
                }

            }
        } catch (Exception e) {
            // Any failure, such as an undecodable file or a bad color string, stops the loop. The
            // method then returns what was drawn so far, or null if nothing was.
            e.printStackTrace();
        }
        return resultBitmap;
    }

    /**
     * For example, "a/b/face1.v2.zip" gives "face1". A last segment without a dot, a blank URL or
     * one without "/" gives "".
     */
    public String getBaseName(String url) {
        if (!FormatUtils.isBlank(url) && url.contains("/")) {
            String[] urlArray = url.split("/");
            String fileName = urlArray[urlArray.length - 1];
            if (fileName.contains(".")) {
                String[] surfixArray = fileName.split("\\.");
                return surfixArray[0];
            }
        }
        return "";
    }

    /**
     * For example, "a/b/face1.zip" gives "face1.zip". Because split drops trailing empty strings,
     * "a/b/" gives "b".
     */
    public String getFileName(String url) {
        if (!FormatUtils.isBlank(url) && url.contains("/")) {
            String[] urlArray = url.split("/");
            String fileName = urlArray[urlArray.length - 1];
            return fileName;
        }
        return "";
    }

    public String getCachedPath(String fileName) {
        File file = new File(getCacheRoot(), fileName);
        return file.getAbsolutePath();
    }

    public final String getCacheRoot() {
        // Downloads and unzipped folders live in separate subfolders of the app cache dir.
        File file = new File(HitFitApplication.getInstance().getCacheDir(), "dial_ai_2");
        return file.getAbsolutePath();
    }

    public final String getUnzipRoot() {
        File file = new File(HitFitApplication.getInstance().getCacheDir(), "dial_ai_unzip_2");
        return file.getAbsolutePath();
    }

    public String getUnzipPath(String fileName) {
        File file = new File(getUnzipRoot(), fileName);
        return file.getAbsolutePath();
    }

}

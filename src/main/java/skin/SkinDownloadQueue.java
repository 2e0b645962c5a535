/*
 * Downloads skin archives one at a time and records each finished one as a saved theme. enqueue
 * turns list items into DownloadTask objects and calls startNext. startNext moves the head into
 * currentTask and runs FileDownloader on a new thread with handler. The handler runs on the main
 * looper: it reports progress or errors to the listener, and on completion runs applyCurrentTheme,
 * which saves the theme, increments completed and calls startNext again. onSuccess fires when
 * startNext finds the queue empty.
 */
package skin;

import app.log.LogHelper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.util.FileDownloader;
import app.util2.FormatUtils;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.guide.config.ThirdConfig;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.AutoSkinConfig;
import com.dorlebex.http.utils.skin.entity.SkinListItemEntity;

import app.config.SkinConfigStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SkinDownloadQueue {

    /**
     * total is the queue length right after the latest enqueue, and completed counts finished
     * tasks. Together they scale each file's progress into overall progress.
     */
    public int total = 0;
    public int completed = 0;
    //下载监听
    public interface DownloadListener {
        void onProgress(int global);

        void onError(int code);

        void onSuccess();
    }

    public List<DownloadTask> queue = new ArrayList();
    public static SkinDownloadQueue instance;

    public static SkinDownloadQueue getInstance() {
        if (instance == null) {
            instance = new SkinDownloadQueue();
        }
        return instance;
    }

    /**
     * An empty list still calls startNext, which then reports onSuccess at once if nothing else is
     * queued.
     */
    public void enqueue(List<SkinListItemEntity> itemList) {
        synchronized ("download_lock") {
            for (SkinListItemEntity itemEntity : itemList) {
                DownloadTask downloadTask = new DownloadTask();
                downloadTask.setMd5(itemEntity.getMd5());
                downloadTask.setUrl(itemEntity.getUrl());
                downloadTask.setId(itemEntity.getId());
                queue.add(downloadTask);
            }
            total = queue.size();
            startNext();
        }
    }

    /**
     * Returns the text after the last slash; for example, x/y/skin1.zip gives skin1.zip. Blank
     * input or input without a slash gives null. Input ending in a slash yields the segment before
     * it, because split drops trailing empty strings.
     */
    public String fileNameOf(String url) {
        //不支持的格式
        if (FormatUtils.isBlank(url) || !url.contains("/")) {
            return null;
        }
        String[] parts = url.split("/");
        return parts[parts.length - 1];
    }

    /**
     * Shared between the download thread and the handler, and left set after the last task
     * finishes.
     */
    public DownloadTask currentTask;

    public void startNext() {
        if (queue.size() > 0) {
            currentTask = queue.remove(0);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Files go to the app cache directory under skin, named by fileNameOf. A
                        // null name skips the download, and this path then posts nothing to the
                        // handler.
                        File file = new File(HitFitApplication.getInstance().getCacheDir(), "skin");
                        String fileName = fileNameOf(currentTask.getUrl());
                        if (!FormatUtils.isBlank(fileName)) {
                            LogHelper.logDebug("example_dial", "run: downfile ");
                            File downFile = new File(file, fileName);
                            FileDownloader.download(currentTask.getUrl(), downFile.getAbsolutePath(), handler);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        } else {
            //全部下载完成了
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    public DownloadListener listener;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Built on the main looper, so listener callbacks and applyCurrentTheme run on the main
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1052929:
                    if (msg.arg1 == 1) {
                        if (listener != null && total != 0) {
                            //全局进度
                            Log.d("TAG_456", "handleMessage: " + msg.arg2);
                            // Example: with total 4, completed 1 and arg2 50, progress is (50 +
                            // 100) / 4 = 37.5, cast down to 37. The total check avoids dividing by
                            // zero.
                            int progress = (int) ((msg.arg2 + 100.0f * completed) / total);
                            listener.onProgress(progress);
                        }
                    }
                    // An error is passed to the listener, but this branch does not call startNext,
                    // so the remaining tasks are not started from here.
                    if (msg.arg1 == -1) {
                        if (listener != null) {
                            listener.onError(-1);
                        }
                    }
                    if (msg.arg1 == 2) {
                        finishTask(SkinDownloadQueue.this);
                    }
                    break;
            }
        }
    };

    public static void finishTask(SkinDownloadQueue downloadQueue) {
        downloadQueue.applyCurrentTheme();
    }

    /**
     * The saved list drops every entry with the new theme id and then appends the new config,
     * leaving one entry per id with the newest last. A null list means nothing is saved. completed
     * and startNext sit outside the try, so a failure here still moves the queue on.
     */
    public final void applyCurrentTheme() {
        if (currentTask != null) {
            try {
                AutoSkinConfig themeConfig = new AutoSkinConfig();
                themeConfig.setThemeType(currentTask.getId());
                String fileName = fileNameOf(currentTask.getUrl());
                themeConfig.setSkinZip("Theme/" + fileName);
                themeConfig.setThemeId(currentTask.getId());
                themeConfig.setZipMd5(currentTask.getMd5());
                themeConfig.setSn(0);
                SkinManager.getInstance().downloadSkin(themeConfig);
                SkinManager.getInstance().cacheThemeStyle(themeConfig);
                //加入本地保存的主题列表
                ThirdConfig thirdStyleConfig = SkinConfigStore.getInstance().loadThemeConfig(HitFitApplication.getInstance());
                List<AutoSkinConfig> configList = thirdStyleConfig.getThemeListConfig();
                if (configList != null) {
                    List<AutoSkinConfig> newList = new ArrayList<>();
                    for (AutoSkinConfig config : configList) {
                        if (themeConfig.getThemeId() != config.getThemeId()) {
                            newList.add(config);
                        }
                    }
                    configList.clear();
                    configList.addAll(newList);
                    configList.add(themeConfig);
                    thirdStyleConfig.setThemeListConfig(configList);
                    SkinConfigStore.getInstance().saveSkinConfigJson(HitFitApplication.getInstance(), new Gson().toJson(thirdStyleConfig));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        completed++;
        startNext();
    }

    /**
     * Holds one queued item's md5, id and url, copied from SkinListItemEntity.
     */
    public class DownloadTask {
        public String md5;
        public int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String url;

    }
}

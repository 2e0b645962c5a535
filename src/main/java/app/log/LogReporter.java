/*
 * Decides when to package and upload the app's logs. checkAndReport uploads only if the saved log
 * config contains a "report2" item, and uploadLog allows at most one upload per 12 hours using
 * lastCheckTime, which is kept in preferences so the limit holds across restarts. The upload
 * collects logs into a file in the cache directory on a worker thread and hands it to
 * CosFileUploader.uploadReportFile.
 */
package app.log;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.log.entity.GetLogConfig;

import java.io.File;

import app.account.UserSessionManager;
import app.data.DataManager;
import app.prefs.PrefsHelper;
import constants.IntentKeys;
import logging.LogFileCallback;
import logging.LogManager;

public class LogReporter {
    /**
     * Time in epoch milliseconds when uploadLog last passed its interval check; getInstance loads
     * it from preferences.
     */
    public long lastCheckTime;
    public long lastUploadTime;

    public static LogReporter instance;

    public static LogReporter getInstance() {
        if (instance == null) {
            instance = new LogReporter();

            // Must run before uploadLog compares against lastCheckTime, otherwise a zero value
            // would make the first call look more than 12 hours old.
            instance.initLastCheckTime();
        }
        return instance;
    }

    public void checkAndReport() {
        String log = PrefsHelper.getString2(HitFitApplication.getInstance(), IntentKeys.LOG_CONFIG, "");
        boolean report = false;
        try {
            GetLogConfig updateRsp = new Gson().fromJson(log, GetLogConfig.class);
            if (updateRsp != null) {
                for (GetLogConfig.ConfigItem sorts : updateRsp.getData2()) {
                    if (sorts.getKey().equals("report2")) {
                        report = true;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (report) {
            // The upload type 1 becomes part of the file name that uploadLog builds.
            uploadLog(1);
        }
    }

    /**
     * On the first run it stores the current time, so the first upload can happen no sooner than
     * 12 hours after that first call.
     */
    public final void initLastCheckTime() {
        // 从持久存储中读取lastCheckTime
        lastCheckTime = PrefsHelper.getLong2(HitFitApplication.getInstance(), IntentKeys.LAST_CHECK_TIME, 0);
        if (lastCheckTime == 0) {
            // 如果没有存储的值，则保存当前时间
            lastCheckTime = System.currentTimeMillis();
            PrefsHelper.putLong2(HitFitApplication.getInstance(), IntentKeys.LAST_CHECK_TIME, System.currentTimeMillis());
        }
    }

    public void uploadLog(int uploadType) {
        long currentTime = System.currentTimeMillis();
        // Because of abs, a clock set back by more than 12 hours also allows an upload; the limit
        // is 12 * 3600 * 1000 = 43,200,000 ms, so a delta of 43,200,001 ms passes.
        long delta = Math.abs(lastCheckTime - currentTime);
        if (delta > 12 * 3600 * 1000) {
            // The time is saved before the thread starts, so a failed upload still waits the full
            // interval.
            lastCheckTime = System.currentTimeMillis();
            // 每次检查后更新lastCheckTime
            PrefsHelper.putLong2(HitFitApplication.getInstance(), IntentKeys.LAST_CHECK_TIME, lastCheckTime);

            // 开启子线程进行日志的打包和上传
            Thread uploadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String targetDir = new File(HitFitApplication.getInstance().getCacheDir(), "HitFit_Pro_Log").getAbsolutePath();
                    User currentUser = DataManager.getInstance().getCurrentUser();
                    if (currentUser == null) {
                        // Without a current user, the file takes the web ID "-1", for example
                        // "log_-1_1_123.log".
                        currentUser = UserSessionManager.createDefaultUser();
                        currentUser.setWebId("-1");
                    }
                    String zipFileName = "log_" + currentUser.getWebId() + "_" + uploadType + "_" + System.currentTimeMillis() + ".log";
                    // collectLogs gets this file and a limit of 1536 * 1000 = 1,536,000, the same
                    // value LogUploader uses for level 1; its callback hands the finished file to
                    // the shared uploader.
                    File outputFile = new File(targetDir, zipFileName);
                    // 调用日志打包和上传的方法
                    LogManager.getInstance().collectLogs(outputFile, 1536 * 1000, new LogFileCallback() {
                        @Override

                        public void onFileReady(File file) {
                            LogHelper.logDebug("acme1", "callback: " + file.getAbsolutePath());
                            CosFileUploader cosFileUploader = CosFileUploader.getInstance();
                            String fileName = file.getName();
                            cosFileUploader.uploadReportFile(fileName, file.getAbsolutePath(), HitFitApplication.getInstance());
                        }
                    });
                }
            });
            uploadThread.start();
        }
    }

    public void markUploadTime() {
        // 更新上次上传时间
        lastUploadTime = System.currentTimeMillis();

    }

}

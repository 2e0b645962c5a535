/*
 * Runs network tasks for registration, version checking, download, self-upgrade and reporting on
 * the IntentService worker thread; the net_task string extra selects the task. The tasks read
 * shared static fields (appContext, downloadUrl, downloadFile, downloadCallback,
 * downloadListener), which must be set before a task starts. Results go to the listeners through a
 * Handler made in onCreate. A download runs downloadFile2, records status 1, then lets
 * getSecretKeyTask either decrypt the file or hand it over. onDownloadError2 turns error codes
 * into report statuses, which reportDownloadResult saves.
 */
package com.beltefen.iport.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import core.DownloadConfig;

import data.AckQueue;
import com.beltefen.iport.info.UpdateInfo;
import data.DownloadRecord;
import data.ProjectInfo;

import app.util.FileDownloader;

import error.ErrorCode;

import listener.DownloadCallback;
import listener.FeatureSettings;

import config.DownloadState;
import config.UpgradeConfig;

import report.ReportManager;

import upgrade.SelfUpgrade;

import util.BleMsgManager;
import util.FileDecryptor;
import util.ResponseParser;
import util.SensorManagerHolder;
import util.SkinRepository;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DLService extends IntentService {
    public static DownloadState taskState = DownloadState.IDLE;

    /**
     * Application context used by the tasks and by startRegisterTask and startSelfUpgrade2; this
     * class never assigns it, so it must be set before those run.
     */
    public static Context appContext;

    /**
     * True while downloadTask runs: set when it starts, and cleared in its finally block, by
     * onDownloadError2 and by onDestroy.
     */
    public static boolean isDownloading = false;

    public static String downloadUrl;

    /**
     * Receives download errors and the finished file; it is read both when a result is posted and
     * again when the post runs.
     */
    public static DownloadCallback downloadCallback;

    /**
     * Receives version-check results; getCheckCallback returns it.
     */
    public static FeatureSettings downloadListener;

    /**
     * Created in onCreate, which runs on the main thread, so every runnable posted through it runs
     * on the main thread, not the worker.
     */
    public static Handler handler;

    /**
     * Set just before the download starts and used by reportDownloadResult as the record's start
     * time; if no download has run, it is still 0.
     */
    public static long startTime;

    /**
     * Raised by onDestroy; downloadTask resets it to false both when it starts and in its finally
     * block.
     */
    public static boolean isCancel;

    /**
     * Target file passed to FileDownloader; the completion callback later receives the file at
     * DownloadConfig.getFilePath().
     */
    public static File downloadFile;

    public DLService() {
        super("DLService Thread");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        SensorManagerHolder.log("DLService", "onDestroy()");
        isCancel = true;
        isDownloading = false;
        super.onDestroy();
    }

    public static DownloadCallback getDownloadCallback() {
        return downloadCallback;
    }

    public static FeatureSettings getCheckCallback() {
        return downloadListener;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Tasks are chosen by exact match on the net_task extra; a null intent or a missing or
        // unknown value does nothing.
        if (intent == null) return;
        String task = intent.getStringExtra("net_task");
        if ("report_task".equals(task)) {
            reportTask();
        } else if ("check_version_task".equals(task)) {
            checkVersionTask();
        } else if ("download_task".equals(task)) {
            downloadTask();
        } else if ("self_upgrade".equals(task)) {
            selfUpgradeTask();
        } else if ("task_register".equals(task)) {
            registerTask();
        }
    }

    /**
     * 注册设备
     */
    public final void registerTask() {
        // Registration runs only for a valid ProjectInfo; otherwise nothing is logged or sent.
        if (ProjectInfo.getInstance().isValid()) {
            String json = BleMsgManager.getInstance().register(ProjectInfo.getInstance());
            SensorManagerHolder.log("DLService", "register_task() json:" + json);
            if (!TextUtils.isEmpty(json)) {
                // The parsed map is only logged here, one line per entry.
                Map<String, String> result = ResponseParser.parseRegister(appContext, json);
                Set<String> keys = result.keySet();
                for (String key : keys) {
                    SensorManagerHolder.log("DLService", "register_task() .message:key= " + key + " and value= " + result.get(key));
                }
            } else {
                SensorManagerHolder.log("DLService", "register_task() json exception.");
            }
        }
    }

    /**
     * 自升级检测任务
     */
    public final void selfUpgradeTask() {
        // startSelfUpgrade2 makes this check too; repeating it here means a self_upgrade intent
        // sent while the feature is disabled still does nothing.
        if (!UpgradeConfig.getInstance().selfUpgradeEnabled) {
            SensorManagerHolder.log("DLService", "selfUpgrade_task() .not configure self_upgradate");
            return;
        }
        SensorManagerHolder.log("DLService", "selfUpgrade() start.");
        SelfUpgrade selfUpgrade =
                new SelfUpgrade().setContext(appContext).init();
        selfUpgrade.start();
    }

    /**
     * 上报下载信息
     */
    public static void reportTask() {
        SensorManagerHolder.log("DLService", "report_task() start.");
        ReportManager.getInstance(appContext).report();
    }

    /**
     * 检测新版本
     */
    public final void checkVersionTask() {
        SensorManagerHolder.log("DLService", "check_version_task() start.");
        // An invalid project posts error 1101 to the check listener, and no network call is made.
        if (!ProjectInfo.getInstance().isValid()) {
            onCheckVersionError2(1101);
            return;
        }
        String jsonStr = BleMsgManager.getInstance().checkVersion(ProjectInfo.getInstance());
        SensorManagerHolder.log("DLService", "check_version_task() jsonStr:" + jsonStr);
        int result = ResponseParser.parseCheckVersion(appContext, jsonStr);
        // A result of 1000 counts as success, and the shared UpdateInfo instance goes to the
        // listener.
        if (result == 1000) {
            UpdateInfo project = UpdateInfo.getInstance();
            onCheckVersionSuccess2(project);
        } else {
            // Other codes are posted only if a check listener is set at this moment; the
            // invalid-project path above posts regardless.
            if (downloadListener != null) {
                onCheckVersionError2(result);
            }
        }
    }

    public final void onCheckVersionError2(final int error) {
        SensorManagerHolder.log("DLService", "onCheckVersionError() error:" + error + ",message:" + ErrorCode.getCheckMessage(error));
        // Posted to the main-thread handler; the listener is looked up again when the runnable
        // runs, so one removed in between is skipped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getCheckCallback() != null) {
                    getCheckCallback().onCheckError(error);
                }
            }
        });
    }

    public final void onCheckVersionSuccess2(final UpdateInfo info) {
        SensorManagerHolder.log("DLService", "onCheckVersionSuccess() ");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getCheckCallback() != null) {
                    getCheckCallback().onCheckSuccess(info);
                }
            }
        });
    }

    /**
     * 下载
     */
    public final void downloadTask() {
        SensorManagerHolder.log("DLService", "download_task() start.");
        SensorManagerHolder.log("DLService", "download_task() start. is_downloading = " + isDownloading + " isCancel = " + isCancel);
        // The flags are set first, then ReportManager.report runs synchronously on this worker
        // thread, before the download starts.
        isDownloading = true;
        isCancel = false;

        reportTask();
        try {
            startTime = System.currentTimeMillis();
            // A true result leads to a status-1 record and then to getSecretKeyTask; a false
            // result reports nothing here.
            boolean result = downloadFile2(downloadUrl, downloadCallback);
            if (result) {
                //上报下载结果
                reportDownloadResult(1);
                getSecretKeyTask();
            }
            SensorManagerHolder.log("DLService", "download_task() download_task file is finished," + result);
        } catch (Exception e) {
            // Any exception, including an IOException from the download, becomes error 8003, which
            // onDownloadError2 maps to report status 99.
            onDownloadError2(8003);
            SensorManagerHolder.log("DLService", "download_task() is exception :" + e.getMessage());
        } finally {
            isDownloading = false;
            isCancel = false;
            // The flags are reset and the service stops whether the download succeeded, failed or
            // threw.
            stopSelf();
        }
        SensorManagerHolder.log("DLService", "download_task() end.");
    }

    /**
     * 开始拉取秘钥
     */
    public final void getSecretKeyTask() {
        SensorManagerHolder.log("DLService", "get_secret_key_task() start." + AckQueue.getInstance().encryptType);
        // 1=开启加密
        if (AckQueue.getInstance().encryptType == 1) {
            String secretKey = BleMsgManager.getInstance().getSecretKey();
            // The key itself is never logged, only whether it was empty.
            SensorManagerHolder.log("DLService", "get_secret_key_task() secretKey:" + (TextUtils.isEmpty(secretKey) ? "empty" : "***"));
            try {
                // The reply is parsed directly, so a null or non-JSON reply throws and ends in
                // error 8008 through the catch.
                JSONObject jsonObject = new JSONObject(secretKey);
                // Only a reply with code 200 and a data field goes on; any other reply returns
                // without calling either download callback.
                if (jsonObject.has("code") && jsonObject.getInt("code") == 200) {
                    SensorManagerHolder.log("DLService", "get_secret_key_task() success");
                    if (jsonObject.has("data")) {
                        String json = jsonObject.getString("data");
                        JSONObject obj = new JSONObject(json);
                        // private defaults to the empty string when absent and is combined with
                        // AckQueue's secretKey to build the decryption key.
                        String privateCode = "";
                        if (obj.has("private")) {
                            privateCode = obj.getString("private");
                        }

                        byte[] pk = SkinRepository.buildKey(privateCode, AckQueue.getInstance().secretKey);
                        FileDecryptor.setKey(pk);
                        // Decrypts into a sibling file with a .dec suffix, e.g. fw.bin into
                        // fw.bin.dec, and leaves the original in place until decryption succeeds.
                        boolean bl = FileDecryptor.decrypt(DownloadConfig.getFilePath(), DownloadConfig.getFilePath() + ".dec");//解密返回boolean
                        // The stored secret key is cleared whether or not decryption succeeded.
                        AckQueue.getInstance().secretKey = "";
                        if (bl) {
                            //解密成功重命名,删除之前的文件
                            new File(DownloadConfig.getFilePath()).delete();
                            // The original is deleted first so that renaming the .dec file onto
                            // the same path can replace it.
                            File file = new File(DownloadConfig.getFilePath());
                            new File(DownloadConfig.getFilePath() + ".dec").renameTo(file);

                            // Success is judged by the final file existing with a non-zero length,
                            // not by what delete and renameTo return.
                            if (file.exists() && file.length() > 0) {
                                onDownloadCompleted2(file);
                                return;
                            }
                        }
                        // Reached when decryption fails or the renamed file is missing or empty.
                        onDownloadError2(8008);
                    }
                }
            } catch (Exception e) {
                onDownloadError2(8008);
                e.printStackTrace();
            }
        } else {
            SensorManagerHolder.log("DLService", "get_secret_key_task() 当前项目未加密.");
            // Unencrypted projects skip the key request and deliver the file at the configured
            // path unchanged.
            onDownloadCompleted2(new File(DownloadConfig.getFilePath()));
        }
    }

    public static void onDownloadError2(final int e) {
        SensorManagerHolder.log("DLService", "onDownloadError() e = " + ErrorCode.getDownloadMessage(e));
        // Clears isDownloading at once, before downloadTask's finally block also does.
        isDownloading = false;
        // Posted only if a callback is set now, and checked again when the runnable runs on the
        // main thread.
        if (downloadCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getDownloadCallback() != null) {
                        getDownloadCallback().onError(e);
                    }
                }
            });
        }
        // 下载错误码转换为上报状态
        int status = 99;
        // Codes not listed keep status 99: for example, 8003 from a thrown download gives 99,
        // while 7001 and 8008 both give 9.
        switch (e) {
            case 7001:
            case 8008:
                status = 9;
                break;
            case 9001:
                status = 2;
                break;
            case 8004:
                status = 5;
                break;
            case 8005:
                status = 6;
                break;
            case 8006:
                status = 7;
                break;
            case 8007:
                status = 8;
                break;
            case 8009:
                status = 4;
                break;
            case 8010:
                status = 3;
                break;
        }
        // Every error, mapped or not, produces a saved record followed by a report attempt.
        reportDownloadResult(status);
    }

    public void onDownloadCompleted2(final File file) {
        SensorManagerHolder.log("DLService", "onDownloadCompleted() .");
        // Posted to the main thread; the callback is read when the runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getDownloadCallback() != null) {
                    getDownloadCallback().onComplete(file);
                }
            }
        });
    }

    public static void reportDownloadResult(int status) {
        // Each result becomes a record of the project id, the status as a string, the download
        // start time and the current time; status 9, for example, is stored as "9".
        DownloadRecord downloadInfo = new DownloadRecord(DownloadConfig.getInstance().projectId,
                String.valueOf(status), startTime, System.currentTimeMillis());
        ReportManager.getInstance(appContext).save(downloadInfo);
        // The record is saved first, then reportTask runs synchronously on the calling thread, not
        // through a new intent.
        reportTask();
    }

    /**
     * Uses the context passed in, while the other start methods rely on appContext.
     */
    public static void startReportTask(Context context) {
        Intent service = new Intent(context, DLService.class);
        service.putExtra("net_task", "report_task");
        context.startService(service);
    }

    /**
     * Synchronized on the class, which only serializes the startService calls made from this
     * method.
     */
    public static synchronized void startRegisterTask() {
        Intent service = new Intent(appContext, DLService.class);
        service.putExtra("net_task", "task_register");
        appContext.startService(service);
    }

    public static void startSelfUpgrade2() {
        SensorManagerHolder.log("DLService", "startSelfUpgrade() .");
        // Nothing starts while self-upgrade is disabled; selfUpgradeTask repeats this check.
        if (!UpgradeConfig.getInstance().selfUpgradeEnabled) {
            SensorManagerHolder.log("DLService", "selfUpgrade_task() .not configure self_upgradate");
            return;
        }
        Intent service = new Intent(appContext, DLService.class);
        service.putExtra("net_task", "self_upgrade");
        appContext.startService(service);
    }

    public final boolean downloadFile2(String fileUrl, DownloadCallback callBack) throws java.io.IOException {
        FileDownloader fileDownloader = new FileDownloader();
        // Built with the shared context, handler, downloadFile and the given callback; the boolean
        // from download() is returned unchanged, and an IOException passes to downloadTask.
        boolean result = fileDownloader.setContext(appContext).setUrl(fileUrl).setHandler(handler).setFile(downloadFile).setListener(callBack).download();
        SensorManagerHolder.log("DLService", "downloadFile()." + result);
        return result;
    }
}

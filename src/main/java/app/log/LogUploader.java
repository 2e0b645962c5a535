/*
 * Uploads bundled logs on request and then registers the uploaded file with the server. upload
 * runs an UploadTask on a new thread. The task gathers details on the bound device and the user
 * and looks up the level for log_id in the saved config. It then has LogManager compress the log
 * directory within a size limit from computeSizeLimit, uploads the result through a new
 * CosFileUploader, and on success reports the stored path with UploadLogUtil.uploadLog.
 */
package app.log;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.log.UploadLogUtil;
import com.dorlebex.http.utils.log.entity.GetLogConfig;

import java.io.File;

import app.ble.BleController;
import app.data.DataManager;
import app.prefs.PrefsHelper;
import constants.IntentKeys;
import api.ApiCallbacks.ResponseCallback;
import logging.LogFileCallback;
import logging.LogManager;

public class LogUploader {
    /**
     * Flushes LogManager first so pending lines reach the files that get compressed. Level 1 gives
     * 1,536,000 bytes, level 2 gives 1,048,576, and any other level, including UploadTask's
     * default of 3, gives 524,288.
     */
    public final int computeSizeLimit(int logLevel) {
        // 每次上传先刷新一次日志
        LogManager.getInstance().flush();
        File composeDir = new File(LogManager.getInstance().getLogDir());
        if (logLevel == 1) {
            return 1536 * 1000;
        } else if (logLevel == 2) {
            return 1024 * 1024;
        } else {
            return 1024 * 512;
        }

    }

    /**
     * Returns at once; all work and errors stay on the new thread.
     */
    public void upload(Context context, int log_id, int log_type) {
        Thread thread = new Thread(new UploadTask(this, log_id, context, log_type));
        thread.start();
    }

    private static class UploadTask implements Runnable {
        private final int log_id;
        private final Context context;
        private final int log_type;
        private final LogUploader uploader;

        UploadTask(LogUploader uploader, int log_id, Context context, int log_type) {
            this.uploader = uploader;
            this.log_id = log_id;
            this.context = context;
            this.log_type = log_type;
        }

        @Override
        public void run() {
            try {
                // Without a bound device, project ID 0 and an empty device ID and firmware version
                // are sent.
                Device device = DataManager.getInstance().getBindDevice();
                int projectId = 0;
                String deviceId = "";
                String firmwareVersion = "";
                if (device != null) {
                    projectId = BleController.getInstance().getProjectIdByName(device.getDeviceName());
                    deviceId = device.getDeviceId();
                    firmwareVersion = device.getFirmwareVersion();
                }
                String userId = DataManager.getInstance().getCurrentUserId();
                String webId = DataManager.getInstance().getWebId(userId + "");
                // Kept when no config item's ID matches log_id; when several match, the last one
                // wins.
                int level = 3;

                // 验证当前配置的日志等级
                try {
                    String logConfig = PrefsHelper.getString2(HitFitApplication.getInstance(), IntentKeys.LOG_CONFIG, "");
                    GetLogConfig updateRsp = new Gson().fromJson(logConfig, GetLogConfig.class);
                    // Returns without uploading when the config has no parsed items; an empty
                    // saved string makes fromJson return null, so the call here throws and the
                    // catch below also returns.
                    if (updateRsp.getParseData() == null || updateRsp.getParseData().size() == 0) {
                        return;
                    }
                    for (GetLogConfig.ConfigItem sorts : updateRsp.getParseData()) {
                        if (sorts.getId() == log_id)
                            level = sorts.getLevel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                String resultId;
                // An empty web ID is reported to the server as "1".
                if (TextUtils.isEmpty(webId)) {
                    resultId = "1";
                } else {
                    resultId = webId;
                }
                // These copies exist because deviceId, firmwareVersion and projectId are
                // reassigned above and so cannot be captured by the anonymous classes below.
                String finalDeviceId = deviceId;
                String finalFirmwareVersion = firmwareVersion;
                int userProjectId = projectId;
                LogManager.getInstance().compressAndUpload(new File(LogManager.getInstance().getLogDir()), uploader.computeSizeLimit(level), new LogFileCallback() {
                    @Override
                    public void onFileReady(File file) {
                        // A new uploader for each file, so its listener is separate from the
                        // shared getInstance one.
                        CosFileUploader cosFileUploader = new CosFileUploader();
                        String fileName = file.getName();
                        // The object goes under "sdk/" plus the file name with the current
                        // milliseconds appended, for example "sdk/a.zip_123".
                        cosFileUploader.uploadSdkFile(fileName + "_" + System.currentTimeMillis(), file.getAbsolutePath(), context);
                        cosFileUploader.setListener(new UploadListener() {
                            @Override
                            public void onUploadSuccess(String cosPath) {
                                LogHelper.logDebug("TAG", "onUploadCallBackSuccess: " + cosPath);
                                UploadLogUtil uploadLogUtil = new UploadLogUtil();
                                // Sends the access URL with the user and device details captured
                                // above; the server's answer is only logged.
                                uploadLogUtil.uploadLog(context, resultId, userProjectId, finalDeviceId + "", finalFirmwareVersion + "", "0", log_id, log_type, cosPath, new ResponseCallback() {

                                    @Override
                                    public <T> void onSuccess(T response) {
                                        LogHelper.logDebug("TAG", "onSuccess: ");
                                    }

                                    @Override
                                    public <T> void onFail(T response) {
                                        LogHelper.logDebug("TAG", "onFail: ");
                                    }
                                });

                            }

                            // Upload failures are ignored, so nothing is reported to the server.
                            @Override
                            public void onUploadFailure(String msg) {

                            }
                        });

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

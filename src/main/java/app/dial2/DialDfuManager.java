/*
 * Finds or downloads watch-face and game-skin binaries, checks them against an expected MD5, and
 * runs a device update through a DfuController, reporting progress as SyncState events on the
 * EventBus. A start method records the file path and mode and calls initDfu to attach callbacks.
 * After 2.5 s on the main-thread handler, it starts either a dial or a firmware update. Controller
 * callbacks go to the onDfu methods, which post status, arm or cancel a shared timeout runnable,
 * and release the controller on success or error. The singleton shares filePath, watchFaceId,
 * syncMode and the handler across these calls.
 */
package app.dial2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.dial.DfuCallback;
import app.dial.DfuController;
import app.ble.AppFlags;
import app.ble.BleController;
import app.log.LogHelper;
import app.log.LogUploader;
import app.prefs.PrefsHelper;
import app.util.FileDownloader;
import app.watchface.SyncState;

import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.dial.callback.DialUploadMessage;
import com.dorlebex.hitfitpro.dial.common.SyncStatusType;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItem;

import constants.IntentKeys;
import logging.LogManager;
import security.CryptoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;

public class DialDfuManager {
    private static final String tag = "fitco_dfu";
    /**
     * Single shared instance, created on the first getInstance call.
     */
    public static DialDfuManager instance;
    public DfuController dfuController;
    /**
     * Bound to the main looper, so the delayed starts and the timeout task run on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set to 1 by the two dial start methods and to 0 by the firmware start method.
     */
    public int syncMode;
    public String filePath;
    public Byte watchFaceId;

    /**
     * Reset to zero by each start method and printed by the error callback.
     */
    public int errorCount;


    public static DialDfuManager getInstance() {
        if (instance == null) {
            instance = new DialDfuManager();
            LogHelper.logDebug(tag, "create DialDFUManager: ");

        }
        return instance;
    }

    /**
     * Returns the cached path when the file in the "gameSkin" cache folder is non-empty and its
     * MD5 matches. Otherwise, with isDown true, it starts a background download to that same path
     * that reports to the given handler and returns null. With isDown false it returns "fail".
     * Callers tell the three outcomes apart by a path, null or "fail".
     */
    public String getGameSkinPath(final String url, String md5, Handler handler, boolean isDown) {
        final String fileName = fileNameFromUrl(url);

        File cacheDir = HitFitApplication.getInstance().getCacheDir();
        File gameSkin = new File(cacheDir, "gameSkin");
        if (!gameSkin.exists()) {
            gameSkin.mkdirs();
        }
        final File file = new File(gameSkin, fileName);
        // 文件存在，返回路径
        if (file.exists() && file.length() > 0 && verifyMd5(file.getAbsolutePath(), md5)) {
            return file.getAbsolutePath();
        }
        // 需要下载
        if (isDown) {
            LogHelper.logDebug("fitco_dial", "run: " + file.exists());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileDownloader.download(url, file.getAbsolutePath(), handler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            return null;
        } else {
            return "fail";
        }
    }

    /**
     * Looks for the item's binary under "dailM1" in the app files directory. Returns its path when
     * it exists and verifies, "" after deleting a mismatched copy and starting a re-download, and
     * null when no copy existed and a download was started. The download result arrives later on
     * the handler.
     */
    public String getFilePath(final WatchFaceStyleItem item, Handler handler) {
        String downUrl = item.getBinUrl();
        String name = fileNameFromUrl(downUrl);

        File externalFileDir = HitFitApplication.getInstance().getFilesDir();
        File dailM = new File(externalFileDir, "dailM1");
        if (!dailM.exists()) {
            dailM.mkdirs();
        }
        File file = new File(dailM, name);
        LogHelper.logDebug("dev_trace", "getFilePath: " + WatchFaceManager.getInstance().getBaseUrl2() + item.getBinUrl());
        if (file.exists()) {
            boolean verified = getInstance().verifyMd5(file.getAbsolutePath(), item.getBinMd5());
            if (verified) {
                return file.getAbsolutePath();
            } else {
                //删除并重新下载
                file.delete();
                downloadFile(item, handler, file);
                return "";
            }
        } else {
            LogHelper.logDebug("fitco_dial", "run: " + file.exists());
            downloadFile(item, handler, file);
        }
        return null;
    }

    /**
     * Returns the last '/'-separated segment: "a/b/face.bin" gives "face.bin" and a string with no
     * slash comes back whole. Because split drops trailing empty strings, "a/b/" gives "b".
     */
    public String fileNameFromUrl(String url) {
        String[] strings = url.split("/");
        return strings[strings.length - 1];
    }

    /**
     * Downloads the base URL plus the item's bin URL on a new thread; only if the download throws
     * does it send the handler a message with what 1052929 and arg1 -1.
     */
    public final void downloadFile(final WatchFaceStyleItem item, final Handler handler, final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.logDebug("fitco_dial", "run: downfile ");
                    FileDownloader.download(WatchFaceManager.getInstance().getBaseUrl2() + item.getBinUrl(), file.getAbsolutePath(), handler);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = 1052929;
                    message.arg1 = -1;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 初始化DFU升级控制器及回调
     */
    public void initDfu() {
        LogHelper.logDebug(tag, "initManager: ");

        // The controller is reused across updates; only the callback set below is replaced on each
        // call.
        if (dfuController == null) {
            dfuController = new DfuController();
        }
        dfuController.observeProgress();
        // Each callback forwards to the matching onDfu method; the state callback always passes
        // false as its second argument.
        dfuController.setCallback(new DfuCallback() {
            @Override
            public void onError(int error, int type) {
                LogHelper.logDebug(tag, "onError count: " + errorCount);
                onDfuError(error, type);

            }

            @Override
            public void onStateChanged(int state) {
                onDfuStateChanged(state, false);
            }

            @Override
            public void onProgress(int progress) {
                onDfuProgress(progress);
            }

            @Override
            public void onSuccess() {
                onDfuSuccess();
            }
        });
    }

    /**
     * Posts FAIL with progress 100 when no success or error arrives within 12 s of the last
     * progress report of 99 or more.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            postStatus(SyncStatusType.FAIL, 100);

        }
    };

    public void onDfuSuccess() {
        // Cancelling first keeps a pending timeout from posting FAIL after FINISH.
        handler.removeCallbacks(timeoutTask);
        LogHelper.logDebug(tag, "onSuccess:");
        LogManager.getInstance().writeLog(LogDataType.SYNC_DATA, "onSuccess: ", "");
        postStatus(SyncStatusType.FINISH, 100);
        DialUploadMessage uploadMessage = new DialUploadMessage();
        uploadMessage.setMsgType(1);
        org.greenrobot.eventbus.EventBus.getDefault().post(uploadMessage);
        if (dfuController != null) {
            dfuController.release();
        }
    }

    public void onDfuProgress(int progress) {
        // Each report at 99 or above pushes the deadline back by 12 s. For example, 99 followed by
        // 100 two seconds later sets the deadline 14 s after the 99.
        if (progress >= 99) {
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, 12 * 1000L);
        }
        LogHelper.logDebug(tag, "onProgressChanged: " + progress);
        // A negative value is reported as FAIL with progress 100; zero posts nothing.
        if (progress < 0) {
            postStatus(SyncStatusType.FAIL, 100);
        } else if (progress > 0) {
            postStatus(SyncStatusType.SENDING, progress);
        }
    }

    /**
     * Only state 4 produces an event (RESET_TIMEOUT with progress 0); every state is written to
     * the sync log.
     */
    public void onDfuStateChanged(int state, boolean bLetBie) {
        if (state == 4) {
            postStatus(SyncStatusType.RESET_TIMEOUT, 0);
        }
        LogManager.getInstance().writeLog(LogDataType.SYNC_DATA, "onStateChanged: ", state + " " + bLetBie);
        LogHelper.logDebug(tag, "onStateChanged: " + state + " " + bLetBie);
    }

    public void onDfuError(int error, int type) {
        handler.removeCallbacks(timeoutTask);
        LogManager.getInstance().writeLog(LogDataType.SYNC_DATA, "onError: ", error + " " + type);
        LogHelper.logDebug(tag, "onError: " + error + " " + type);
        // Clears the BLE controller's dial-update flag before the failure is reported.
        BleController.getInstance().setDialUpdateFlag(false);
        // Here the progress field carries a code: 2 for error 3 with type 2, and 0 for any other
        // error.
        if (error == 3 && type == 2) {
            postStatus(SyncStatusType.FAIL, 2);
        } else {
            postStatus(SyncStatusType.FAIL, 0);
        }
        LogUploader uploader = new LogUploader();
        // Uploads logs with arguments 2 and 0 after each failure, then frees the controller.
        uploader.upload(HitFitApplication.getInstance(), 2, 0);
        if (dfuController != null) {
            dfuController.release();
        }
    }

    /**
     * Builds a fresh SyncState per call and posts it to the default EventBus, so each status
     * reaches subscribers as a separate object.
     */
    public final void postStatus(SyncStatusType status, int progress) {
        SyncState state = new SyncState();
        state.setProgress(progress);
        state.setSyncStatus(status);
        org.greenrobot.eventbus.EventBus.getDefault().post(state);
    }

    /**
     * Runs a dial update after 2.5 s. The watch-face id is 0 unless the BLE sync is done and a
     * stored list is non-empty; then it is the list element at the stored index, which defaults to
     * 0.
     */
    public void startDialSync(final String path) {
        syncMode = 1;
        errorCount = 0;
        initDfu();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean connect = BleController.getInstance().isSyncDone();
                Byte id = (byte) 0;
                if (connect) {
                    List<Byte> list = (List<Byte>) PrefsHelper.getObject(HitFitApplication.getInstance(), IntentKeys.WATCH_FACE_LIST);
                    if (list != null && list.size() > 0) {
                        id = list.get(PrefsHelper.getInt2(HitFitApplication.getInstance(), IntentKeys.WATCH_FACE_INDEX, 0));
                    }
                }
                AppFlags.getInstance().setEnabled(true);
                filePath = path;
                watchFaceId = id;
                dfuController.startDialDfu(HitFitApplication.getInstance(), filePath, watchFaceId);
            }
        }, 2500);
    }

    /**
     * Firmware update with syncMode 0. The runnable reads filePath when it fires, so it sends
     * whatever path the field holds 2.5 s later.
     */
    public void startSyncByPath(String path) {
        errorCount = 0;
        syncMode = 0;
        initDfu();
        AppFlags.getInstance().setEnabled(true);
        filePath = path;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dfuController.startFirmwareDfu(HitFitApplication.getInstance(), filePath);
            }
        }, 2500);
    }

    /**
     * Dial update with a caller-given id, skipping the stored-list lookup that startDialSync does.
     */
    public void startSyncWithIndex(String path, Byte index) {
        errorCount = 0;
        syncMode = 1;
        filePath = path;
        watchFaceId = index;
        initDfu();
        AppFlags.getInstance().setEnabled(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dfuController.startDialDfu(HitFitApplication.getInstance(), filePath, watchFaceId);
            }
        }, 2500);
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first. Byte -91 (0xA5) gives (-91 >>
     * 4) & 0x0f = 10, so "a", then 5, so "a5". Null or empty input gives "".
     */
    public static String bytesToHex(byte[] in) {
        final StringBuilder builder = new StringBuilder();
        if (in != null && in.length > 0) {
            for (int i = 0; i < in.length; ++i) {
                builder.append(Integer.toHexString((in[i] >> 4) & 0x0f));
                builder.append(Integer.toHexString(in[i] & 0x0f));
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Reads the whole file, AES-decrypts it with the key from CryptoUtil, hashes the plain bytes
     * with MD5 and compares the hex with md5, ignoring case. Any exception, including a null md5
     * or a failed decrypt, returns false.
     */
    public boolean verifyMd5(String path, String md5) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            File rootFile = new File(path);
            InputStream inputStream = new FileInputStream(rootFile);
            byte[] cypherText = new byte[(int) rootFile.length()];
            inputStream.read(cypherText);
            byte[] decryptMD5 = CryptoUtil.decryptAes(CryptoUtil.getKey().getBytes("UTF-8"), cypherText);
            digest.update(decryptMD5);
            String str = bytesToHex(digest.digest());
            if (!str.toLowerCase().equals(md5.toLowerCase())) {
                return false;
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }
}

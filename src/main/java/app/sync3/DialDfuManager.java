/*
 * Pushes one watch face to the connected watch. A dialog method first selects the face and its
 * flags. startSync then either builds a custom dial from a picture (diy) or calls sendDfu, which
 * asks DialFileManager for a local file path. A blank path means a download is pending: its result
 * returns as a message on the handler, and a 15-second retry task reruns sendDfu once before
 * reporting DOWNLOAD_FAIL. A found file is decrypted to a cache path, the BLE dial-update flag is
 * set and the sync starts under a 40-second timeout, while onSyncEvent feeds progress into the
 * shared status field that isBusy reads.
 */
package app.sync3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.ble.BleController;
import app.dial2.DialFileManager;
import app.dial2.DialStore;
import app.dial2.DialMaker;
import app.log.LogHelper;
import app.util2.FileCipher;
import app.util2.FormatUtils;
import app.watchface.SyncState;

import com.dorlebex.hitfitpro.dial.common.SyncStatusType;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItem;
import com.dorlebex.wowmewear.R;

import app.sync2.SyncItem;
import bus.EventDispatcher;
import flags.FlagHolder;
import security.ResultCallback;

import java.io.File;
import java.util.HashMap;

/**
 * 表盘 DFU 升级管理器（单例）
 * 负责表盘文件的下载、解密与推送
 */
public class DialDfuManager {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static DialDfuManager instance;

    public static DialDfuManager getInstance() {
        if (instance == null) {
            instance = new DialDfuManager();
        }
        return instance;
    }

    private DialDfuManager() {
    }

    /**
     * Current phase, shared by the handler tasks and the public methods. It starts at SHOW_DIALOG,
     * so a fresh instance reports not busy.
     */
    private SyncStatusType status = SyncStatusType.SHOW_DIALOG;
    private Context context = HitFitApplication.getInstance();
    private WatchFaceStyleItem watchFace;
    private String firmwarePath;

    /**
     * Selects the custom-dial branch in startSync. The three diy dialog methods set it and
     * showWatchFaceDialog clears it.
     */
    private boolean diy = false;
    private boolean aiGenerated = false;
    private boolean rotated = false;
    private boolean skipCheck = false;
    private boolean hasBeenSet = false;
    private File picFile;
    private File picFile2;
    private int progress;
    /**
     * Drawable handed to DialMaker only when the selected face has no rawable path.
     * startPushDiyDialog replaces it with its resId.
     */
    private int rawableRes = R.drawable.white_normal_1;
    private String binUrl = "";
    private int pendingCount = 0;
    private SyncStatusType lastStatus;

    private boolean initInProgress = false;

    /**
     * With no face selected this answers false; otherwise it compares the file's MD5 with the one
     * the face carries.
     */
    public boolean verifyBin(String filePath) {
        if (watchFace != null) {
            return DialFileManager.getInstance().verifyMd5(filePath, watchFace.getBinMd5());
        }
        return false;
    }


    private int pendingTaskId = -1;
    /**
     * Sets status to FAIL and broadcasts it with progress 0.
     */
    private Runnable failTask = new Runnable() {
        @Override
        public void run() {
            status = SyncStatusType.FAIL;
            EventDispatcher.getDefault().post(new SyncItem(status, 0));
        }
    };


    /**
     * Bound to the main looper, so download-result messages and every posted task run on the UI
     * thread, one after another, against the same status, canceled and retryCount fields.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d("vendor_dfu", "handleMessage: " + msg.what + "  " + msg.arg1);
            // 表盘文件下载结果
            if (msg.what == 1052929) {

                // An arg1 of -1 marks a failed download. Only a DOWNLOAD_FAIL event is posted; the
                // status field is left as it was.
                if (msg.arg1 == -1) {
                    LogHelper.logDebug("vendor_dfu", "handleMessage: fail");
                    EventDispatcher.getDefault().post(new SyncItem(SyncStatusType.DOWNLOAD_FAIL, 0));
                    return;
                }

                String path = (String) msg.obj;
                firmwarePath = path;
                LogHelper.logDebug("vendor_dfu", "handleMessage: download success " + path);
                if (!FormatUtils.isBlank(path)) {
                    LogHelper.logDebug("vendor_dfu", "handleMessage: download success " + (watchFace == null));

                    LogHelper.logDebug("vendor_dfu", "handleMessage: download success " + verifyBin(path));
                    // The push proceeds only when a face is still selected and the hashes match.
                    // On a mismatch nothing is sent here, and any pending downloadRetryTask still
                    // runs.
                    if (watchFace != null && verifyBin(path)) {
                        sendDfu(watchFace);
                    }
                }
            }
        }
    };


    /**
     * Answers whether the selected face's picture URL is in the pushed list stored for the current
     * device address. With no face selected it answers true.
     */
    public boolean isPicCached() {
        String address = BleController.getInstance().getDeviceAddress();
        HashMap<String, String> pushShowList = DialStore.getInstance().getPushShowList(address);
        if (watchFace == null) {
            return true;
        }
        return pushShowList.get(watchFace.getPicUrl()) != null;
    }

    /**
     * Records the picture URL as pushed for the current device, so watchFace must be set first.
     */
    public void updateCache() {
        String address = BleController.getInstance().getDeviceAddress();
        DialStore.getInstance().savePushShown(address, watchFace.getPicUrl());
    }


    private int retryCount = 0;
    /**
     * Runs 15 s after sendDfu finds no local file. Trace: at 15 s retryCount is 0, so sendDfu
     * runs, resets retryCount to 0, finds no file and reposts this task; the increment then makes
     * retryCount 1. At 30 s the else branch reports DOWNLOAD_FAIL. The increment must follow
     * sendDfu, or the reset inside it would undo it.
     */
    private Runnable downloadRetryTask = new Runnable() {
        @Override
        public void run() {
            try {
                pendingTaskId = -1;
                if (retryCount == 0) {
                    sendDfu(watchFace);
                    retryCount++;
                } else {
                    status = SyncStatusType.DOWNLOAD_FAIL;
                    EventDispatcher.getDefault().post(new SyncItem(status, 0));
                    pendingTaskId = -1;
                    // With canceled set, a decrypt callback that arrives later returns without
                    // starting the sync.
                    canceled = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Clears canceled first, then returns without action while isBusy reports 1. In the diy branch
     * status becomes INITING and is broadcast, the 40 s timeout is armed, and after 1.5 s
     * DialMaker builds the dial from picFile and binUrl. In the other branch INITING is set
     * without a broadcast, and sendDfu may move it on to DOWNLOAD.
     */
    public void startSync() {
        canceled = false;
        LogHelper.logDebug("vendor_dfu", "onClick: " + aiGenerated + " " + diy + " " + status);
        if (isBusy() != 0) return;
        if (diy) {
            status = SyncStatusType.INITING;
            initInProgress = true;
            EventDispatcher.getDefault().post(new SyncItem(status, 0));
            // Removing before posting leaves a single timeout pending when startSync runs again.
            handler.removeCallbacks(startTimeoutTask);
            handler.postDelayed(startTimeoutTask, 40000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Uses the face's rawable path when it has one, otherwise rawableRes.
                    DialMaker creator = new DialMaker();
                    if (watchFace.getRawablePath() != null) {
                        creator.setCustomPath(watchFace.getRawablePath());
                    } else {
                        creator.setResourceId(rawableRes);
                    }
                    creator.createDial(picFile, binUrl);
                }
            }, 1500);
        } else {
            status = SyncStatusType.INITING;
            sendDfu(watchFace);
        }
    }

    /**
     * Any status except SYNCDATA cancels the start timeout. Every status and progress is
     * rebroadcast and stored. FINISH and FAIL also clear initInProgress and the BLE flag through
     * resetState, while TIMEOUT only clears initInProgress.
     */
    public void onSyncEvent(SyncState message) {
        if (message.getSyncStatus() != SyncStatusType.SYNCDATA) {
            handler.removeCallbacks(startTimeoutTask);
        }
        status = message.getSyncStatus();
        EventDispatcher.getDefault().post(new SyncItem(status, message.getProgress()));
        lastStatus = status;
        progress = message.getProgress();
        switch (message.getSyncStatus()) {
            case FINISH:
                initInProgress = false;
                resetState();
                break;
            case SENDING:
                status = SyncStatusType.SENDING;
                break;
            case TIMEOUT:
                initInProgress = false;
                break;
            // RESET_TIMEOUT is not SYNCDATA, so the timeout was already removed above. Here it is
            // armed again for a full 40 s from now.
            case RESET_TIMEOUT:
                Log.d("vendor_dfu", "onEventMessage: ** ");
                if (handler != null) {
                    handler.removeCallbacks(startTimeoutTask);
                    handler.postDelayed(startTimeoutTask, 40 * 1000);
                }
                break;
            case FAIL:
                initInProgress = false;
                resetState();
                break;
        }
    }

    /**
     * Fires 40 s after being armed unless onSyncEvent or a new start removes it. It sets FAIL,
     * which isBusy treats as idle, so a new startSync is allowed, and it clears the BLE
     * dial-update flag.
     */
    private Runnable startTimeoutTask = new Runnable() {
        @Override
        public void run() {
            status = SyncStatusType.FAIL;
            Log.v("QA_TEST", "runStartDfuTimeOut !!");
            EventDispatcher.getDefault().post(new SyncItem(status, 0));
            BleController.getInstance().setDialUpdateFlag(false);

        }
    };

    public SyncStatusType getStatus() {
        return status;
    }

    public void resetState() {
        LogHelper.logDebug("vendor1", "resetState: ");
        BleController.getInstance().setDialUpdateFlag(false);
    }

    public WatchFaceStyleItem getWatchFace() {
        return watchFace;
    }

    /**
     * Returns 1 for busy and 0 otherwise; startSync compares the result with 0.
     */
    public int isBusy() {
        return status == SyncStatusType.DOWNLOAD || status == SyncStatusType.INITING || status == SyncStatusType.SENDING || status == SyncStatusType.RESET_TIMEOUT
                ? 1 : 0;
    }


    public boolean isDiy() {
        return diy;
    }

    public boolean isQR() {
        return false;
    }

    public boolean isSkipCheck() {
        return skipCheck;
    }

    public void setSkipCheck(boolean checkMd5) {
        this.skipCheck = checkMd5;
    }

    public boolean isRotated() {
        return rotated;
    }

    public void setRotated(boolean rotated) {
        this.rotated = rotated;
    }

    /**
     * DialFileManager receives the handler, so a download started by getFilePath reports back
     * through the message branch above.
     */
    public void sendDfu(WatchFaceStyleItem watchFaceStyleItem) {

        retryCount = 0;
        final String path = DialFileManager.getInstance().getFilePath(watchFaceStyleItem, handler);
        firmwarePath = path;
        LogHelper.logDebug("vendor_dfu", "sendDFU: *** 2 " + path);
        if (FormatUtils.isBlank(path)) {
            status = SyncStatusType.DOWNLOAD;
            EventDispatcher.getDefault().post(new SyncItem(status, 0));
            // The retry task is armed only when no file path was found.
            handler.postDelayed(downloadRetryTask, 15 * 1000);
        } else {
            // Success is result 1. The follow-up work is posted to the handler so it runs on the
            // main thread alongside the other tasks.
            FileCipher.getInstance().decryptToCacheAsync(HitFitApplication.getInstance(), path, new ResultCallback() {
                @Override
                public void onResult(int result, String interMedPath) {
                    if (result == 1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked on the main thread, after the retry task may already
                                // have given up.
                                if (canceled) {
                                    return;
                                }
                                // A file now exists, so the pending download retry is dropped.
                                handler.removeCallbacks(downloadRetryTask);

                                handler.postDelayed(startTimeoutTask, 40 * 1000);
                                BleController.getInstance().setDialUpdateFlag(true);
                                canceled = false;
                                // The sync starts 200 ms after the dial-update flag is set, and
                                // only when decryption returned a path. INITING is broadcast right
                                // away, before that delayed start runs.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogHelper.logDebug("vendor_dfu", "startDialDFU  " + interMedPath);
                                        if (interMedPath != null)
                                            DialFileManager.getInstance().startDialSync(interMedPath);
                                    }
                                }, 200);

                                status = SyncStatusType.INITING;
                                EventDispatcher.getDefault().post(new SyncItem(status, 0));
                            }
                        });
                    } else {
                        // Posts FAIL but leaves the status field unchanged.
                        LogHelper.logDebug("vendor_dfu", "onCallBack: Decrypt error");
                        EventDispatcher.getDefault().post(new SyncItem(SyncStatusType.FAIL, 0));
                    }
                }
            });
        }
    }

    /**
     * Set by the retry task after its final failure; cleared by startSync and by a successful
     * decrypt.
     */
    private boolean canceled = false;


    /**
     * Posts SHOW_DIALOG marked selected, without changing any state.
     */
    public void showSyncDialog() {
        SyncItem item = new SyncItem(SyncStatusType.SHOW_DIALOG, 0);
        item.setSelected(true);
        EventDispatcher.getDefault().post(item);
    }

    /**
     * Acts only for a live activity; a null activity is skipped here. It builds a new face from
     * picUrl and resId, stamps the current time, stores it in DialStore and points picFile at
     * picUrl.
     */
    public void startPushDiyDialog(String picUrl, String binUrl, int resId, boolean rotated, Activity activity) {
        LogHelper.logDebug("TAG", "startWatchPushDIYDialog: ");
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            EventDispatcher.getDefault().post(new FlagHolder(true));
            diy = true;
            aiGenerated = false;
            rawableRes = resId;
            WatchFaceStyleItem watchFaceStyleItem = new WatchFaceStyleItem();
            watchFaceStyleItem.setPicUrl(picUrl);
            watchFaceStyleItem.setRawable(resId);
            watchFace = watchFaceStyleItem;
            this.rotated = rotated;
            skipCheck = false;
            watchFace.setDiy(true);
            watchFace.setBinUrl(binUrl);
            this.binUrl = binUrl;
            watchFace.setRawablePath(null);
            watchFace.setTime(System.currentTimeMillis());
            DialStore.getInstance().addStyle(watchFace);
            picFile = new File(watchFace.getPicUrl());
            LogHelper.logDebug("TAG", "startWatchPushDIYDialog: 1");
            EventDispatcher.getDefault().post(new SyncItem(SyncStatusType.SHOW_DIALOG, 0));

        }
    }

    /**
     * Like the push variant, but the dial image comes from path, picUrl2 repeats picUrl and the
     * face is marked new. The activity must not be null.
     */
    public void startNewDiyDialog(String picUrl, String binUrl, String path, boolean rotated, Activity activity) {
        LogHelper.logDebug("TAG", "startWatchPushDIYDialog: ");
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            EventDispatcher.getDefault().post(new FlagHolder(true));
            diy = true;
            aiGenerated = false;
            watchFace = new WatchFaceStyleItem();
            watchFace.setPicUrl(picUrl);
            watchFace.setPicUrl2(picUrl);
            watchFace.setRawable(0);
            watchFace.setRawablePath(path);
            this.rotated = rotated;
            skipCheck = false;
            watchFace.setDiy(true);
            watchFace.setBinUrl(binUrl);
            this.binUrl = binUrl;
            watchFace.setNewDiy(true);
            watchFace.setTime(System.currentTimeMillis());
            DialStore.getInstance().addStyle(watchFace);
            picFile = new File(watchFace.getPicUrl());
            LogHelper.logDebug("TAG", "startWatchPushDIYDialog: 1");
            EventDispatcher.getDefault().post(new SyncItem(SyncStatusType.SHOW_DIALOG, 0));

        }
    }

    /**
     * The face is not added to DialStore and rawableRes is left as it was. If picUrl2 is null, new
     * File throws: the catch swallows it after the fields were already changed, and no SHOW_DIALOG
     * is posted.
     */
    public void startAiDiyDialog(boolean isAI, String picUrl, String picUrl2, String binUrl, String path, boolean rotated, Activity activity) {
        try {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            EventDispatcher.getDefault().post(new FlagHolder(true));
            diy = true;
            aiGenerated = isAI;
            WatchFaceStyleItem watchFaceStyleItem = new WatchFaceStyleItem();
            watchFaceStyleItem.setPicUrl(picUrl);
            watchFaceStyleItem.setRawablePath(path);
            watchFace = watchFaceStyleItem;
            this.rotated = rotated;
            skipCheck = false;
            watchFace.setDiy(true);
            watchFace.setAI(isAI);
            watchFace.setBinUrl(binUrl);
            watchFace.setPicUrl2(picUrl2);
            this.binUrl = binUrl;
            picFile = new File(watchFace.getPicUrl());
            picFile2 = new File(watchFace.getPicUrl2());
            EventDispatcher.getDefault().post(new SyncItem(SyncStatusType.SHOW_DIALOG, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects a ready-made face for the non-diy path. picFile, binUrl and rotated are left
     * untouched.
     */
    public void showWatchFaceDialog(WatchFaceStyleItem item, Activity activity) {
        try {
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            EventDispatcher.getDefault().post(new FlagHolder(true));
            diy = false;
            skipCheck = false;
            aiGenerated = false;
            watchFace = item;
            EventDispatcher.getDefault().post(new SyncItem(SyncStatusType.SHOW_DIALOG, 0));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}

/*
 * Runs the firmware update screen for the connected watch: it finds the server firmware entry that
 * matches the watch, offers the update, downloads and checks the package, then pushes it to the
 * watch over BLE. onCreate starts loadFirmwareInfo on a background thread, which loads device
 * info, reads dial info from the watch, queries the server and stores the matching entry in
 * firmwareMessage before calling promptUpdate. A PROGRESS_DOWNLOAD message on the ui handler leads
 * to the battery check and download. Progress arrives as TIME_DOWNLOAD messages until completion,
 * when sendDFU starts the transfer. SyncState events then drive the button text, a 35-second
 * timeout task and one retry, and the flags isHandlerResume, isCheckOTC, isSentDfu and isRetry are
 * shared across all these steps.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.firmwareversion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import account.AccountManager;

import api.ApiCallbacks;

import app.ble.BleController;

import com.dorlebex.ble.sdk.ht.entity.HTDialUIInfo;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.dial.view.ProgressButton;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.firmwareversion.ctrl.FirmWareManager;
import com.dorlebex.http.utils.ble.entity.WatchFirmwareInfo2;
import com.dorlebex.http.utils.ble.entity.WatchFirmwareMessage2;
import com.dorlebex.wowmewear.R;

import deviceinfo.DeviceInfoLoader;

import app.dial2.DialDfuManager;

import app.download.DownloadCallback;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.dial2.DialDfuManager;

import app.prefs.PrefsHelper;

import app.net.BaseUrlFetcher;

import response.BaseResponse;

import skin.support.content.res.SkinCompatResources;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.LanguageUtils;
import util.StringUtils;

import app.watchface.SyncState;

public class FirmwareVersionActivity extends BaseActivity implements View.OnClickListener,
        DownloadCallback {
    public TextView mTvTitle, mTvConfirm, detailView, mTvErrorTipView;
    public ProgressButton progressButton;
    public ImageView ivBack;
    /**
     * Set true in onCreate and false in onDestroy. handleMessage, onEventMessage and sendDFU all
     * return early when it is false, so late messages and events do not act on a destroyed screen.
     */
    public boolean isHandlerResume = true;
    public DeviceInfoLoader deviceInfoLoader;
    /**
     * Read from the "from" intent extra, defaulting to 0. A value of 1 makes promptUpdate start
     * the download at once instead of asking first.
     */
    public int firm_from;
    /**
     * Set only when the download reports completion. It is read later by the delayed task in
     * sendDFU to locate the package.
     */
    public String filePath;
    public ConstraintLayout constraintLayout;
    /**
     * Set true on FINISH only when execAfterCompletion is nonzero. Until then showCompletionDialog
     * returns without doing anything.
     */
    public boolean isCloseDialog;

    @Override
    public void onClick(View v) {
        // The back icon follows the same rule as onBackPressed: it leaves only while no firmware
        // update is running, and otherwise shows a tip.
        if (v.getId() == R.id.iv_back) {
            if (!BleController.getInstance().isFirmwareUpdating()) {
                finish();
            } else {
                String s = getString(R.string.firm_dontExitDesc);
                DialogManager.getInstance().showTip(this, s);
            }
        } else if (v.getId() == R.id.tv_confirm && !isCheckOTC) {
            BleController.getInstance().flushPendingData();
            promptUpdate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_firmware);
        isHandlerResume = true;
        deviceInfoLoader = new DeviceInfoLoader();
        mTvTitle = (TextView) findViewByIds(R.id.tv_title);
        mTvConfirm = (TextView) findViewByIds(R.id.tv_confirm);
        progressButton = (ProgressButton) findViewByIds(R.id.view_progress);
        detailView = (TextView) findViewByIds(R.id.tv_otc_content);
        mTvErrorTipView = (TextView) findViewByIds(R.id.tv_otc_content_tip);
        constraintLayout = (ConstraintLayout) findViewByIds(R.id.layout_ota_content);
        firm_from = getIntent().getIntExtra("from", 0);
        ivBack = (ImageView) findViewByIds(R.id.iv_back);
        ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        mTvTitle.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        ivBack.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        // Allows exactly one automatic retry after the first FAIL event in onEventMessage.
        isRetry = true;
        initView();
        // Starts the background server lookup. Its result reaches the UI only through ui posts and
        // DialogManager.
        loadFirmwareInfo();
        // Each sync status the store emits, observed with this activity as lifecycle owner, goes
        // to onElegant, which acts only on status 32.
        BleController.getInstance().getSyncStore()
                .getStatus().observe(this, integer -> dispatchElegant(integer));
        // Marks the page as showing; onDestroy clears it again.
        AccountManager.getInstance().setFirmwarePageShowing(true);
    }

    public final void initView(){
        mTvTitle.setText(getString(R.string.firm_firmwareTitle));
        mTvErrorTipView.setText(getString(R.string.firm_updateErrorTip));
        // The card background is built in code from skin colors so it follows the current skin
        // theme.
        constraintLayout.setBackground(DrawableUtils.createRoundRectDrawable(
                DensityUtils.dip2px(this, 1f),
                DensityUtils.dip2px(this, 10f),
                0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.translate_color) ));
        progressButton.setColors(
                SkinCompatResources.getColor(this, R.color.theme_color),
                SkinCompatResources.getColor(this, R.color.theme_dialog_btn_bg)
        );
        mTvConfirm.setTextColor(SkinCompatResources
                .getColor(this, R.color.btn_text_color));
    }

    @Override
    public void onBackPressed() {
        if (!BleController.getInstance().isFirmwareUpdating()) super.onBackPressed();
        else {
            String s = getString(R.string.firm_dontExitDesc);
            DialogManager.getInstance().showTip(this, s);
        }
    }

    /**
     * 开始检查电量并下载固件
     */
    private final int PROGRESS_DOWNLOAD = 17;


    /**
     * 固件下载进度
     */
    private final int TIME_DOWNLOAD = 19;

    @Override
    public void onDestroy() {
        // Cleared first so queued handler messages and events arriving during teardown are
        // ignored.
        isHandlerResume = false;
        AccountManager.getInstance().setFirmwarePageShowing(false);
        // Resets the device store's sync type to 0 when the page closes.
        AccountManager.getInstance().getDeviceStore().setSyncType(0);
        super.onDestroy();
    }

    /**
     * The server entry whose firmVer matched the watch. It stays null until a server lookup
     * succeeds with a match, and promptUpdate, showCompletionDialog and the FINISH branch each
     * check it for null.
     */
    public WatchFirmwareMessage2 firmwareMessage;
    // DFU失败时是否重试一次
    public boolean isRetry = false;



    /**
     * Main-thread handler with two message kinds. PROGRESS_DOWNLOAD runs the battery check and
     * download, and TIME_DOWNLOAD carries download progress as a boxed Integer in obj. In
     * TIME_DOWNLOAD, 101 marks a finished download and every other value is shown on the progress
     * button.
     */
    public Handler ui = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isHandlerResume) return;
            switch (msg.what) {
                case 17:
                    triggerDownload(FirmwareVersionActivity.this);
                    break;
                case TIME_DOWNLOAD: {
                    int p = (int) msg.obj;
                    if (p != 101) {
                       getProgressButton(FirmwareVersionActivity.this).setProgress(p);
                        mTvConfirm.setText(getString(R.string.firm_downloadingFirm));
                    } else {
                        filePath = FirmWareManager.getInstance().getFilePath();
                        // The package is checked against the MD5 from firmwareMessage. DFU starts
                        // only when the path is non-blank and the check passes. Otherwise the bar
                        // is filled to 100 and the download error text is shown.
                        boolean verifyRet = FirmWareManager.getInstance().verifyInstallPackage(FirmWareManager.getInstance().getFilePath(), firmwareMessage.getMd5());
                        Log.d("nordwaveM1ota", "onEventMessage: " + verifyRet);
                        if (!StringUtils.isBlank(filePath) && verifyRet) {
                            triggerDfu(FirmwareVersionActivity.this);
                        }else {
                            getProgressButton(FirmwareVersionActivity.this).setProgress(100);
                            mTvConfirm.setText(getString(R.string.firm_downloadError));
                        }
                    }
                }
                break;
            }
        }
    };


    /**
     * Blocks repeated confirm clicks. It is set by promptUpdate and cleared by the 2.5-second
     * task, the timeout task, FINISH, TIMEOUT and a FAIL without retry.
     */
    public boolean isCheckOTC = false;
    /**
     * Timeout task. sendDFU posts it after 35000 ms, and each SENDING or INITING event removes and
     * re-posts it, so it fires only after 35 s with no progress event. It shows failure and clears
     * isSentDfu, isCheckOTC and the UPDATE_FIRMWARE preference so the user can start again.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            BleController.getInstance().setDialUpdateFlag(false);
            getProgressButton(FirmwareVersionActivity.this).setProgress(100);
            mTvConfirm.setText(getString(R.string.dial_state_failure));
            PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "UPDATE_FIRMWARE", false);
            isSentDfu = false;
            isCheckOTC = false;
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SyncState event) {
        if (!isHandlerResume) return;
        switch (event.getSyncStatus()) {
            // 开始传输
            case SENDING: {
                // 移除超时任务
                ui.removeCallbacks(runnable);
                // 重新启动超时任务
                ui.postDelayed(runnable, 35000);
                // 实际进度
                getProgressButton(this).setProgress(event.getProgress());
                // 实际状态
                mTvConfirm.setText(getString(R.string.dial_state_syncing));
            }
            break;

            // 校验阶段
            case INITING: {
                // 移除超时任务
                ui.removeCallbacks(runnable);
                // 重新启动超时任务
                ui.postDelayed(runnable, 35000);
                // 实际状态
                mTvConfirm.setText(getString(R.string.firmware_update));
            }
            break;
            // 传输完成
            case FINISH: {
                PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "UPDATE_FIRMWARE", false);
                // 移除超时任务
                ui.removeCallbacks(runnable);
                // 退出更新
                BleController.getInstance().setDialUpdateFlag(false);
                // 实际进度
                getProgressButton(this).setProgress(100);
                // 实际状态
                mTvConfirm.setText(getString(R.string.firmware_update));
                // 退出更新
                isCheckOTC = false;
                // With no stored message this falls back to 0. Zero reconnects the device at once.
                // Any other value shows a loading dialog, sets isCloseDialog and waits for status
                // 32 to call showCompletionDialog.
                int execAfterCompletion = firmwareMessage != null ? firmwareMessage.getExecAfterCompletion() : 0;
                if (execAfterCompletion == 0) {
                    // 0 重连设备
                    BleController.getInstance().reconnectDevice();
                } else {
                    // 非0时等待设备就绪后弹窗处理
                    isCloseDialog = true;
                    showLoadingDialog();
                }
            }
            break;
            // 传输超时
            case TIMEOUT: {
                // 移除超时任务
                ui.removeCallbacks(runnable);
                // 清空并发标记
                PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "UPDATE_FIRMWARE", false);
                // 退出更新
                isCheckOTC = false;
                BleController.getInstance().setDialUpdateFlag(false);
                mTvConfirm.setText(getString(R.string.firmware_update));
            }
            break;
            // 传输终止
            case FAIL: {
                // 移除超时任务
                ui.removeCallbacks(runnable);
                // 清空并发标记
                PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "UPDATE_FIRMWARE", false);
                // 退出更新
                BleController.getInstance().setDialUpdateFlag(false);
                // Here the progress field carries a failure code: 2 adds a low-battery tip. Both
                // branches set the same button label.
                if (event.getProgress() == 2) {
                    DialogManager.getInstance().showTip(this, getString(R.string.dialog_lowBattery));
                    mTvConfirm.setText(getString(R.string.firmware_update));
                } else {
                    mTvConfirm.setText(getString(R.string.firmware_update));
                }
                // The first failure calls sendDFU once more and clears isRetry. Any later failure
                // clears isCheckOTC and reconnects the device.
                if (isRetry) {
                    isRetry = false;
                    sendDFU();
                } else {
                    isCheckOTC = false;
                    BleController.getInstance().reconnectDevice();
                }
            }
            break;
        }
    }

    /**
     * Guard against starting a second transfer. sendDFU sets it, and the timeout task and the
     * dialog's confirm handler clear it.
     */
    public boolean isSentDfu;

    /**
     * Compares the server firmVer with the device version normalized through Integer.parseInt, so
     * a device version "0105" becomes "105" and matches a firmVer of "105". A match shows the
     * detail text and moves toward download. A null message or no match shows the already-updated
     * tip and closes the loading dialog.
     */
    public final void promptUpdate() {
        if (firmwareMessage == null) {
            DialogManager.getInstance().dismissAll();
            DialogManager.getInstance().showTip(this, getString(R.string.firmware_alreadyUpdate));
            Log.d("nordwave_test", "onSuccess:  dissmiss 2 ");
            dismissLoadDialog();
            return;
        }
        String versionCode = firmwareMessage.getFirmVer();
        String version = BleController.getInstance().getFirmwareVersion();
        // 有固件更新
        if (versionCode != null && versionCode.equals(String.valueOf(Integer.parseInt(version)))) {
            if (!StringUtils.isBlank(firmwareMessage.getDetail())) {
                detailView.setText(firmwareMessage.getDetail());
            }
            // When opened with from = 1 the download starts without a dialog. arg1 and arg2 carry
            // the parsed versions, but the handler only reads what.
            if (firm_from == 1){
                isCheckOTC = true;
                Message message = Message.obtain();
                message.what =  PROGRESS_DOWNLOAD;
                message.obj = firmwareMessage;
                message.arg1 = Integer.parseInt(versionCode);
                message.arg2 = Integer.parseInt(version);
                ui.sendMessage(message);
                Log.d("nordwave_test", "onSuccess:  dissmiss 7 ");
                dismissLoadDialog();
            } else {
                isCheckOTC = true;
                DialogManager.getInstance().dismissAll();
                DialogManager.getInstance().showTipDialog(this,
                        getString(R.string.firm_newVersion),
                        getString(R.string.dialog_cancel), getString(R.string.dialog_OK));
                // Confirming resets isSentDfu so the later sendDFU is not skipped, then queues the
                // same PROGRESS_DOWNLOAD message as the direct path.
                DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        isSentDfu = false;
                        isCheckOTC = true;
                        DialogManager.getInstance().dismissAll();
                        Message message = Message.obtain();
                        message.what =  PROGRESS_DOWNLOAD;
                        message.obj = firmwareMessage;
                        message.arg1 = Integer.parseInt(versionCode);
                        message.arg2 = Integer.parseInt(version);
                        ui.sendMessage(message);
                    }

                    @Override
                    public void onCancel() {
                        DialogManager.getInstance().dismissAll();
                    }
                });
                // Clears isCheckOTC 2.5 s later whatever the user chose in the dialog, which
                // re-enables the confirm button.
                ui.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isCheckOTC = false;
                    }
                }, 2500);
                Log.d("nordwave_test", "onSuccess:  dissmiss 3 ");
                dismissLoadDialog();
            }
        } else {
            DialogManager.getInstance().dismissAll();
            DialogManager.getInstance().showTip(this, getString(R.string.firmware_alreadyUpdate));
            Log.d("nordwave_test", "onSuccess:  dissmiss 8");
            dismissLoadDialog();
        }
    }

    /**
     * Runs only after FINISH set isCloseDialog and a message is stored. execAfterCompletion values
     * 1, 2 and 3 each show a dialog whose OK opens MainActivity. Values 1 and 3 call onWatchReady
     * first, and 2 unbinds the device. Any other value only dismisses the open dialogs.
     */
    public final void showCompletionDialog() {
        Log.d("nordwave_test", "onSuccess:  dissmiss 4 ");
        if (firmwareMessage == null || !isCloseDialog) return;
        dismissLoadDialog();
        DialogManager.getInstance().dismissAll();
        if (firmwareMessage.getExecAfterCompletion() == 1) {
            String content = getString(R.string.firm_completionResetDevice);
            DialogManager.getInstance().showTipSimple(this, content, getString(R.string.dialog_OK));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    BleController.getInstance().onWatchReady();
                    Log.d("nordwave_test", "onOk: ");
                    startActivity(new Intent(FirmwareVersionActivity.this, MainActivity.class));
                }
            });
        } else if (firmwareMessage.getExecAfterCompletion() == 2) {
            String content = getString(R.string.firm_completionUnpair);
            DialogManager.getInstance().showTipSimple(this, content, getString(R.string.dialog_OK));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    BleController.getInstance().unbindDevice(null);
                    startActivity(new Intent(FirmwareVersionActivity.this, MainActivity.class));
                }
            });
        } else if (firmwareMessage.getExecAfterCompletion() == 3) {
            String content = getString(R.string.firm_completionResetAndUnpair);
            DialogManager.getInstance().showTipSimple(this, content, getString(R.string.dialog_OK));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    BleController.getInstance().onWatchReady();
                    startActivity(new Intent(FirmwareVersionActivity.this, MainActivity.class));
                }
            });
        }
    }

    /**
     * The file name is taken from the last URL segment and set before init and download. The
     * progress callback is attached after download is called. A null message does nothing.
     */
    public final void downloadFirmware(WatchFirmwareMessage2 messages) {
        if (messages != null) {
            String name = extractFileName(messages.getUrl());
            FirmWareManager.getInstance().setName(name);
            FirmWareManager.getInstance().init(this, null);
            FirmWareManager.getInstance().download(messages.getUrl());
            FirmWareManager.getInstance().setCallBack(this);
        }
    }

    /**
     * Returns the text after the last slash, so "path/to/pkg.bin" gives "pkg.bin". split drops
     * trailing empty parts, so "path/to/" gives "to", and a string with no slash is returned
     * whole.
     */
    public final String extractFileName(String url) {
        String[] parts = url.split("/");
        return parts[parts.length - 1];
    }


    public final void loadFirmwareInfo() {
        // The network and BLE work runs off the main thread. If loadDeviceInfo returns null, no
        // dialog is shown and nothing else happens.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DeviceWebInfo webInfo = deviceInfoLoader.loadDeviceInfo();
                    if (webInfo != null) {
                        // The loading dialog must be shown on the main thread, hence the post.
                        ui.post(new Runnable() {
                            @Override
                            public void run() {
                                showLoadingDialog();
                            }
                        });
                        BleController.getInstance().flushPendingData();
                        // Only a success value of 1 goes on to the server lookup. Any other value
                        // just closes the loading dialog.
                        BleController.getInstance().fetchDialInfo((success, result) -> {
                            if (success == 1) {
                                HTDialUIInfo info = (HTDialUIInfo) result;
                                // 序列号
                                String serialCode = DateTimeUtils.padTwoDigitsLong(info.getUiNum()) +
                                        "-" + info.getUiSerial(); // 表盘版本
                                // The device id from the web info is sent to the server as an
                                // integer, together with the serial code and the language index.
                                Integer firmwareId = Integer.parseInt(webInfo.getId());
                                new BaseUrlFetcher()
                                        // 设备id
                                        .fetchFirmwareInfo(firmwareId,
                                                // 表盘序列号
                                                serialCode,
                                                // 语言编码
                                                LanguageUtils.getLanguageIndex(), new ApiCallbacks.ResponseCallback() {
                                            // 获取固件信息失败
                                            @Override
                                            public <T> void onFail(T t) {
                                                Log.d("nordwave_test", "onSuccess:  dissmiss 5 ");
                                                // 关闭加载框
                                                dismissLoadDialog();
                                                // Shows the server's message when the failure
                                                // response carries a non-blank one, and otherwise a
                                                // poor-signal tip.
                                                if (t != null) {
                                                    BaseResponse baseResponse = (BaseResponse) t;
                                                    if (!StringUtils.isBlank(baseResponse.getMsg())) {
                                                        DialogManager.getInstance().showTip(FirmwareVersionActivity.this, baseResponse.getMsg());
                                                        return;
                                                    }
                                                }
                                                DialogManager.getInstance().showTip(FirmwareVersionActivity.this, getString(R.string.network_poorSignal));
                                            }

                                            // 获取固件信息成功
                                            @Override
                                            public <T> void onSuccess(T t) {
                                                // Results arriving after activityRun turns false are
                                                // dropped.
                                                if (activityRun) {
                                                    WatchFirmwareInfo2 firmwareList = (WatchFirmwareInfo2) t;
                                                    if (firmwareList != null) {
                                                        List<WatchFirmwareMessage2> firmwareMessages2 = firmwareList.getData2();
                                                        if (firmwareMessages2 != null && firmwareMessages2.size() > 0) {
                                                            // Takes the first entry whose firmVer equals the
                                                            // normalized device version and hands it to
                                                            // promptUpdate. If none matches, the loading dialog
                                                            // just closes with no tip.
                                                            for (int i = 0; i < firmwareMessages2.size(); i++) {
                                                                WatchFirmwareMessage2 message2 = firmwareMessages2.get(i);
                                                                String firmwareId = message2.getFirmVer();
                                                                String curFirmwareId = BleController.getInstance().getFirmwareVersion();
                                                                if (firmwareId != null && firmwareId.equals(String.valueOf(Integer.parseInt(curFirmwareId)))){
                                                                    firmwareMessage = message2;
                                                                    promptUpdate();
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    Log.d("nordwave_test", "onSuccess:  dissmiss 1 ");
                                                    dismissLoadDialog();
                                                }
                                            }
                                        });
                            } else {
                                Log.d("nordwave_test", "onSuccess:  dissmiss 6 ");
                                dismissLoadDialog();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception on the background thread is printed and not passed on.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Blocks the download when the battery is below 30, except for -1. For example, 25 shows the
     * low-power tip, while 30 or -1 proceeds to download.
     */
    public final void checkPowerAndDownload() {
        int battery = BleController.getInstance().getBatteryEntity().getPower();
        if (battery < 30 && battery != -1) {
            DialogManager.getInstance().showTip(this, getString(R.string.dial_error_lowPower));
            return;
        }
        if (firmwareMessage != null) downloadFirmware(firmwareMessage);
    }

    /**
     * Starts the transfer once per attempt. It sets the UPDATE_FIRMWARE preference, which FINISH,
     * TIMEOUT, FAIL and the timeout task clear. It then resets the BLE transfer state, arms the
     * 35-second timeout and raises the dial update flag. After that it prepares both DFU managers
     * and sends the file one second later.
     */
    public final void sendDFU() {
        if (!isHandlerResume) return;
        if (isSentDfu) {
            return;
        }
        // 设置标记位
        PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "UPDATE_FIRMWARE", true);
        isSentDfu = true;
        Log.d("nordwave_dfu", "sendDFU:   *** ");
        // 重置底层传输状态
        BleController.getInstance().resetSyncFlags();
        // 添加超时处理
        ui.postDelayed(runnable, 35000);
        BleController.getInstance().setDialUpdateFlag(true);
        DialDfuManager.getInstance().initDfu();
        // 重置状态
        app.sync3.DialDfuManager.getInstance().setSkipCheck(true);
        // The file is sent after a one-second delay. If filePath is null, nothing is sent, but the
        // timeout task stays armed and will report failure.
        ui.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (filePath != null) {
                    File file = new File(filePath);
                    Log.d("nordwave_dfu", "run: " + file.exists() + "   " + filePath);
                    if (file.exists()) Log.d("nordwave_dfu", "run: " + file.length());
                    DialDfuManager.getInstance().startSyncByPath(filePath);
                }
                Log.d("nordwave_dfu", "startDialDFU **");
            }
        }, 1000);
        // 更新UI
        getProgressButton(FirmwareVersionActivity.this).setProgress(0);
        mTvConfirm.setText(getString(R.string.dial_progressPrepare));
    }

    /**
     * Passes the observed sync status to onElegant with an empty payload.
     */
    private void dispatchElegant(Integer value) {
        onElegant(value, "");
    }

    /**
     * Forwards download progress through the handler so the UI is updated on the main thread,
     * whatever thread the callback runs on.
     */
    @Override
    public void onDownloadCallBack(int progress) {
        sendMessage(TIME_DOWNLOAD, progress, ui);
    }


    /**
     * Only status 32 is handled. The completion dialog is shown only while BLE is connected, and
     * all other statuses are ignored.
     */
    public void onElegant(int status, Object obj) {
        switch (status) {
            case 32:
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        if (BleController.getInstance().isBleConnected()) {
                            showCompletionDialog();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Static helpers that call the matching instance methods on the given activity.
     */
    public static void triggerDownload(FirmwareVersionActivity a) {
        a.checkPowerAndDownload();
    }

    public static ProgressButton getProgressButton(FirmwareVersionActivity a) {
        return a.progressButton;
    }

    public static void triggerDfu(FirmwareVersionActivity a) {
        a.sendDFU();
    }

    public static void triggerCompletionDialog(FirmwareVersionActivity a) {
        a.showCompletionDialog();
    }

    public static void triggerPrompt(FirmwareVersionActivity a) {
        a.promptUpdate();
    }
}

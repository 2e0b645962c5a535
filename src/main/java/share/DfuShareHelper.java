/*
 * Captures views into bitmaps for sharing and drives a watch firmware update behind a progress
 * dialog. Share paths render a view with captureView, write it to the app cache as JPEG or PNG and
 * send it through an ACTION_SEND chooser. The update path begins at startUpdate, which posts
 * message 17 to show a new-firmware prompt. Download progress arrives through onDownloadCallBack
 * as message 19; at 101 the file is checked against the message's MD5 before startDfu hands it to
 * DialDfuManager. SyncState events from EventBus then move the dialog through sending, finish,
 * timeout and failure, with one automatic retry after the first failure.
 */
package share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import app.watchface.SyncState;

import app.ble.BleController;
import app.data.DataManager;
import app.dial2.DialDfuManager;
import app.dialog.PushProgressDialog;
import app.download.DownloadCallback;
import app.log.LogHelper;
import logging.LogManager;
import app.prefs.PrefsHelper;
import app.util.PreferenceStore;
import app.util2.AppInfo2;
import app.util2.DialogManager;
import app.util2.FormatUtils;
import dialog.CommonDialog;

import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.dial.WatchFaceItemActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.firmwareversion.FirmwareVersionActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.firmwareversion.ctrl.FirmWareManager;
import com.dorlebex.http.utils.ble.entity.WatchFirmwareMessage;
import com.dorlebex.wowmewear.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class DfuShareHelper implements DownloadCallback {

    public Activity activity;
    public PushProgressDialog progressDialog;
    public WatchFirmwareMessage firmwareMessage;
    public String firmwarePath;
    public CommonDialog dialog;
    /**
     * Gate for the update path: while false, startDfu and onEventMessage return without touching
     * the device or the dialog.
     */
    public boolean dfuRunning = false;
    public boolean canShow = true;

    public DfuShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Draws v into a new ARGB_4444 bitmap of w by h pixels, so the view must already be laid out.
     * A zero width or height makes Bitmap.createBitmap throw, and anything outside w by h is cut
     * off.
     */
    public Bitmap captureView(View v, int w, int h) {
        Bitmap screenshot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(screenshot);
        v.draw(c);
        return screenshot;
    }

    public String saveBitmapJpeg(Bitmap bm) {
        // A millisecond timestamp in the name gives each call its own file under cache/share,
        // instead of overwriting the previous one.
        File file = new File(HitFitApplication.getInstance().getCacheDir() + "/share/main_" + System.currentTimeMillis() + ".jpg");
        if (!file.exists()) {
            if (null != file.getParentFile()) {
                file.getParentFile().mkdirs();
            }
        }
        // Returns the absolute path on success and an empty string on IOException. Missing parent
        // directories are created first.
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String saveBitmapPng(Bitmap bm) {
        // Fixed file name: every call overwrites the same cache/share2/main2.png, so a path
        // returned earlier then points at the newest image.
        File file = new File(HitFitApplication.getInstance().getCacheDir() + "/share2/main2.png");
        if (!file.exists()) {
            if (null != file.getParentFile()) {
                file.getParentFile().mkdirs();
            }
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same as saveBitmapPng but writes to a path chosen by the caller, creating missing parent
     * directories first. Returns the absolute path, or an empty string on IOException.
     */
    public String saveBitmapPngTo(Bitmap bm, String target) {
        File file = new File(target);
        if (!file.exists()) {
            if (null != file.getParentFile()) {
                file.getParentFile().mkdirs();
            }
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Captures the whole layout at its current size and stores the PNG path under the
     * WATCH_FACE_SHARE_PRE preference. A failed save returns a blank path, so the previously
     * stored value stays.
     */
    public void shareWatchFace(ConstraintLayout view, WatchFaceItemActivity activity) {
        String filePath = saveBitmapPng(captureView(view, view.getWidth(), view.getHeight()));
        if (!FormatUtils.isBlank(filePath)) {
            PrefsHelper.putString2(activity, "WATCH_FACE_SHARE_PRE", filePath);
        }
    }

    public final void startDfu() {
        // Runs only after setDfuRunning(true). progressDialog must already be assigned, as it is
        // shown here directly.
        if(!dfuRunning) return;

        PreferenceStore.putLong(
                HitFitApplication.getInstance(), "dfu_time", System.currentTimeMillis());
        LogManager.getInstance().writeLog(LogDataType.SYNC_DATA, "MainShareHelper", "sendDFU ");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCancelOnOutside(false);

        // Sync flags are reset and the dial update flag is raised before DialDfuManager is
        // initialised. FINISH, TIMEOUT and FAIL in onEventMessage lower the flag again.
        BleController.getInstance().resetSyncFlags();
        BleController.getInstance().setDialUpdateFlag(true);
        DialDfuManager.getInstance().initDfu();

        // The transfer starts 3000 ms after initDfu. Meanwhile the dialog shows progress 0 and the
        // preparing title set below. With a null firmwarePath nothing is sent and only the log
        // line runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firmwarePath != null) {

                    File file = new File(firmwarePath);
                    LogHelper.logDebug(
                            "acme_dfu",
                            "run: " + file.exists() + "   " + firmwarePath);
                    if (file.exists()) {
                        LogHelper.logDebug("acme_dfu", "run: " + file.length());
                    }
                    DialDfuManager.getInstance().startSyncByPath(firmwarePath);
                }
                LogHelper.logDebug("acme_dfu", "startDFU  ");
            }
        }, 3000);
        progressDialog.setProgressValue(0);
        progressDialog.setTitleText(activity.getResources().getString(R.string.dial_progressPrepare));
    }

    public void shareDialWithCapture(LinearLayout layoutRoot, final View viewShareImg, WatchFaceItemActivity activity, Handler handler) {
        // Without a current user the method returns right after showing the loading dialog and
        // builds nothing.
        activity.showLoadingDialog();
        User user = DataManager.getInstance().getCurrentUser();
        if (null == user) {
            return;
        }
        layoutRoot.setVisibility(View.VISIBLE);
        // The share card is inflated without a parent and then added to layoutRoot so it is laid
        // out on screen, which gives captureView a real width and height.
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_share_dial, null);
        TextView tvShareText = layout.findViewById(R.id.tv_text);
        ImageView iv = layout.findViewById(R.id.img_watch);
        final View content = layout.findViewById(R.id.layout_share_content);
        content.setBackgroundColor(SkinCompatResources.getColor(activity, R.color.theme_color));
        // The caption is set only when the user has a non-blank last name; otherwise the layout's
        // own text stays.
        if (!FormatUtils.isBlank(user.getLastName())) {
            String desc = user.getLastName() + " " + activity.getString(R.string.watchFace_shareDesc);
            tvShareText.setText(desc);
        }
        // The watch preview is captured right away, at viewShareImg's current size, and placed
        // inside the card.
        iv.setImageBitmap(captureView(viewShareImg, viewShareImg.getWidth(), viewShareImg.getHeight()));

        layoutRoot.addView(layout);
        // 捕获view到图片
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bi = captureView(content, content.getWidth(), content.getHeight());
                    shareBitmap(DfuShareHelper.this.activity, bi);
                    layoutRoot.removeAllViews();
                    activity.dismissLoadDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.dismissLoadDialog();
                }
            }
        }, 1500);
    }

    /**
     * Same pattern as shareDialWithCapture, but for a ready bitmap. The card is added, then
     * captured and saved as JPEG after 1500 ms, and shared as a file a further 1000 ms later.
     */
    public void pushShareDial(LinearLayout layoutRoot, Bitmap bitmap, final BaseActivity activity, Handler handler) {
        activity.showLoadingDialog();
        User user = DataManager.getInstance().getCurrentUser();
        if (null == user) {
            return;
        }
        layoutRoot.setVisibility(View.VISIBLE);
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_share_dial_push, null);
        ImageView imgWatch = layout.findViewById(R.id.iv_watch_share);
        imgWatch.setImageBitmap(bitmap);

        layoutRoot.addView(layout);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Bitmap bi = captureView(layout, layout.getWidth(), layout.getHeight());
                final String path = saveBitmapJpeg(bi);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            shareFile(DfuShareHelper.this.activity, path);
                            layoutRoot.removeAllViews();
                            activity.dismissLoadDialog();
                            // Message 101 reaches the caller's handler only when sharing did not
                            // throw.
                            handler.sendEmptyMessage(101);
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.dismissLoadDialog();
                        }
                    }
                }, 1000);
            }
        }, 1500);
    }

    /**
     * Saves bm as JPEG and then recycles it, so the caller must not use the bitmap afterwards. The
     * chooser receives the saved file, not the bitmap.
     */
    public final void shareBitmap(Activity activity, Bitmap bm) {
        String file = saveBitmapJpeg(bm);
        try {
            bm.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, AppInfo2.getPackageName() + ".fileprovider", new File(file));
        } else {
            uri = Uri.fromFile(new File(file));
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    // share file
    public final void shareFile(Activity activity, String file) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, AppInfo2.getPackageName() + ".fileprovider", new File(file));
        } else {
            uri = Uri.fromFile(new File(file));
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    @Override
    public void onDownloadCallBack(int progress) {
        Message message = Message.obtain();
        message.what = 19;
        message.obj = progress;
        handler.sendMessage(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SyncState updateState) {
        if(!dfuRunning || progressDialog == null) return;
        LogHelper.logDebug("acme_dfu", "onEventMessage: " + updateState.getSyncStatus());
        switch (updateState.getSyncStatus()) {
            // FINISH shows 100%, lowers the dial update flag, allows outside taps, dismisses the
            // dialog and reconnects the device.
            case FINISH:
                progressDialog.setProgressValue(100);
                LogManager.getInstance()
                        .writeLog(
                                LogDataType.SYNC_DATA,
                                "MainShareHelper",
                                "onEventMessage " + updateState.getSyncStatus());
                BleController.getInstance().setDialUpdateFlag(false);
                progressDialog.setCancelOnOutside(true);
                progressDialog.dismiss();
                BleController.getInstance().reconnectDevice();
                break;
            case SENDING:
                progressDialog.setProgressValue(updateState.getProgress());
                progressDialog.setTitleText(activity.getResources().getString(R.string.firm_updating));
                progressDialog.setCancelOnOutside(false);
                break;
            case INITING:
                progressDialog.setTitleText(activity.getResources().getString(R.string.dial_state_wait));
                progressDialog.setCancelOnOutside(true);
                break;
            case TIMEOUT:
                BleController.getInstance().setDialUpdateFlag(false);
                progressDialog.setTitleText(activity.getResources().getString(R.string.dial_progressTimeout));
                progressDialog.setCancelOnOutside(true);
                break;
            case FAIL:
                BleController.getInstance().setDialUpdateFlag(false);
                // A FAIL event carrying progress 2 selects the low-battery text; any other value
                // shows the general sync failure.
                if (updateState.getProgress() == 2) {
                    progressDialog.setTitleText(activity.getResources().getString(R.string.dialog_lowBattery));
                    progressDialog.setCancelOnOutside(true);
                } else {
                    progressDialog.setTitleText(activity.getResources().getString(R.string.firm_syncFail));
                    progressDialog.setCancelOnOutside(true);
                }

                // 首次失败后重试
                if (retryPending) {
                    retryPending = false;
                    startDfu();
                }else{
                    BleController.getInstance().reconnectDevice();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 处理程序更新
     */
    public void startUpdate(WatchFirmwareMessage message) {
        if (message != null) {
            this.firmwareMessage = message;
            retryPending = true;
            handler.sendEmptyMessage(17);
        }
    }

    /**
     * The dialog is built only on the first call and reused afterwards, so the title, message and
     * callback passed in later calls are not applied. A showing instance is dismissed and then
     * shown again.
     */
    public void showFirmwareDialog(Context context, String title, String message, DialogManager.DialogCallback callback) {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog == null) {
            dialog = builder.setStyle(R.style.Dialog)
                    .setHeight(R.dimen.common_dialog_height)
                    .setWidth(R.dimen.common_dialog_width)
                    .setCancelTouchOutside(false)
                    .setView(R.layout.common_dialog_tip)
                    .setText(R.id.tv_tipMessageMain, title)
                    .setText(R.id.tv_cancel, message)
                    .addViewOnClick(R.id.tv_cancel,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The tv_cancel text acts as the confirm action: it runs the
                                    // callback, then closes the dialog.
                                    if (callback != null) {
                                        callback.onConfirm();
                                    }
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }).addViewOnClick(R.id.iv_close, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    })
                    .build();
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public int max = 3;
    public boolean busy = false;
    public boolean cancelled = false;
    public boolean retryPending = false;
    /**
     * Main-looper handler shared by startUpdate and the download callback. Message 17 shows the
     * new-firmware prompt and message 19 carries download progress.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 新固件提示
                case 17:
                    // The prompt is skipped while the watch is disconnected, or while the progress
                    // dialog is visible, so it never covers a running update.
                    if (!BleController.getInstance().isBleConnected()) return;

                    try {
                        if (progressDialog == null || !progressDialog.isShowing()) {
                            showFirmwareDialog(activity, activity.getResources().getString(R.string.firm_newVersion),
                                    activity.getResources().getString(R.string.home_newVersionFirmwareAction), new DialogManager.DialogCallback() {
                                        @Override
                                        public void onConfirm() {
                                            Intent intent = new Intent(activity, FirmwareVersionActivity.class);
                                            intent.putExtra("from", 1);
                                            activity.startActivity(intent);
                                        }
                                    });
                        }
                    } catch (Exception e) {
                    }
                    break;
                // 下载进度, 101 表示下载完成
                case 19:
                    // msg.obj holds the boxed Integer from onDownloadCallBack. Any value other
                    // than 101 only updates the bar and the downloading title.
                    int progress = (int) msg.obj;
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                    }
                    if (progress != 101) {
                        progressDialog.setProgressValue(progress);
                        progressDialog.setTitleText(activity.getResources().getString(R.string.firm_downloadingFirm));
                        return;
                    }

                    // 开始dfu
                    firmwarePath = FirmWareManager.getInstance().getFilePath();
                    boolean verifyResult =
                            FirmWareManager.getInstance().verifyInstallPackage(FirmWareManager.getInstance().getFilePath(), firmwareMessage.getMd5());
                    LogHelper.logDebug("acmeM1ota", "onEventMessage: " + verifyResult);
                    if (!FormatUtils.isBlank(firmwarePath) && verifyResult) {
                        // startDfu runs only while the dialog is visible, and it also requires
                        // dfuRunning to be true.
                        if (progressDialog.isShowing()) {
                            startDfu();
                        }
                    } else {
                        progressDialog.setTitleText(activity.getResources().getString(R.string.firm_downloadError));
                    }
                    break;
            }
        }
    };

    public void setDfuRunning(boolean dfuRunning) {
        this.dfuRunning = dfuRunning;
    }
}

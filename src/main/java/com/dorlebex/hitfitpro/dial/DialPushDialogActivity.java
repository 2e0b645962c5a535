/*
 * Base activity that shows watch-face transfer progress in a SyncProgressDialog and reacts when a
 * transfer ends. showDialog creates or reuses the dialog while the activity is started, and
 * changeDialogUI maps each SyncItem status to a dialog state, progress value and text. A finished
 * transfer closes the "dial" floating window and schedules the share step. activityAct follows
 * onStart/onRestart and onStop, and activityRun gates the dialog updates in changeDialogUI.
 */
package com.dorlebex.hitfitpro.dial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.log.LogHelper;
import app.prefs.PrefsHelper;
import app.sync2.SyncItem;
import app.sync3.DialDfuManager;
import app.util2.DateTimeUtils;
import app.garvebex.SyncProgressDialog;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.dial.common.SyncStatusType;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;
import com.lzf.easyfloat.EasyFloat;

import event.ShareEvent;
import bus.EventDispatcher;

import org.jetbrains.annotations.Nullable;

public class DialPushDialogActivity extends AppCompatActivity {

    public Activity activity;
    public boolean activityRun;
    public boolean activityAct;
    public Handler handler = new Handler(Looper.getMainLooper());
    public SyncProgressDialog progressDialog;


    /**
     * After 3 seconds, either opens WatchShareActivity or posts a ShareEvent, depending on the
     * SHOW_WATCH_SHARE preference (true when unset). With the preference on, the share screen
     * opens only when the transfer is not rotated, not skip-check, not DIY and its picture not
     * cached, and updateCache then runs; otherwise nothing happens. The launch goes through the
     * overridden startActivity, so its interval check can drop it.
     */
    public final void showShareDialog() {
        Log.d("TAG_1011", " showShare ");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PrefsHelper.getBoolean2(HitFitApplication.getInstance(), "SHOW_WATCH_SHARE", true)) {
                    Log.d("TAG_1011", "run: " + !DialDfuManager.getInstance().isRotated() + " " + !DialDfuManager.getInstance().isSkipCheck() + " " + !DialDfuManager.getInstance().isDiy() + " " + !DialDfuManager.getInstance().isPicCached());
                    if (!DialDfuManager.getInstance().isRotated() && !DialDfuManager.getInstance().isSkipCheck() && !DialDfuManager.getInstance().isDiy() && !DialDfuManager.getInstance().isPicCached()) {
                        startActivity(new Intent(HitFitApplication.getInstance(), WatchShareActivity.class));
                        DialDfuManager.getInstance().updateCache();
                    }
                } else {
                    EventDispatcher.getDefault().post(new ShareEvent());
                }
            }
        }, 3000);
    }

    /**
     * The FINISH side effects run before any dialog checks, so they happen even when no dialog is
     * showing. Dialog updates then need an existing, showing dialog and activityRun set.
     */
    public void changeDialogUI(SyncItem e) {
        if (e.getStatus() == SyncStatusType.FINISH) {
            EasyFloat.dismiss("dial");
            showShareDialog();
        }
        if (progressDialog == null || !activityRun) {
            return;
        }
        if (!progressDialog.isShowing()) {
            return;
        }
        // The first updateState argument pairs with the text shown: 0 download, 1 wait, 2 syncing,
        // 3 success, 4 and 5 retry.
        switch (e.getStatus()) {
            case SENDING:
                // Only SENDING forwards the item's progress; every other state pins the bar at 0
                // or 100.
                progressDialog.setProgressValue(e.getProgress());
                progressDialog.updateState(2, HitFitApplication.getInstance().getString(R.string.dial_state_syncing));
                break;
            case INITING:
            case RESET_TIMEOUT:
                progressDialog.setProgressValue(0);
                progressDialog.updateState(1, HitFitApplication.getInstance().getString(R.string.dial_state_wait));
                break;

            case DOWNLOAD:
                progressDialog.setProgressValue(0);
                progressDialog.updateState(0, HitFitApplication.getInstance().getString(R.string.dial_state_download));
                break;
            case TIMEOUT:
                // Timeouts and failures fill the bar to 100 and show the retry text.
                progressDialog.setProgressValue(100);
                progressDialog.updateState(4, HitFitApplication.getInstance().getString(R.string.dial_state_retry));
                progressDialog.setTouchOutsideCancel(false);
                break;
            case DOWNLOAD_FAIL:
                progressDialog.setTouchOutsideCancel(false);
                progressDialog.updateState(5, HitFitApplication.getInstance().getString(R.string.dial_state_retry));

                progressDialog.setProgressValue(100);
                progressDialog.setCanceledOnTouchOutside(true);

                break;
            case FAIL:
                progressDialog.setTouchOutsideCancel(false);
                if (e.getProgress() == 2) {
                    progressDialog.updateState(4, HitFitApplication.getInstance().getString(R.string.dial_state_retry));
                } else {
                    progressDialog.updateState(4, HitFitApplication.getInstance().getString(R.string.dial_state_retry));
                }
                progressDialog.setProgressValue(100);
                progressDialog.setCanceledOnTouchOutside(true);

                break;
            case FINISH:
                progressDialog.setProgressValue(100);
                progressDialog.setTouchOutsideCancel(true);
                progressDialog.updateState(3, HitFitApplication.getInstance().getString(R.string.dial_state_success));
                progressDialog.setTouchOutsideCancel(true);

                // After 2.8 s the dialog closes itself, but only for plain transfers; rotated, DIY
                // or picture-cached transfers keep it open, and nothing is closed if activityRun
                // has been cleared meanwhile.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!DialDfuManager.getInstance().isRotated() && !DialDfuManager.getInstance().isDiy() && !DialDfuManager.getInstance().isPicCached()) {
                            if (progressDialog != null) {
                                if (activityRun) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }
                }, 2800);

                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }


    @Override
    public void onRestart() {
        super.onRestart();
        activityAct = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        activityAct = true;
    }


    @Override
    public void onStop() {
        super.onStop();
        activityAct = false;
        // Also pauses Glide's requests tied to this activity while it is not visible.
        Glide.with(this).onStop();
    }

    /**
     * Does nothing unless the activity is started. A call not from the floating window drops any
     * old dialog so a new one is built with the current DIY flag and watch face; a call from it
     * reuses the existing one. A newly built dialog is brought straight to the manager's current
     * status with progress 0, since it missed the earlier updates.
     */
    public void showDialog(boolean fromEasyFloat) {

        if (!activityAct) {
            return;
        }
        if (!fromEasyFloat) {
            LogHelper.logDebug("TAG", "fromEasyFloat:");
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        boolean newCreate = false;
        if (progressDialog == null) {
            newCreate = true;
            LogHelper.logDebug("TAG", "startWatchPushDIYDialog: 2");
            progressDialog = new SyncProgressDialog(activity, DialDfuManager.getInstance().isDiy(), DialDfuManager.getInstance().getWatchFace(), R.style.Dialog, null);
        }
        LogHelper.logDebug("TAG", "startWatchPushDIYDialog: 2.5");
        try {
            // Any exception from show() is printed and ignored, leaving the dialog hidden.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (newCreate) {
            changeDialogUI(new SyncItem(DialDfuManager.getInstance().getStatus(), 0));
        }
    }

    // Ignores calls that come too soon after the previous one
    @Override
    public void startActivity(Intent intent) {
        LogHelper.logDebug("ruken", "startActivity: **");
        if (DateTimeUtils.isIntervalZElapsed(800)) {
            super.startActivity(intent);
        }

    }

    /**
     * Calls the superclass's startActivityForResult directly with request code -1, meaning no
     * result is expected, so it skips the interval check in the override below.
     */
    public void startActivity2(Intent intent) {
        LogHelper.logDebug("ruken", "startActivity: **");
        super.startActivityForResult(intent, -1);

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Has its own interval check, separate from the one in startActivity.
        if (DateTimeUtils.isIntervalAElapsed(800)) {
            super.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * True only while a dialog exists and is on screen.
     */
    public boolean isShowTestDial() {
        return progressDialog != null && progressDialog.isShowing();
    }


}

/*
 * Opens a sync dialog for pushing a game skin as soon as the activity is created, then drives its
 * progress bar and status text from SyncItem events handled on the main thread. Each event status
 * sets syncing and syncState. Only syncState 3, set when the push finishes, lets a tap on the
 * progress bar close the dialog. The hide button closes it in any state.
 */
package com.dorlebex.hitfitpro.game;

import android.os.Bundle;
import android.view.View;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import dial.DialPushDialog;
import gameskin.GameSkin;
import app.sync2.SyncItem;
import app.log.LogHelper;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class GamePushDialogActivity extends BaseActivity {

    /**
     * Built in showDialog; onEventMessage updates it for every status.
     */
    public DialPushDialog syncDialog;
    public GameSkin gameSkin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialog();
    }

    /**
     * 更新同步状态
     *
     * @param event 事件类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SyncItem event) {
        LogHelper.logDebug(TAG, "onEventMessage: " + event.getStatus());
        // INITING resets to 0 and waiting; SENDING shows the event's progress; FINISH, FAIL,
        // DOWNLOAD_FAIL and TIMEOUT fill the bar to 100 and let a touch hide the dialog.
        switch (event.getStatus()) {
            case INITING:
                syncing = 0;
                syncDialog.setProgress(0);
                syncDialog.updateStatus(1, getString(R.string.dial_state_wait));
                break;
            case SENDING:
                syncing = 1;
                syncState = 2;
                syncDialog.setProgress(event.getProgress());
                syncDialog.updateStatus(2, getString(R.string.dial_state_syncing));
                break;
            case FINISH:
                syncing = 1;
                syncState = 3;
                syncDialog.setProgress(100);
                syncDialog.setTouchCancelable(true);//可以隐藏dialog
                syncDialog.updateStatus(3, getString(R.string.dial_state_success));
                // Mode 1 switches the dialog from its push layout (mode 0 in showDialog) to its
                // finished layout.
                syncDialog.setMode(1);
                pendingCode = -1;
                break;
            case FAIL:
                syncDialog.setTouchCancelable(true);//可以隐藏dialog
                syncing = 0;
                if (event.getProgress() == 2) {
                    syncDialog.updateStatus(4, getString(R.string.dial_state_retry));
                } else {
                    syncDialog.updateStatus(4, getString(R.string.dial_state_retry));
                }
                syncDialog.setProgress(100);
                syncState = 1;
                pendingCode = -1;
                break;
            case DOWNLOAD_FAIL:
                syncDialog.setTouchCancelable(true);//可以隐藏dialog
                syncing = 0;
                syncDialog.updateStatus(4, getString(R.string.dial_state_retry));
                syncDialog.setProgress(100);
                syncState = 1;
                pendingCode = -1;
                break;
            case TIMEOUT:
                syncDialog.setTouchCancelable(true);//可以隐藏dialog
                syncing = 0;
                syncState = 1;
                syncDialog.setProgress(100);
                syncDialog.updateStatus(4, getString(R.string.dial_state_retry));
                pendingCode = -1;
                break;
            default:
                break;
        }
    }
    /**
     * 1 while sending or after finishing, 0 when waiting or after any failure.
     */
    public int syncing = 0;
    /**
     * 0 before any event, 1 after a failure or timeout, 2 while sending, 3 once finished.
     */
    public int syncState = 0;//同步中进度条的状态
    /**
     * Set back to -1 on every finishing or failing status.
     */
    public int pendingCode = -1;

    /**
     * 弹出同步dialog
     */
    public void showDialog() {
        // The dialog is built and shown only while activityRun is true.
        if (activityRun) {
            syncDialog = new DialPushDialog(this, getString(R.string.gameSkin_syncGame), gameSkin, R.style.Dialog, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.pb_watch) {
                        // The progress bar closes the dialog only after FINISH has set syncState
                        // to 3.
                        if (syncState == 3) {
                            syncDialog.dismiss();
                        }
                    } else if (view.getId() == R.id.iv_hide) {
                        syncDialog.dismiss();
                    }
                }
            });
            syncDialog.setMode(0);
            // Shows the dialog once; an exception from show is printed, not rethrown, so onCreate
            // still completes.
            try {
                if (syncDialog != null && !syncDialog.isShowing()) {
                    syncDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

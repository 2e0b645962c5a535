/*
 * Shows and edits a connected device's child-lock and game-lock settings: two on/off switches, two
 * six-character passwords and a game time window in half-hour steps, then writes them back to the
 * device. onCreate binds the views and calls initView, which reads both lock entities from
 * DeviceSettingsManager and keeps them as a JSON snapshot. It then calls applyModeVisibility,
 * which hides rows by the launch mode, and refreshLockRows, which hides rows by switch state.
 * Dialogs and switches change only the fields. On back, isSettingsChanged rebuilds the same JSON
 * from the fields to decide whether to ask about saving. save checks the passwords and calls
 * saveSettings, which stores the settings and sends them over BLE on a worker thread while the
 * activity finishes.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.child;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.ChildLockEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.GameLockEntity;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.ble.BleController;
import app.manager.DeviceSettingsManager;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import util.StringUtils;

import constants.IntentKeys;

import dialog.CommonDialog;

import skin.support.content.res.SkinCompatResources;

/**
 * 儿童模式
 */

public class ChildLockActivity extends BaseActivity implements View.OnClickListener {

    public TextView saveText, titleText;
    public ImageView backImage;

    public RelativeLayout childLockPwdLayout, gameTimeLockLayout, drinkingWaterLayout, gameLockLayout, screenPwdLayout;
    /**
     * Mirror the two switches; refreshLockRows, save and saveSettings read these fields rather
     * than the switch widgets.
     */
    public boolean childLockOpen, gameLockOpen;
    /**
     * One dialog reference shared by both password dialogs; each show replaces it, and the button
     * handlers dismiss whatever it points to when clicked.
     */
    public CommonDialog pwdDialog;

    public TextView drinkingWaterText, gameTimeText, screenPwdText;
    public CustomSwitchButton gameLockSwitch, childLockSwitch;
    /**
     * The editing copies hold the dialog's text as the user types; they replace gamePwd or
     * childLockPwd only after the six-character check passes, so cancelling leaves the saved value
     * untouched.
     */
    public String childLockPwd, gamePwd, editingGamePwd, editingChildLockPwd;
    /**
     * Minutes are stored values; indices are picker positions, start index = startMinutes / 30 and
     * end index = endMinutes / 30 - 1, with 48 marking the all-day choice.
     */
    public int lockType, startMinutes, endMinutes, startIndex, endIndex;
    /**
     * Set only by applyModeVisibility; gates the game rows in refreshLockRows and the time-range
     * check in saveSettings.
     */
    public boolean gameLockSupported;
    /**
     * originalSettings is the JSON taken when loading; currentSettings is rebuilt in the same
     * shape by isSettingsChanged and saveSettings.
     */
    public String originalSettings = "", currentSettings = "";
    public final void applyModeVisibility() {
        // The mode defaults to 1 when the intent carries none: 1 shows only the drinking-water
        // row, 2 only the game rows, 3 both, and any other value hides all three.
        int drinkMode = getIntent().getIntExtra(IntentKeys.EXTRA_MODE, 1);
        if (drinkMode == 1 || drinkMode == 3) {
            drinkingWaterLayout.setVisibility(View.VISIBLE);
        } else {
            drinkingWaterLayout.setVisibility(View.GONE);
        }

        if (drinkMode == 2 || drinkMode == 3) {
            gameLockLayout.setVisibility(View.VISIBLE);
            gameTimeLockLayout.setVisibility(View.VISIBLE);
            gameLockSupported = true;
        } else {
            gameLockLayout.setVisibility(View.GONE);
            gameTimeLockLayout.setVisibility(View.GONE);
            gameLockSupported = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewByIds call below, or the lookups have
        // nothing to find.
        addContentView(R.layout.activity_child_lock);
        saveText = (TextView) findViewByIds(R.id.tv_save);
        titleText = (TextView) findViewByIds(R.id.tv_title);
        backImage = (ImageView) findViewByIds(R.id.iv_back);
        backImage.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        //儿童锁设置
        childLockPwdLayout = (RelativeLayout) findViewByIds(R.id.rlay_childLock_pwd);
        //游戏时间锁
        gameTimeLockLayout = (RelativeLayout) findViewByIds(R.id.rlay_game_time_lock);
        //换水密码
        drinkingWaterLayout = (RelativeLayout) findViewByIds(R.id.rlay_turnDrinkingWater);
        //游戏锁
        gameLockLayout = (RelativeLayout) findViewByIds(R.id.rlay_game_lock);
        screenPwdLayout = (RelativeLayout) findViewByIds(R.id.rlay_scredn_pwd);
        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        saveText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        childLockSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_turnChildLock);
        gameLockSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_turnGameLock);
        drinkingWaterText = (TextView) findViewByIds(R.id.tv_drinking_water_setting);
        gameTimeText = (TextView) findViewByIds(R.id.tv_game_time);
        screenPwdText = (TextView) findViewByIds(R.id.tv_screen_setting);
        childLockPwdLayout.setOnClickListener(this);
        gameTimeLockLayout.setOnClickListener(this);
        screenPwdLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        // The save action is shown here because this screen saves explicitly.
        saveText.setVisibility(View.VISIBLE);
        // Order matters: initView loads the fields first, applyModeVisibility then sets
        // gameLockSupported, and only after that can refreshLockRows combine switch state with
        // mode support.
        initView();
        applyModeVisibility();
        refreshLockRows();
    }

    /**
     * 儿童锁密码
     */
    public final void showChildLockPwdDialog() {
        // Seeds the editing copy with the current value, so confirming without typing keeps the
        // existing password and passes the check if it already has six characters.
        editingGamePwd = gamePwd;
        // Not cancelable, so only the two buttons close it and the confirm path always runs the
        // length check.
        pwdDialog = new CommonDialog.CommonDialogBuilder(this)
                .setStyle(R.style.Dialog)
                .setHeight(R.dimen.common_dialog_height)
                .setWidth(R.dimen.common_dialog_width)
                .setCancelable(false)
                .setContentView(R.layout.common_dialog_child_lock)
                .setEditText(R.id.et_tipMessageMain, gamePwd)
                .setText(R.id.tv_sub_title, getString(R.string.deviceFunc_childLock_set6Password))
                .setText(R.id.tv_action, getResources().getString(R.string.dialog_action))
                .setBackground(R.id.tv_cancel, DrawableUtils.createShapeDrawable(DensityUtils.dp2px(this, 1.0F),
                        DensityUtils.dp2px(this, 22.0F),
                        0,
                        SkinCompatResources.getColor(this, R.color.theme_dialog_btn_bg),
                        SkinCompatResources.getColor(this, R.color.common_text_color_white)))
                .setEditBackground(R.id.et_tipMessageMain, DrawableUtils.createShapeDrawable(DensityUtils.dp2px(this, 1.0F),
                        DensityUtils.dp2px(this, 6.0F),
                        0,
                        SkinCompatResources.getColor(this, R.color.theme_text_color5),
                        Color.parseColor("#FAFAFA")))
                .setText(R.id.tv_cancel, getResources().getString(R.string.dialog_cancel))
                .setOnClickListener(R.id.tv_action, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A blank entry or any length other than 6 shows a tip and leaves the
                        // dialog open; e.g. "12345" is rejected, "123456" accepted.
                        if (StringUtils.isBlank(editingGamePwd) || editingGamePwd.length() != 6) {
                            DialogManager.getInstance().showTip(ChildLockActivity.this, getString(R.string.dialog_childLockLimit));
                        } else {
                            gamePwd = editingGamePwd;
                            pwdDialog.dismiss();
                            // This dialog edits gamePwd, which is displayed in the drinking-water
                            // row, not the screen row.
                            drinkingWaterText.setText(gamePwd);
                        }
                    }
                }).setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pwdDialog.dismiss();
                    }
                })
                .addTextChangedListener(R.id.et_tipMessageMain, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        editingGamePwd = s.toString();

                    }
                })
                .build();
        pwdDialog.show();
    }

    public final void showScreenPwdDialog() {
        // Same flow as the dialog above, but it edits childLockPwd and shows the result in the
        // screen-password row.
        editingChildLockPwd = childLockPwd;
        pwdDialog = new CommonDialog.CommonDialogBuilder(this)
                .setStyle(R.style.Dialog)
                .setHeight(R.dimen.common_dialog_height)
                .setWidth(R.dimen.common_dialog_width)
                .setCancelable(false)
                .setContentView(R.layout.common_dialog_child_lock)
                .setEditText(R.id.et_tipMessageMain, childLockPwd)
                .setText(R.id.tv_sub_title, getString(R.string.deviceFunc_childLock_set6Password))
                .setText(R.id.tv_action, getResources().getString(R.string.dialog_action))
                .setBackground(R.id.tv_cancel, DrawableUtils.createShapeDrawable(DensityUtils.dp2px(this, 1.0F),
                        DensityUtils.dp2px(this, 22.0F),
                        0,
                        SkinCompatResources.getColor(this, R.color.theme_dialog_btn_bg),
                        SkinCompatResources.getColor(this, R.color.common_text_color_white)))
                .setEditBackground(R.id.et_tipMessageMain, DrawableUtils.createShapeDrawable(DensityUtils.dp2px(this, 1.0F),
                        DensityUtils.dp2px(this, 6.0F),
                        0,
                        SkinCompatResources.getColor(this, R.color.theme_text_color5),
                        Color.parseColor("#FAFAFA")))
                .setText(R.id.tv_cancel, getResources().getString(R.string.dialog_cancel))
                .setOnClickListener(R.id.tv_action, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same rule: only a non-blank six-character entry replaces childLockPwd;
                        // anything else shows a tip and keeps the dialog open.
                        if (StringUtils.isBlank(editingChildLockPwd) || editingChildLockPwd.length() != 6) {
                            DialogManager.getInstance().showTip(ChildLockActivity.this, getString(R.string.dialog_childLockLimit));
                        } else {
                            childLockPwd = editingChildLockPwd;
                            pwdDialog.dismiss();
                            screenPwdText.setText(childLockPwd);
                        }
                    }
                }).setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pwdDialog.dismiss();
                    }
                })
                .addTextChangedListener(R.id.et_tipMessageMain, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        editingChildLockPwd = s.toString();

                    }
                })
                .build();
        pwdDialog.show();
    }

    /**
     * 游戏时间锁
     */
    public final void showGameTimeDialog() {
        // Start choices are 48 half-hour marks, 0 to 1410 minutes (i * 30 for i = 0..47).
        List<String> leftList = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            leftList.add(DateTimeUtils.formatMinutesSeconds(i * 30));
        }
        // End choices are shifted one step, 30 to 1440 minutes, so end index i means (i + 1) * 30
        // minutes and every end lies after the first start.
        List<String> rightList = new ArrayList<>();
        for (int i = 1; i <= 48; i++) {
            rightList.add(DateTimeUtils.formatMinutesSeconds(i * 30));
        }
        // The current indices preselect the pickers; the callback is set right after and replaces
        // any callback DialogManager held before, such as the one from confirmExit.
        DialogManager.getInstance().showDoubleSelectAllDay(this, leftList, rightList, startIndex, endIndex);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDoubleSelected(int leftIndex, int rightIndex) {
                // Example: left index 2 and right index 5 give start 60 and end (5 + 1) * 30 =
                // 180, i.e. 1:00 to 3:00 in minutes of the day.
                startMinutes = leftIndex * 30;
                endMinutes = (rightIndex + 1) * 30;
                startIndex = leftIndex;
                endIndex = rightIndex;
                refreshGameTime(ChildLockActivity.this);
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onAllDaySelected(boolean isAllDay) {
                // All day is stored as 0 to 1439 minutes with end index 48, the same values
                // initView derives when it reads end 1439.
                startMinutes = 0;
                endMinutes = 1439;
                startIndex = 0;
                endIndex = 48;
                refreshGameTime(ChildLockActivity.this);
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    public final void refreshLockRows() {
        // The screen-password row is shown only while the child lock is on.
        if (childLockOpen) {
            screenPwdLayout.setVisibility(View.VISIBLE);
        } else {
            screenPwdLayout.setVisibility(View.GONE);
        }
        // The game time and game password rows need both the game switch on and a launch mode that
        // supports games, so mode 1 keeps them hidden whatever the switch says.
        if (gameLockOpen && gameLockSupported) {
            gameTimeLockLayout.setVisibility(View.VISIBLE);
            childLockPwdLayout.setVisibility(View.VISIBLE);
        } else {
            gameTimeLockLayout.setVisibility(View.GONE);
            childLockPwdLayout.setVisibility(View.GONE);
        }
    }

    public final void initView() {
        titleText.setText(getString(R.string.deviceFunc_childLock_title));
        saveText.setText(getString(R.string.user_gender_save));
        // Asks the manager to sync before the entities are read below.
        DeviceSettingsManager.getInstance().syncModuleSettings();
        ChildLockEntity data = DeviceSettingsManager.getInstance().getSettingEntity().getChildLockEntity();
        GameLockEntity data2 = DeviceSettingsManager.getInstance().getSettingEntity().getGameLockEntity();
        // Snapshot of the stored state, two Gson strings joined by "-"; isSettingsChanged compares
        // against this exact string.
        originalSettings = new Gson().toJson(data) + "-" + new Gson().toJson(data2);
        // The switches are set before their listeners are attached below, so loading stored state
        // does not run the mutual-exclusion handlers.
        gameLockSwitch.setChecked(data2.isOpen());//游戏锁
        lockType = data2.getType();
        startMinutes = data2.getStart();
        endMinutes = data2.getEnd();
        // Converts stored minutes back to picker positions: end 180 gives 180 / 30 - 1 = 5, the
        // right-list entry for 180 minutes.
        startIndex = startMinutes / 30;
        endIndex = endMinutes / 30 - 1;
        // 1439 is the all-day value; 1439 / 30 - 1 would give 46, so it is mapped to the all-day
        // index 48 instead.
        if (endMinutes == 1439) {
            endIndex = 48;
        }
        // A stored end of 0 would give index -1; clamping to 0 keeps the picker's preselection at
        // least 0.
        if (endIndex < 0) {
            endIndex = 0;
        }
        updateGameTimeText();
        gameLockOpen = data2.isOpen();
        childLockPwd = data.getPwd();//儿童锁密码
        gamePwd = data2.getPwd();

        drinkingWaterText.setText(gamePwd);
        screenPwdText.setText(childLockPwd);
        childLockOpen = data.isOpen();
        childLockSwitch.setChecked(data.isOpen());//儿童锁开关
        //儿童锁开关监听
        childLockSwitch.setOnCheckedChangeListener((v, isChecked) -> onChildLockChanged(v, isChecked));
        gameLockSwitch.setOnCheckedChangeListener((v, isChecked) -> onGameLockChanged(v, isChecked));
    }

    /**
     * Turning the child lock on forces the game lock off, field included; turning it off leaves
     * the game lock as it is.
     */
    private void onChildLockChanged(CustomSwitchButton v, boolean isChecked) {
        childLockOpen = isChecked;
        if (isChecked) {
            gameLockSwitch.setChecked(false);
            gameLockOpen = false;
        }
        refreshLockRows();
    }

    /**
     * Mirror of the child-lock handler: turning the game lock on forces the child lock off.
     */
    private void onGameLockChanged(CustomSwitchButton v, boolean isChecked) {
        gameLockOpen = isChecked;
        if (isChecked) {
            childLockSwitch.setChecked(false);
            childLockOpen = false;
        }
        refreshLockRows();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                confirmExit();
                break;
            // The child-lock password row opens the dialog that edits gamePwd; the screen row
            // below edits childLockPwd.
            case R.id.rlay_childLock_pwd:
                showChildLockPwdDialog();
                break;
            case R.id.rlay_scredn_pwd:
                showScreenPwdDialog();
                break;
            case R.id.rlay_game_time_lock:
                showGameTimeDialog();
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }

    public final void save() {
        // A blank child password shows a tip and returns before the game-lock checks run; a wrong
        // length shows the tip but still falls through to them.
        if (childLockOpen) {
            if (StringUtils.isBlank(childLockPwd)) {
                DialogManager.getInstance().showTip(this, getString(R.string.dialog_childLockLimit));
                return;
            } else {
                if (childLockPwd.length() != 6) {
                    DialogManager.getInstance().showTip(this, getString(R.string.dialog_childLockLimit));
                } else {
                    saveSettings();
                }
            }
        }
        // Each lock that is on and has a valid six-character password calls saveSettings, which
        // finishes the activity.
        if (gameLockOpen) {
            if (StringUtils.isBlank(gamePwd)) {
                DialogManager.getInstance().showTip(this, getString(R.string.dialog_childLockLimit));
            } else {
                if (gamePwd.length() != 6) {
                    DialogManager.getInstance().showTip(this, getString(R.string.dialog_childLockLimit));
                } else {
                    saveSettings();
                }
            }
        }
        // With both locks off no password is needed, so it saves straight away.
        if (!gameLockOpen && !childLockOpen) {
            saveSettings();
        }

    }

    public final void confirmExit() {
        // Unchanged settings exit at once; changed ones ask first.
        if (isSettingsChanged()) {
            DialogManager.getInstance().showTipDialog(ChildLockActivity.this, getString(R.string.dialog_saveCurrentSetting), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    // Confirm runs save 500 ms later on the base activity's handler rather than
                    // inline, so a failed password check leaves the user on this screen; cancel
                    // finishes without saving.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            save();
                        }
                    }, 500);
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Builds fresh entities from the fields and serializes them like initView's snapshot; any
     * difference in the Gson output counts as a change, including fields the stored entities carry
     * but these fresh ones leave at defaults.
     */
    public final boolean isSettingsChanged() {
        ChildLockEntity data1 = new ChildLockEntity();
        data1.setOpen(childLockOpen);
        data1.setPwd(childLockPwd);
        GameLockEntity data2 = new GameLockEntity();
        data2.setOpen(gameLockOpen);
        data2.setPwd(gamePwd);
        data2.setStart(startMinutes);
        data2.setEnd(endMinutes);
        data2.setType(lockType);
        currentSettings = new Gson().toJson(data1) + "-" + new Gson().toJson(data2);
        return !originalSettings.equals(currentSettings);
    }

    public final void saveSettings() {
        // The start-before-end check applies only to lock type 0 when the mode supports games;
        // e.g. start 600 and end 120 are rejected with a tip and nothing is saved.
        if (lockType == 0) {
            if (gameLockSupported) {
                if (startMinutes > endMinutes) {
                    DialogManager.getInstance().showTip(this, getString(R.string.deviceFunc_childLock_timeError));
                    return;
                }
            }
        }
        // Building and sending the settings runs off the main thread; the thread is started and
        // the activity finishes right after, without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The shared settings entity is updated in place with new lock entities, then
                // persisted through the manager before the same entities are sent to the device.
                DeviceSettingEntity data = DeviceSettingsManager.getInstance().getSettingEntity();
                ChildLockEntity data1 = new ChildLockEntity();
                data1.setOpen(childLockOpen);
                data1.setPwd(getChildLockPwd(ChildLockActivity.this));
                GameLockEntity data2 = new GameLockEntity();
                data2.setOpen(gameLockOpen);
                data2.setPwd(getGamePwd(ChildLockActivity.this));
                data2.setStart(startMinutes);
                data2.setEnd(endMinutes);
                data2.setType(lockType);
                currentSettings = new Gson().toJson(data1) + "-" + new Gson().toJson(data2);
                data.setChildLockEntity(data1);
                data.setGameLockEntity(data2);
                DeviceSettingsManager.getInstance().setSettingEntity(data);
                DeviceSettingsManager.getInstance().saveSettings();
                BleController.getInstance().setChildLock(data1);//儿童锁设置
                BleController.getInstance().setGameLock(data2);//游戏锁设置
                // The toast is posted back to the main thread and uses the application context,
                // since this activity has normally finished by the time it runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }).start();
        ChildLockActivity.this.finish();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void updateGameTimeText() {
        // Start 0 with end 0, 1440 or 1439 reads as all day; e.g. picking left 0 and right 47
        // gives 0 to 1440 and shows the all-day label.
        if (startMinutes == 0 && endMinutes == 0 || startMinutes == 0 && endMinutes == 1440 || startMinutes == 0 && endMinutes == 1439) {
            gameTimeText.setText(getString(R.string.deviceFunc_allDay));
        } else {
            gameTimeText.setText(DateTimeUtils.formatMinutesSeconds(startMinutes) + " - " + DateTimeUtils.formatMinutesSeconds(endMinutes));
        }
    }

    /**
     * Static entry point used by the time-picker callback to refresh the label on the given
     * activity.
     */
    public static void refreshGameTime(ChildLockActivity activity) {
        activity.updateGameTimeText();
    }

    /**
     * Read by the save thread to fetch the password to store.
     */
    public static String getChildLockPwd(ChildLockActivity activity) {
        return activity.childLockPwd;
    }

    /**
     * Sets the field on the given activity and returns the same value it was given.
     */
    public static String setChildLockPwd(ChildLockActivity activity, String value) {
        activity.childLockPwd = value;
        return value;
    }

    /**
     * Read by the save thread to fetch the game password to store.
     */
    public static String getGamePwd(ChildLockActivity activity) {
        return activity.gamePwd;
    }

    /**
     * Sets gamePwd on the given activity and returns the value passed in.
     */
    public static String setGamePwd(ChildLockActivity activity, String value) {
        activity.gamePwd = value;
        return value;
    }

    /**
     * Returns whichever password dialog was built last, or null if none has been shown.
     */
    public static CommonDialog getDialog(ChildLockActivity activity) {
        return activity.pwdDialog;
    }

    public static TextView getDrinkingWaterText(ChildLockActivity activity) {
        return activity.drinkingWaterText;
    }

    public static TextView getScreenPwdText(ChildLockActivity activity) {
        return activity.screenPwdText;
    }

    /**
     * Runs the same validation and save path as the save button.
     */
    public static void triggerSave(ChildLockActivity activity) {
        activity.save();
    }
}

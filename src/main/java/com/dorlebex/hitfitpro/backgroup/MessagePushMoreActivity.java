/*
 * Lets the user choose which notification sources are forwarded, and saves that choice to the
 * device settings. The stored NotificationSwitchEntity is copied into a working copy, and only
 * that copy is changed while rows are toggled. The list holds 17 fixed rows for known sources,
 * then the installed apps found on a background thread. Toggles on the first 17 rows set entity
 * flags; toggles on later rows add or remove entries in a JSON list kept in the entity's otherApp
 * field. saveSettings writes the copy back, persists it and syncs it over BLE, and the "from"
 * extra decides whether the screen ends with a save button or an OK button that moves on to the
 * theme or main screens.
 */
package com.dorlebex.hitfitpro.backgroup;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.BleController;
import app.content.CardItem;
import app.content.UrlInfo;
import logging.LogManager;
import app.manager.DeviceSettingsManager;
import app.prefs.PrefsHelper;
import skin.SkinManager;
import skin.ThemeManager;
import skin.ThemeStyleManager;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.NotificationAccess;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.common.scan.SkinInitActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.PermissionHelper;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.NotificationSwitchEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.message.MessagePushHelpActivity;
import com.dorlebex.hitfitpro.main.skin.ChangeSkinShowActivity;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Settings screen that edits a copy of the notification switches and commits it only through
 * saveSettings, from the save button, the exit dialog or the OK button.
 */
public class MessagePushMoreActivity extends BaseActivity {
    public TextView tvSwitchTip;

    public RecyclerView rvApps;
    public TextView tvSave;

    public AppListAdapter adapter;
    public TextView tvTitle;
    public ImageView ivBack;
    public TextView btnOk;
    /**
     * Working copy made in onCreate; toggles, the close-all switch and permission dialogs change
     * only this object until saveSettings stores it.
     */
    public NotificationSwitchEntity switchEntity;
    /**
     * JSON snapshot of the stored switches taken at startup; hasChanges compares the working copy
     * against it.
     */
    public String originalSettingJson;
    /**
     * Installed non-system apps without a fixed row, filled by loadInstalledApps; refreshList
     * appends them after the fixed rows.
     */
    public List<CardItem> allApps = new ArrayList<>();
    /**
     * Read from the "from" extra, defaulting to 0; 1 shows the bottom OK button, and only 0 asks
     * about unsaved changes on exit.
     */
    public int fromSource;
    public View layoutBottom;
    public CustomSwitchButton closeAllSwitch;
    /**
     * List shared with the adapter; indexes 0 to 16 are the fixed rows in applySwitch order, and
     * later indexes are allApps entries.
     */
    public List<CardItem> switchItems;
    /**
     * Set for 800 ms after the help link opens its screen, so quick repeated taps start only one
     * help activity.
     */
    public boolean isOpened;
    /**
     * Starts true and is cleared after the first SMS permission request, so ensureSmsPermission
     * asks at most once per activity instance.
     */
    public boolean isSmsUn = true;
    /**
     * Counts the extra app loads started from onResume while allApps is still empty; loads stop
     * once it reaches 2.
     */
    public int i = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_message_push_more);
        fromSource = getIntent().getIntExtra("from", 0);
        isSmsUn = true;
        tvSwitchTip = findViewByIds(R.id.tv_switch_tip);
        rvApps = findViewByIds(R.id.recycle_view);
        tvTitle = findViewByIds(R.id.tv_title);
        tvSave = findViewByIds(R.id.tv_save);
        ivBack = findViewByIds(R.id.iv_back);
        btnOk = findViewByIds(R.id.btn_ok);
        layoutBottom = findViewByIds(R.id.layout_bottom);
        closeAllSwitch = findViewByIds(R.id.close_all);
        tvTitle.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tvSave.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        // Background for the OK button: a round rect with a 22 dp radius value, filled with the
        // skin's theme color.
        btnOk.setBackground(DrawableUtils.createRoundRect(0, DensityUtils.dpToPx(this, 22), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        tvTitle.setText(getResources().getString(R.string.deviceFunc_msgPush_title));
        ivBack.setOnClickListener(view -> {
            onExitRequested();
        });
        // The success toast is shown before saving; saveSettings catches its own exceptions, so
        // the toast and finish happen even if storing fails.
        tvSave.setOnClickListener(view -> {
            Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
            saveSettings();
            finish();
        });
        // Setup flow (1) shows the plain tip and the OK bar; any other value shows the save button
        // and a tip with a help link.
        if (fromSource == 1) {
            tvSwitchTip.setText(getString(R.string.deviceFunc_msg_tip));
            layoutBottom.setVisibility(View.VISIBLE);
            tvSave.setVisibility(View.GONE);
        } else {
            tvSave.setVisibility(View.VISIBLE);
            tvSave.setText(getString(R.string.user_gender_save));
            layoutBottom.setVisibility(View.GONE);
            initHelpTextView();
        }

        // Serializing and then parsing gives switchEntity as a separate object from the stored
        // one, and the same JSON string becomes the baseline for hasChanges.
        Gson gson = new Gson();
        originalSettingJson = gson.toJson(DeviceSettingsManager.getInstance().getSettingEntity().getNotificationSwitchEntity());
        switchEntity = gson.fromJson(originalSettingJson, NotificationSwitchEntity.class);
        switchItems = new ArrayList<>();
        // Rows below 17 are fixed sources handled by index in applySwitch; for later rows the
        // item's subtitle is the package name and its name is the app label. For example, position
        // 17 is allApps.get(0).
        adapter = new AppListAdapter(switchItems, this, (position, isChecked) -> {
            if (position < 17) {
                applySwitch(position, isChecked);
            } else {
                updateOtherApp(isChecked, switchItems.get(position).getSubtitle(), switchItems.get(position).getName());
            }
        });
        rvApps.setLayoutManager(new LinearLayoutManager(this));
        rvApps.setAdapter(adapter);
        // The switch means "notifications on", so it is the inverse of closeAll; row switches are
        // enabled only while it is on.
        closeAllSwitch.setChecked(!switchEntity.isCloseAll());
        adapter.setSwitchEnabled(!switchEntity.isCloseAll());
        closeAllSwitch.setOnCheckedChangeListener(new CustomSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomSwitchButton button, boolean isChecked) {
                // Turning everything off needs confirmation; cancelling puts the switch back to
                // checked and leaves closeAll unchanged.
                if (!isChecked) {
                    DialogManager.getInstance().showTipDialog(MessagePushMoreActivity.this, getString(R.string.deviceFunc_msg_closeAllTip), getString(R.string.dialog_cancel), getString(R.string.dialog_OK));
                    DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            DialogManager.getInstance().dismissAll();
                            // isChecked is false on this path, so this sets closeAll to true
                            // before the list is rebuilt with its rows disabled.
                            switchEntity.setCloseAll(!isChecked);
                            refreshList();
                        }

                        @Override
                        public void onCancel() {
                            button.setChecked(true);
                            DialogManager.getInstance().dismissAll();
                        }
                    });
                } else {
                    switchEntity.setCloseAll(!isChecked);
                    refreshList();
                }
            }
        });
        // The OK button first saves, then chooses the next screen from the skin state: skin setup,
        // theme change preview or main screen.
        btnOk.setOnClickListener(view -> {
            saveSettings();
            if (SkinManager.getInstance().checkSkinDownloaded() && SkinManager.getInstance().isSkinListLoaded()) {
                int colorType = -1;
                if (ThemeManager.getInstance().getCurrentConfig() != null) {
                    colorType = ThemeManager.getInstance().getCurrentConfig().getOtherThemeId();
                    android.util.Log.d("TAG_456", "connectSuccess: " + colorType);
                }
                // When the FIRST_CHANGE_THEME flag is false, colorType is reset to -1, which
                // always leads to MainActivity below.
                boolean run = PrefsHelper.getBoolean2(MessagePushMoreActivity.this, "FIRST_CHANGE_THEME", true);
                if (run) {
                    ThemeManager.getInstance().clearFirstChange(null);
                } else {
                    colorType = -1;
                }
                int initColorType = new ThemeStyleManager().getFirstStyleId();
                Log.d(TAG, "run: TAG_456 init: ** scan" + initColorType + " " + colorType);
                // The preview opens only for a known theme id that differs from the first style
                // id. For example, init 2 and config 5 open ChangeSkinShowActivity, while config
                // -1 goes to MainActivity.
                if (initColorType != colorType && colorType != -1) {
                    new ThemeStyleManager().refreshStyleId();
                    LogManager.getInstance().log(LogDataType.OTHER_LOG, "action_ScanActivity", "go main ");
                    Intent intent = new Intent(MessagePushMoreActivity.this, ChangeSkinShowActivity.class);
                    startActivity(intent);
                    // Finishes 500 ms after starting the preview, and only if the activity is
                    // still running.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activityRun) {
                                finish();
                            }
                        }
                    }, 500);
                } else {
                    startActivity(new Intent(MessagePushMoreActivity.this, MainActivity.class));
                    finish();
                }
            } else {
                Log.d(TAG, "run: TAG_456 click ok: start init ");
                LogManager.getInstance().log(LogDataType.OTHER_LOG, "action_ScanActivity 0 ", "go SkinInit ");
                startActivity(new Intent(MessagePushMoreActivity.this, SkinInitActivity.class));
                finish();
            }
        });

        // allApps starts empty in a new instance, so the first app scan always begins here.
        if (allApps.size() == 0) {
            loadInstalledApps();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadDialog();
        // The dialog is dismissed here so it does not outlive the activity; the application then
        // rechecks permissions for its service.
        HitFitApplication.getInstance().checkPermissionCallService();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs in both modes, so for fromSource 1 it replaces the plain tip set in onCreate with
        // the linked help text.
        initHelpTextView();
        // On the first resume without SEND_SMS, this starts the request and skips the
        // notification-access check; later resumes do that check.
        if (ensureSmsPermission()) {
            if (!NotificationAccess.isNotificationListenerEnabled(this)) {
                // 权限未开启，展示弹窗引导
                dismissAndRequestNotificationAccess();
            } else if (allApps.size() == 0) {
                // If the list is still empty after the user returns with access granted, this
                // reloads up to two more times.
                if (i < 2) {
                    i++;
                    loadInstalledApps();
                }
            }
        }
        // The background is applied 200 ms after resume, and any exception it throws is only
        // printed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    setBgDrawable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissLoadDialog();
    }

    /**
     * Posted to the main handler so background callers can use it. It rebuilds the fixed rows from
     * switchEntity and then appends allApps, which keeps indexes 0 to 16 in step with applySwitch.
     */
    public void refreshList() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skips the rebuild when the activity has stopped running or the adapter does not
                // exist yet.
                if (!activityRun || adapter == null) {
                    return;
                }
                switchItems.clear();
                buildSwitchItems();
                switchItems.addAll(allApps);
                adapter.setSwitchEnabled(!switchEntity.isCloseAll());
            }
        });
    }

    /**
     * The order of the rows added here must match the cases in applySwitch. Call and SMS show as
     * on only when their flag is set and their permissions are granted.
     */
    public final void buildSwitchItems() {
        CardItem callCardItem = new CardItem(R.drawable.msg_calling_icon, "Call", switchEntity.isCall() && !isCallPermissionMissing());
        CardItem messageCardItem = new CardItem(R.drawable.msg_smsapp_icon, "SMS", switchEntity.isSms() && !isSmsPermissionMissing());
        CardItem qqCardItem = new CardItem(R.drawable.msg_qq_icon, "QQ", switchEntity.isQq());
        CardItem wechatCardItem = new CardItem(R.drawable.msg_wechat_icon, "WeChat", switchEntity.isWechat());
        CardItem facebookCardItem = new CardItem(R.drawable.msg_facebook_icon, "Facebook", switchEntity.isFaceBook());
        CardItem messengerCardItem = new CardItem(R.drawable.msg_messager_icon, "Messenger", switchEntity.isMessenger());
        CardItem whatsappCardItem = new CardItem(R.drawable.msg_whatsapp_icon, "WhatsApp", switchEntity.isWhatapp());
        CardItem lineCardItem = new CardItem(R.drawable.msg_line_icon, "Line", switchEntity.isLine());
        CardItem kakaotalkCardItem = new CardItem(R.drawable.msg_kakao_icon, "Kakao", switchEntity.isKakao());
        CardItem linkedinCardItem = new CardItem(R.drawable.msg_linkedln_icon, "Linkedin", switchEntity.isLinkedin());
        CardItem twitterCardItem = new CardItem(R.drawable.msg_x_icon, "X", switchEntity.isTwitter());
        CardItem instagramCardItem = new CardItem(R.drawable.msg_instagram_icon, "Instagram", switchEntity.isInstagram());
        CardItem skypeCardItem = new CardItem(R.drawable.msg_skype_icon, "Skype", switchEntity.isSkype());
        CardItem snapchatCardItem = new CardItem(R.drawable.msg_snapchat_icon, "Snapchat", switchEntity.isSnapchat());
        CardItem telegramCardItem = new CardItem(R.drawable.msg_telegram_icon, "Telegram", switchEntity.isTelegram());
        CardItem viberCardItem = new CardItem(R.drawable.msg_viber_icon, "Viber", switchEntity.isViber());
        CardItem mailCardItem = new CardItem(R.drawable.msg_mail_icon, "Mail", switchEntity.isMail());
        switchItems.add(callCardItem);
        switchItems.add(messageCardItem);
        switchItems.add(qqCardItem);
        switchItems.add(wechatCardItem);
        switchItems.add(facebookCardItem);
        switchItems.add(messengerCardItem);
        switchItems.add(whatsappCardItem);
        switchItems.add(lineCardItem);
        switchItems.add(kakaotalkCardItem);
        switchItems.add(linkedinCardItem);
        switchItems.add(twitterCardItem);
        switchItems.add(instagramCardItem);
        switchItems.add(skypeCardItem);
        switchItems.add(snapchatCardItem);
        switchItems.add(telegramCardItem);
        switchItems.add(viberCardItem);
        switchItems.add(mailCardItem);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only fromSource 0 with edits asks whether to save. Cancelling discards the working copy and
     * closes; every other case just finishes.
     */
    public final void onExitRequested() {
        if (fromSource == 0) {
            if (hasChanges()) {
                DialogManager.getInstance().showTipDialog(MessagePushMoreActivity.this, getString(R.string.dialog_saveCurrentSetting), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
                DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        saveSettings();
                        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Joins the tip and the help word with two spaces, then gives the first occurrence of the help
     * word a click span, the theme text color and an underline. LinkMovementMethod is what lets
     * the TextView deliver the click.
     */
    public final void initHelpTextView() {
        String text = getString(R.string.deviceFunc_msg_tip) + "  " + getString(R.string.scan_Help);

        final String helpString = getString(R.string.scan_Help);
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isOpened) {
                    startActivity(new Intent(MessagePushMoreActivity.this, MessagePushHelpActivity.class));
                    isOpened = true;
                    handler.postDelayed(() -> clearHelpOpening(), 800);
                }
            }

            private void clearHelpOpening() {
                isOpened = false;
            }
        };
        spannableString.setSpan(clickableSpan, text.indexOf(helpString), text.indexOf(helpString) + helpString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(this, R.color.theme_text_color4)), text.indexOf(helpString), text.indexOf(helpString) + helpString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), text.indexOf(helpString), text.indexOf(helpString) + helpString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSwitchTip.setMovementMethod(LinkMovementMethod.getInstance());
        tvSwitchTip.setText(spannableString);
    }

    /**
     * Stores the toggle for fixed row position; positions with no case are ignored. Call shows the
     * permission dialog whenever a permission is missing, but SMS shows it only when the switch is
     * turned on.
     */
    public final void applySwitch(int position, boolean isChecked) {
        switch (position) {
            case 0:
                switchEntity.setCall(isChecked);
                if (isCallPermissionMissing()) {
                    DialogManager.getInstance().showTipDialog(MessagePushMoreActivity.this, getString(R.string.dialog_callPermissionMiss), getString(R.string.dialog_cancel), getString(R.string.dialog_OK));
                    DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            PermissionHelper.openAppSettings(MessagePushMoreActivity.this);
                        }

                        @Override
                        public void onCancel() {
                            // Declining the permission clears the flag and rebuilds the list so
                            // the row shows off again. Confirming leaves the flag set, and
                            // buildSwitchItems still shows it off until permission is granted.
                            switchEntity.setCall(false);
                            refreshList();
                        }
                    });
                }
                break;
            case 1:
                switchEntity.setSms(isChecked);
                if (isChecked && isSmsPermissionMissing()) {
                    DialogManager.getInstance().showTipDialog(MessagePushMoreActivity.this, getString(R.string.dialog_smsPermissionMiss), getString(R.string.dialog_cancel), getString(R.string.dialog_OK));
                    DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            PermissionHelper.openAppSettings(MessagePushMoreActivity.this);
                        }

                        @Override
                        public void onCancel() {
                            switchEntity.setSms(false);
                            refreshList();
                        }
                    });
                }
                break;
            case 2:
                switchEntity.setQq(isChecked);
                break;
            case 3:
                switchEntity.setWechat(isChecked);
                break;
            case 4:
                switchEntity.setFaceBook(isChecked);
                break;
            case 5:
                switchEntity.setMessenger(isChecked);
                break;
            case 6:
                switchEntity.setWhatapp(isChecked);
                break;
            case 7:
                switchEntity.setLine(isChecked);
                break;
            case 8:
                switchEntity.setKakao(isChecked);
                break;
            case 9:
                switchEntity.setLinkedin(isChecked);
                break;
            case 10:
                switchEntity.setTwitter(isChecked);
                break;
            case 11:
                switchEntity.setInstagram(isChecked);
                break;
            case 12:
                switchEntity.setSkype(isChecked);
                break;
            case 13:
                switchEntity.setSnapchat(isChecked);
                break;
            case 14:
                switchEntity.setTelegram(isChecked);
                break;
            case 15:
                switchEntity.setViber(isChecked);
                break;
            case 16:
                switchEntity.setMail(isChecked);
                break;
        }
    }

    // 权限提示弹窗
    public final void showPermissionPrompt() {
        // Shown after returning from the notification-access settings; its confirm only closes the
        // dialog.
        DialogManager.getInstance().showPushTip(MessagePushMoreActivity.this);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    public final void dismissAndRequestNotificationAccess() {
        // DialogManager is one shared instance with a single callback, so open dialogs are closed
        // before the access dialog sets its own callback.
        DialogManager.getInstance().dismissAll();
        requestNotificationAccess();
    }

    // 跳转通知授权页面
    public final void requestNotificationAccess() {
        DialogManager.getInstance().showTipDialog(MessagePushMoreActivity.this, getString(R.string.deviceFunc_msgPush_dialogContent), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onAllDaySelected(boolean checked) {
            }

            @Override
            public void onConfirm() {
                // Request code 1001 is matched in onActivityResult, which shows the prompt
                // whatever the result code is.
                startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 1001);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            showPermissionPrompt();
        }
    }

    // 判断是否修改设置
    public final boolean hasChanges() {
        // Any difference in the serialized working copy counts as a change. Toggling a row on and
        // then off again gives the same JSON, so no save prompt appears.
        Gson gson = new Gson();
        String newSettingJson = gson.toJson(switchEntity);
        return !originalSettingJson.equals(newSettingJson);
    }

    // 保存设置
    public final void saveSettings() {
        // Puts the working copy into the device settings, persists it, syncs it to the device over
        // BLE and logs an analytics event. Any exception is only printed, so callers go on to
        // toast or finish.
        try {
            DeviceSettingEntity deviceSettingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
            deviceSettingEntity.setNotificationSwitchEntity(switchEntity);
            LogManager.getInstance().log(LogDataType.CONNECT, TAG, switchEntity.toString());
            DeviceSettingsManager.getInstance().setSettingEntity(deviceSettingEntity);
            DeviceSettingsManager.getInstance().saveSettings();
            BleController.getInstance().syncDeviceDisplayConfig(deviceSettingEntity);
            Bundle bundle = new Bundle();
            // The event parameter is 1 when all notifications are closed and 0 otherwise.
            bundle.putInt("switch", switchEntity.isCloseAll() ? 1 : 0);
            sendFirebase("msgPush_edit", bundle);
            LogManager.getInstance().log(LogDataType.CONNECT, TAG, "saveSetting: " + new Gson().toJson(switchEntity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * otherApp holds a JSON array of UrlInfo, with the package name as url and the app label as
     * label. Turning a row on adds an entry only if that package is absent, turning it off removes
     * the first match, and the list is then written back as JSON.
     */
    public final void updateOtherApp(boolean isChecked, String pkgName, String appName) {
        String otherAppStr = switchEntity.getOtherApp();
        List<UrlInfo> otherApps = null;
        // A blank or unparsable-to-null value starts from an empty list, so the first selected app
        // produces a one-element array.
        if (!FormatUtils.isBlank(otherAppStr)) {
            otherApps = new Gson().fromJson(otherAppStr, new TypeToken<List<UrlInfo>>() {
            }.getType());
        }
        if (otherApps == null) {
            otherApps = new ArrayList<>();
        }
        boolean isExists = false;
        for (UrlInfo info : otherApps) {
            if (info.getUrl().equals(pkgName)) {
                isExists = true;
            }
        }
        if (isChecked) {
            if (!isExists) {
                // 添加
                UrlInfo info = new UrlInfo();
                info.setUrl(pkgName);
                info.setLabel(appName);
                otherApps.add(info);
            }
        } else {
            if (isExists) {
                // 删除
                for (UrlInfo info : otherApps) {
                    if (info.getUrl().equals(pkgName)) {
                        // Stops right after the removal, because continuing the for-each over a
                        // list that has just changed would throw ConcurrentModificationException.
                        otherApps.remove(info);
                        break;
                    }
                }
            }
        }
        switchEntity.setOtherApp(new Gson().toJson(otherApps));
    }

    /**
     * Checked against the application context; only SEND_SMS decides whether the SMS row can show
     * as on.
     */
    public final boolean isSmsPermissionMissing() {
        return ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true if any call permission is missing: phone state, call log, contacts, plus
     * ANSWER_PHONE_CALLS on Android 9 and later or CALL_PHONE before that.
     */
    public final boolean isCallPermissionMissing() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the loading dialog, then scans packages on a new thread and posts the result back to
     * refresh the list. The refreshList call after start runs at once, so the fixed rows appear
     * before the scan ends.
     */
    public final void loadInstalledApps() {
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<CardItem> launchableList = new ArrayList<>();
                    PackageManager packageManager = getPackageManager();
                    List<PackageInfo> packageList = packageManager.getInstalledPackages(0);
                    for (PackageInfo packageInfo : packageList) {
                        // 过滤系统应用
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
                                && !(packageInfo.applicationInfo.packageName.contains(".calendar"))) {
                            continue;
                        }
                        CardItem info = new CardItem();
                        Drawable icon = packageManager.getApplicationIcon(packageInfo.applicationInfo);
                        String name = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                        String pkgName = packageInfo.applicationInfo.packageName;
                        info.setIcon(icon);
                        info.setName(name);
                        info.setSubtitle(pkgName);
                        // The selected state comes from the saved otherApp list, matched by
                        // package name.
                        boolean isExists = isAppSelected(pkgName);
                        info.setSelected(isExists);
                        // Apps that match a fixed source are left out so they do not appear twice.
                        if (!isMessagingApp(pkgName)) {
                            launchableList.add(info);
                        }
                    }
                    allApps.clear();
                    allApps.addAll(launchableList);
                    handler.post(() -> {
                        if (activityRun) {
                            dismissLoadDialog();
                            refreshList();
                        }
                    });
                } catch (Exception e) {
                    // On failure, the dialog is dismissed and whatever allApps already holds is
                    // shown.
                    if (activityRun) {
                        dismissLoadDialog();
                        refreshList();
                    }
                }
            }
        }).start();
        refreshList();
    }

    /**
     * Lowercases the package name and does substring matches. For example, "com.whatsapp" matches
     * "whatsapp", and any name containing ".mail" is treated as a messaging app.
     */
    public final boolean isMessagingApp(String pkgName) {
        return pkgName.toLowerCase().contains("facebook") ||
                pkgName.toLowerCase().contains("messaging") ||
                pkgName.toLowerCase().contains("twitter") ||
                pkgName.toLowerCase().contains("whatsapp") ||
                pkgName.toLowerCase().contains("skype") ||
                pkgName.toLowerCase().contains("com.tencent.mobileqq") ||
                pkgName.toLowerCase().contains("com.tencent.qqlite") ||
                pkgName.toLowerCase().contains("com.tencent.mm") ||
                pkgName.toLowerCase().contains(".mail") ||
                pkgName.toLowerCase().contains("qqmail") ||
                pkgName.toLowerCase().contains("com.google.android.gm") ||
                pkgName.toLowerCase().contains("com.microsoft.office.outlook") ||
                pkgName.toLowerCase().contains("instagram") ||
                pkgName.toLowerCase().contains("linkedin") ||
                pkgName.toLowerCase().contains("snapchat") ||
                pkgName.toLowerCase().contains("line.android") ||
                pkgName.toLowerCase().contains("kakao") ||
                pkgName.toLowerCase().contains("telegram") ||
                pkgName.toLowerCase().contains("viber");
    }


    /**
     * Parses otherApp again on every call, and is called once per scanned package; a blank value
     * means nothing is selected.
     */
    public final boolean isAppSelected(String url) {
        String otherAppStr = switchEntity.getOtherApp();
        if (FormatUtils.isBlank(otherAppStr)) {
            return false;
        }
        List<UrlInfo> otherApps = new Gson().fromJson(otherAppStr, new TypeToken<List<UrlInfo>>() {
        }.getType());
        if (otherApps != null) {
            for (UrlInfo app : otherApps) {
                if (app.getUrl().equals(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false only once: on the first call without SEND_SMS, it starts the request and
     * clears isSmsUn. Every call after that returns true.
     */
    public final boolean ensureSmsPermission() {
        if (isSmsUn && ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            requestSmsPermission();
            isSmsUn = false;
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        onExitRequested();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks for READ_SMS and SEND_SMS together; both the granted and denied callbacks rebuild the
     * list, so the Call and SMS rows show the new permission state.
     */
    public final void requestSmsPermission() {
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_SMS)
                .permission(Manifest.permission.SEND_SMS)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> denied, boolean getAll) {
                        Log.d("ruken_test_permission", "onDenied: " + new Gson().toJson(denied) + "  " + getAll);
                        refreshList();
                    }

                    @Override
                    public void onGranted(List<String> granted, boolean allGranted) {
                        Log.d("ruken_test_permission", "onGranted: " + new Gson().toJson(granted) + "  " + allGranted);
                        refreshList();
                    }
                });
    }
}

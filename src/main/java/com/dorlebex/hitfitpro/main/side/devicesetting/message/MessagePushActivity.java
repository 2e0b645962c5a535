/*
 * Settings screen where the user turns notification forwarding to the watch on or off for each
 * source, with a master switch that sets all the others at once. onCreate calls init to bind views
 * and listeners, then initButtonArr to group the per-source switches, then updateSwitchStates to
 * copy the stored NotificationSwitchEntity onto them. This order is required because each step
 * reads fields that the previous one set. Every toggle goes through onCheckedChanged, which writes
 * the shared switchEntity and, unless suppressSave is set, calls saveSettings to persist it and
 * push it over BLE. onResume checks notification-listener and phone/SMS permissions and prompts
 * for whichever is missing.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.message;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.main.PermissionHelper;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.NotificationSwitchEntity;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.log.LogHelper;
import app.manager.DeviceSettingsManager;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.NotificationAccess;

import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

import logging.LogManager;
import account.AccountManager;

/**
 * Implements both listener interfaces itself, so one onCheckedChanged handles every switch by view
 * id and one onClick handles the back icon and the save text.
 */
public class MessagePushActivity extends BaseActivity implements CustomSwitchButton.OnCheckedChangeListener, View.OnClickListener {

    public ImageView backIcon;
    public TextView titleText;
    public TextView saveText;
    /**
     * Per-source switches in the order setAllSwitches walks them; closeAllSwitch is kept out of
     * the array so a batch update never re-enters the master-switch case.
     */
    public CustomSwitchButton[] switchButtons; //所有开关按钮
    public CustomSwitchButton closeAllSwitch; //关闭所有
    public CustomSwitchButton smsSwitch; //短信
    public CustomSwitchButton callSwitch; //电话
    public CustomSwitchButton facebookSwitch;
    public CustomSwitchButton twitterSwitch;
    public CustomSwitchButton whatsappSwitch;
    public CustomSwitchButton skypeSwitch;
    public CustomSwitchButton qqSwitch;
    public CustomSwitchButton wechatSwitch;
    public CustomSwitchButton gmailSwitch;
    public CustomSwitchButton outlookSwitch;
    public Button addButton;
    public RelativeLayout twitterLayout;
    public RelativeLayout skypeLayout;
    public RelativeLayout gmailLayout;
    public RelativeLayout outlookLayout;
    public CustomSwitchButton instagramSwitch;
    public RelativeLayout instagramLayout;
    public CustomSwitchButton linkedInSwitch;
    public RelativeLayout linkedInLayout;
    public CustomSwitchButton snapchatSwitch;
    public RelativeLayout snapchatLayout;
    public CustomSwitchButton telegramSwitch;
    public CustomSwitchButton kakaoSwitch;
    public CustomSwitchButton lineSwitch;
    public TextView connectButton;

    public CustomSwitchButton pinterestSwitch;
    public View connectContent;
    public CustomSwitchButton viberSwitch;
    public CustomSwitchButton messengerSwitch;
    public RelativeLayout facebookLayout;


    /**
     * Working copy of the notification flags, loaded in updateSwitchStates; onCheckedChanged calls
     * its setters and saveSettings writes it back, so it must be loaded before any switch event
     * arrives.
     */
    public NotificationSwitchEntity switchEntity;
    public PermissionHelper permissionHelper;
    public Dialog dialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_message_push);


        // init must run first: initButtonArr copies the switch fields into the array, and
        // updateSwitchStates iterates that array and reads the row layouts, so any other order
        // would hit null references.
        init();
        initButtonArr();
        //初始化界面
        updateSwitchStates();
        // Created after the switches are set up; its first use is in checkNotificationAccess from
        // onResume, which the lifecycle runs after onCreate.
        permissionHelper = new PermissionHelper();
    }

    /**
     * 初始化界面
     */
    public final void init() {
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        //设置返回键颜色
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        addButton = (Button) findViewByIds(R.id.btn_softwartAdd);

        saveText = (TextView) findViewByIds(R.id.tv_save);
        titleText = (TextView) findViewByIds(R.id.tv_title);

        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        saveText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));

        //关闭所有通知开关
        closeAllSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_closeAll);
        //短信通知开关
        smsSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_sms);
        //通话通知开关
        callSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_call);
        //facebook通知开关
        facebookSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_facebook);
        //twitter通知开关
        twitterSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_twitter);
        //whatsapp通知开关
        whatsappSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_whatsapp);
        //skype通知开关
        skypeSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_skype);
        //qq通知开关
        qqSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_qq);
        //wechat通知开关
        wechatSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_wechat);
        //gmail通知开关
        gmailSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_gmail);
        //outlook通知开关
        outlookSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_outlook);
        //Instagram通知开关
        instagramSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_instagram);
        //LinkedIn通知开关
        linkedInSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_LinkedIn);
        //Snapchat通知开关
        snapchatSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_Snapchat);
        //telegram通知开关
        telegramSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_telegram);
        //Kakao通知开关
        kakaoSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_Kakao);
        //Line通知开关
        lineSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_LINE);
        //Pinterest通知开关
        pinterestSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_pinterest);
        //viber通知开关
        viberSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_viber);
        // messenger通知开关
        messengerSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_facebook_messenger);


        connectContent = findViewByIds(R.id.layout_connect_content);
        // Sizes are given in dp and converted to pixels so the card keeps the same proportions
        // across screen densities; its colors are fixed rather than taken from the skin.
        connectContent.setBackground(DrawableUtils.createShapeDrawable
                (DensityUtils.dp2px(this, 1.0F), DensityUtils.dp2px(this, 15.0F), 0, Color.parseColor("#DFDFDF"), Color.parseColor("#FFFFFF")));
        //连接引导按钮
        connectButton = (TextView) findViewByIds(R.id.tv_connect_btn);
        // Fill comes from the skin's theme color, so the button follows the active skin.
        connectButton.setBackground(DrawableUtils.createShapeDrawable
                (0, DensityUtils.dp2px(this, 6.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        connectButton.setTextColor(SkinCompatResources.getColor(this, R.color.btn_text_color));


        //关闭所有通知开关监听
        closeAllSwitch.setOnCheckedChangeListener(this);
        //短信通知开关监听
        smsSwitch.setOnCheckedChangeListener(this);
        //通话通知开关监听
        callSwitch.setOnCheckedChangeListener(this);
        //facebook通知开关监听
        facebookSwitch.setOnCheckedChangeListener(this);
        //twitter通知开关监听
        twitterSwitch.setOnCheckedChangeListener(this);
        //whatsapp通知开关监听
        whatsappSwitch.setOnCheckedChangeListener(this);
        //skype通知开关监听
        skypeSwitch.setOnCheckedChangeListener(this);
        //qq通知开关监听
        qqSwitch.setOnCheckedChangeListener(this);
        //wechat通知开关监听
        wechatSwitch.setOnCheckedChangeListener(this);
        //gmail通知开关监听
        gmailSwitch.setOnCheckedChangeListener(this);
        //outlook通知开关监听
        outlookSwitch.setOnCheckedChangeListener(this);
        //Instagram通知开关监听
        instagramSwitch.setOnCheckedChangeListener(this);
        //LinkedIn通知开关监听
        linkedInSwitch.setOnCheckedChangeListener(this);
        //Snapchat通知开关监听
        snapchatSwitch.setOnCheckedChangeListener(this);
        //telegram通知开关监听
        telegramSwitch.setOnCheckedChangeListener(this);
        //Kakao通知开关监听
        kakaoSwitch.setOnCheckedChangeListener(this);
        //Line通知开关监听
        lineSwitch.setOnCheckedChangeListener(this);
        //Pinterest通知开关监听
        pinterestSwitch.setOnCheckedChangeListener(this);
        //viber通知开关监听
        viberSwitch.setOnCheckedChangeListener(this);
        //facebook_Messenger开关监听
        messengerSwitch.setOnCheckedChangeListener(this);


        addButton = (Button) findViewByIds(R.id.btn_softwartAdd);
        // Row containers whose visibility updateSwitchStates sets from the connected device's
        // capabilities.
        twitterLayout = (RelativeLayout) findViewByIds(R.id.rlay_twitter);
        skypeLayout = (RelativeLayout) findViewByIds(R.id.rlay_skype);
        gmailLayout = (RelativeLayout) findViewByIds(R.id.rlay_gmail);
        outlookLayout = (RelativeLayout) findViewByIds(R.id.rlay_outlook);
        instagramLayout = (RelativeLayout) findViewByIds(R.id.rlay_instagram);
        linkedInLayout = (RelativeLayout) findViewByIds(R.id.rlay_LinkedIn);
        snapchatLayout = (RelativeLayout) findViewByIds(R.id.rlay_Snapchat);
        facebookLayout = (RelativeLayout) findViewByIds(R.id.rlay_facebook);

        saveText.setText(getString(R.string.user_gender_save));
        // Hidden here; each toggle is stored through saveSettings as it happens, and the save
        // branch in onClick runs only if this view is shown.
        saveText.setVisibility(View.GONE);

        backIcon.setOnClickListener(this);
        saveText.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // Method reference sends the connect-guide button straight to the help screen instead of
        // through onClick.
        connectButton.setOnClickListener(this::openHelp);

    }

    /**
     * 初始化开关按钮
     */
    public void initButtonArr() {
        // Must be called after init; before that every switch field is null and the array would
        // hold nulls.
        switchButtons = new CustomSwitchButton[]{
                smsSwitch,
                callSwitch,
                gmailSwitch,
                qqSwitch,
                skypeSwitch,
                twitterSwitch,
                whatsappSwitch,
                wechatSwitch,
                facebookSwitch,
                outlookSwitch,
                instagramSwitch,
                kakaoSwitch,
                telegramSwitch,
                lineSwitch,
                pinterestSwitch,
                snapchatSwitch,
                linkedInSwitch,
                viberSwitch,
                messengerSwitch
        };
    }

    /**
     * 更新开关状态
     */
    public final void updateSwitchStates() {
        titleText.setText(getResources().getString(R.string.deviceFunc_msgPush_title));

        closeAllSwitch.setOnCheckedChangeListener(this);

        for (CustomSwitchButton switchButton : switchButtons) {
            switchButton.setOnCheckedChangeListener(this);
        }

        // Reads the current settings through the singleton manager; later toggles call setters on
        // this same object.
        switchEntity = DeviceSettingsManager.getInstance().getSettingEntity().getNotificationSwitchEntity();

        boolean closeAll = switchEntity.isCloseAll();

        // When the master flag is stored as on, the per-source flags are not read. The master
        // switch is checked and setAllSwitches(false) turns every other switch off. suppressSave
        // is false at this point, so each per-source case it reaches also runs saveSettings and
        // stores false for that source.
        if (closeAll) {
            closeAllSwitch.setChecked(closeAll);
            if (closeAllSwitch.isChecked()) {
                setAllSwitches(!closeAllSwitch.isChecked());
            }
        } else {
            // Otherwise the switches take their stored flags; outlookSwitch reads the entity's
            // generic mail flag.
            smsSwitch.setChecked(switchEntity.isSms());
            callSwitch.setChecked(switchEntity.isCall());
            gmailSwitch.setChecked(switchEntity.isGmail());
            qqSwitch.setChecked(switchEntity.isQq());
            skypeSwitch.setChecked(switchEntity.isSkype());
            twitterSwitch.setChecked(switchEntity.isTwitter());
            whatsappSwitch.setChecked(switchEntity.isWhatapp());
            wechatSwitch.setChecked(switchEntity.isWechat());
            facebookSwitch.setChecked(switchEntity.isFaceBook());
            outlookSwitch.setChecked(switchEntity.isMail());
            instagramSwitch.setChecked(switchEntity.isInstagram());
            linkedInSwitch.setChecked(switchEntity.isLinkedin());
            snapchatSwitch.setChecked(switchEntity.isSnapchat());
            pinterestSwitch.setChecked(switchEntity.isPinterest());
            lineSwitch.setChecked(switchEntity.isLine());
            kakaoSwitch.setChecked(switchEntity.isKakao());
            telegramSwitch.setChecked(switchEntity.isTelegram());
            viberSwitch.setChecked(switchEntity.isViber());
            messengerSwitch.setChecked(switchEntity.isFaceBook());
        }

        // The Gmail row is hidden in both branches; only the Outlook row depends on whether the
        // device config supports mail.
        if (AccountManager.getInstance().getDeviceConfig().supportsMail()) {
            gmailLayout.setVisibility(View.GONE);
            outlookLayout.setVisibility(View.VISIBLE);
        } else {
            gmailLayout.setVisibility(View.GONE);
            outlookLayout.setVisibility(View.GONE);
        }

        // The Skype row is hidden either way; the other listed social rows are shown only when the
        // device supports social apps. Rows not named here are left as they are.
        if (AccountManager.getInstance().getDeviceConfig().supportsSocialApps()) {
            twitterLayout.setVisibility(View.VISIBLE);
            skypeLayout.setVisibility(View.GONE);
            linkedInLayout.setVisibility(View.VISIBLE);
            instagramLayout.setVisibility(View.VISIBLE);
            snapchatLayout.setVisibility(View.VISIBLE);
            facebookLayout.setVisibility(View.VISIBLE);
        } else {
            twitterLayout.setVisibility(View.GONE);
            skypeLayout.setVisibility(View.GONE);
            linkedInLayout.setVisibility(View.GONE);
            instagramLayout.setVisibility(View.GONE);
            snapchatLayout.setVisibility(View.GONE);
            facebookLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置全部开关值
     *
     * @param isChecked 开关值
     */
    public final void setAllSwitches(boolean isChecked) {
        // onCheckedChanged is called directly after setChecked, so switchEntity is updated whether
        // or not setChecked notifies the listener itself. Whether each step also saves depends on
        // suppressSave at the time of the call.
        for (CustomSwitchButton switchButton : switchButtons) {
            switchButton.setChecked(isChecked);
            onCheckedChanged(switchButton, isChecked);
        }
    }

    /**
     * 提示是否有通知栏权限
     */
    public final void promptPermission() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Any dialog held in the field is dismissed first, so only the notification-access prompt
        // stays on screen.
        showPermissionPrompt();
    }

    /**
     * 显示其他权限授权弹窗
     */
    public final void showOtherPermissionPrompt() {
        // Clears any dialog DialogManager already shows, so prompts do not stack when onResume
        // runs again.
        DialogManager.getInstance().dismissAll();
        DialogManager.getInstance().showTipDialog(
                this,
                getString(R.string.deviceFunc_msgPush_otherPermission),
                getString(R.string.deviceFunc_msgPush_otherPermission),
                getString(R.string.dialog_action));

        // The callback is registered after the dialog is shown and only overrides onConfirm, which
        // asks for the missing permissions through PermissionHelper.
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                permissionHelper.requestPhonePermissions(MessagePushActivity.this);
            }
        });
    }

    /**
     * 显示通知栏授权弹窗
     */
    public final void showPermissionPrompt() {
        DialogManager.getInstance().dismissAll();
        DialogManager.getInstance().showTipDialog(this,
                getString(R.string.deviceFunc_msgPush_dialogContent),
                getString(R.string.dialog_cancel),
                getString(R.string.dialog_action));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onConfirm() {
                // Opens the system page for notification-listener access. When the user returns,
                // onResume runs checkNotificationAccess again and either closes the prompt or
                // moves on to the phone/SMS check.
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            }
        });
    }

    private void openHelp(View view) {
        startActivity(new Intent(this, MessagePushHelpActivity.class));
    }

    /**
     * 检查通知栏权限
     */
    public final void checkNotificationAccess() {
        // Notification-listener access is checked first and phone/SMS permissions only after it is
        // granted, so each pass shows at most one prompt. When both are granted, every
        // DialogManager dialog is closed.
        if (!NotificationAccess.isNotificationListenerEnabled(this)) {
            promptPermission();
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (permissionHelper.hasMissingSmsOrPhonePermission(MessagePushActivity.this)) {
                showOtherPermissionPrompt();
            } else {
                DialogManager.getInstance().dismissAll();
            }
        }
    }

    /**
     * Cleared for 300 ms after turning on a single source has unchecked the master switch. During
     * that window onCheckedChanged ignores every switch except closeAllSwitch.
     */
    public boolean listenForChanges = true;

    /**
     * Set while the master switch rewrites all other switches, so their cases only update
     * switchEntity. The delayed task in the closeAll case clears it and saves once for the whole
     * batch.
     */
    public boolean suppressSave = false;   // 控制批量更新


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onCheckedChanged(CustomSwitchButton view, boolean isChecked) {

        // Luister alleen naar wijzigingen die door de gebruiker zijn veroorzaakt als de sync-fase voorbij is
        // uitzondering voor closeAllSwitch, het moet altijd doorgestuurd worden
        if (view.getId() != R.id.swbtn_closeAll && !listenForChanges) {
            // Returning here keeps changes made while listenForChanges is false from touching
            // switchEntity or saving.
            return;
        }

        switch (view.getId()) {
            // Both branches pass the inverse of the master state. Example: turning the master on
            // stores closeAll true and calls setAllSwitches(false), so every per-source flag
            // becomes false. Turning it off calls setAllSwitches(true) and enables them all.
            case R.id.swbtn_closeAll: { // 是否关闭所有通知
                // Must be set before setAllSwitches runs so the per-source cases skip their own
                // saveSettings calls.
                suppressSave = true;
                switchEntity.setCloseAll(isChecked);

                if (closeAllSwitch.isChecked()) {
                    setAllSwitches(!closeAllSwitch.isChecked());
                } else {
                    setAllSwitches(!closeAllSwitch.isChecked());
                }

                // Voer opslaan uit na de synchronisatie, zodat alle wijzigingsstatussen van de overeenkomstige
                // SWITCH-schakelaars worden opgeslagen in het notificatiObjekt!
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 400 ms later on the handler. Until then, further per-source toggles
                        // also skip saving, and this single save stores the whole batch, including
                        // any such toggles.
                        suppressSave = false;
                        saveSettings();   // 一次性推送给设备 & 保存
                    }
                }, 400);

                break;
            }

            case R.id.swbtn_sms: { // 短信通知开关
                // Each per-source case writes one flag and saves at once unless a master-switch
                // batch is in progress.
                switchEntity.setSms(isChecked);
                if(!suppressSave){
                    saveSettings();
                }
                break;
            }
            case R.id.swbtn_call: { // 来电通知开关
                switchEntity.setCall(isChecked);
                if(!suppressSave){
                    saveSettings();
                }
                break;
            }
            case R.id.swbtn_facebook: { // Facebook通知开关
                switchEntity.setFaceBook(isChecked);
                if(!suppressSave){
                    saveSettings();
                }
                break;
            }
            case R.id.swbtn_twitter: { // Twitter通知开关
                switchEntity.setTwitter(isChecked);
                if(!suppressSave){
                    saveSettings();
                }
                break;
            }
            case R.id.swbtn_whatsapp: { // Whatsapp通知开关
                switchEntity.setWhatapp(isChecked);
                if(!suppressSave){
                    saveSettings();
                }
                break;
            }
            case R.id.swbtn_skype: { // Skype通知开关
                switchEntity.setSkype(isChecked);
                if(!suppressSave){
                    saveSettings();
                }
                break;
            }
            case R.id.swbtn_qq: { // QQ通知开关
                switchEntity.setQq(isChecked);
                if(!suppressSave){
                    saveSettings();
                }
                break;
            }
            case R.id.swbtn_wechat: { // Wechat通知开关
                switchEntity.setWechat(isChecked);
                if(!suppressSave){
                    saveSettings();
                }
                break;
            }
            case R.id.swbtn_gmail: { // Gmail通知开关
                switchEntity.setGmail(isChecked);
                if(!suppressSave){
                    saveSettings();
                }
                break;
            }
            case R.id.swbtn_outlook: { // Outlook通知开关
                // The Outlook switch maps to the entity's generic mail flag.
                switchEntity.setMail(isChecked);
                if(!suppressSave){
                    saveSettings();
                }
                break;
            }
            case R.id.swbtn_instagram: { // Ins通知开关
                switchEntity.setInstagram(isChecked);
                if(!suppressSave){
                    saveSettings();
                }
                break;
            }
            case R.id.swbtn_LinkedIn: { // LinkedIn通知开关
                switchEntity.setLinkedin(isChecked);
                if(!suppressSave){
                    saveSettings();
                }
                break;
            }
            case R.id.swbtn_Snapchat: { // Snapchat通知开关
                switchEntity.setSnapchat(isChecked);
                if(!suppressSave){
                    saveSettings();
                }
                break;
            }
            case R.id.swbtn_telegram: { // Telegram通知开关
                switchEntity.setTelegram(isChecked);
                if(!suppressSave){
                    saveSettings();
                }
                break;
            }
            case R.id.swbtn_Kakao: { // KakaoTalk通知开关
                switchEntity.setKakao(isChecked);
                if(!suppressSave){
                    saveSettings();
                }
                break;
            }
            case R.id.swbtn_LINE: { // Line通知开关
                switchEntity.setLine(isChecked);
                if(!suppressSave){
                    saveSettings();
                }
                break;
            }
            case R.id.swbtn_pinterest: { // Pinterest通知开关
                switchEntity.setPinterest(isChecked);
                if(!suppressSave){
                    saveSettings();
                }
                break;
            }
            case R.id.swbtn_viber: { // Viber通知开关
                switchEntity.setViber(isChecked);
                if(!suppressSave){
                    saveSettings();
                }
                break;
            }
        }

        // 如果closeAllSwitch通知开关，则关闭它
        if(view.getId() != R.id.swbtn_closeAll) {
            // Turning any source on while the master switch is checked unchecks the master switch.
            // Example: with closeAll on, enabling SMS first saves sms=true with closeAll still
            // true. It then sets closeAll false and, 300 ms later, saves again with both changes.
            if (closeAllSwitch.isChecked()) {
                // Only a switch turned on clears the master; turning sources off, as a master-on
                // batch does, leaves it checked.
                if (view.isChecked() == true) {

                    LogHelper.logDebug(TAG, "onCheckedChanged: " + view.isChecked() + "  " + closeAllSwitch);

                    // Blocks per-source events while closeAllSwitch is unchecked programmatically;
                    // closeAll events still pass the guard at the top.
                    listenForChanges = false;
                    closeAllSwitch.setChecked(false);
                    switchEntity.setCloseAll(false);

                    handler.postDelayed(()->{
                        listenForChanges = true;
                        saveSettings();
                            }, 300);
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) { //返回键
            finish();
        } else if (id == R.id.tv_save) { //保存按钮
            // Same storage and BLE steps as saveSettings, but without its try/catch and logging,
            // and the screen closes afterwards.
            DeviceSettingEntity deviceSettingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
            deviceSettingEntity.setNotificationSwitchEntity(switchEntity);
            DeviceSettingsManager.getInstance().setSettingEntity(deviceSettingEntity);
            DeviceSettingsManager.getInstance().saveSettings();
            BleController.getInstance().syncDeviceDisplayConfig(deviceSettingEntity);
            finish();
        }
    }

    public final void saveSettings() {
        // Copies switchEntity into the settings entity, persists it, then sends it over BLE. Any
        // exception is printed and swallowed, so a failure partway through leaves the earlier
        // steps in effect.
        try {
            DeviceSettingEntity deviceSettingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
            deviceSettingEntity.setNotificationSwitchEntity(switchEntity);
            LogManager.getInstance().writeLog(LogDataType.CONNECT, TAG, switchEntity.toString());
            DeviceSettingsManager.getInstance().setSettingEntity(deviceSettingEntity);
            DeviceSettingsManager.getInstance().saveSettings();
            BleController.getInstance().syncDeviceDisplayConfig(deviceSettingEntity);
            LogManager.getInstance().writeLog(LogDataType.CONNECT, TAG, "saveSetting: " + new Gson().toJson(switchEntity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks permissions each time the screen returns to the foreground, including after
        // the user comes back from the settings page the prompt opened.
        checkNotificationAccess();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The stored settings are pushed to the device again only when BLE is connected; the toast
        // below shows either way.
        if (BleController.getInstance().isBleConnected()) {
            DeviceSettingEntity deviceSettingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
            BleController.getInstance().syncDeviceDisplayConfig(deviceSettingEntity);
        }

        // Resources and toast go through the application instance rather than this activity, which
        // is being destroyed.
        String string = HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess);
        Toast.makeText(HitFitApplication.getInstance(), string, Toast.LENGTH_SHORT).show();

        HitFitApplication.getInstance().checkPermissionCallService();
    }


    /**
     * Static entry point that only runs saveSettings on the given activity; a null argument throws
     * NullPointerException.
     */
    public static void saveSettingsFor(MessagePushActivity activity) {
        activity.saveSettings();
    }


}

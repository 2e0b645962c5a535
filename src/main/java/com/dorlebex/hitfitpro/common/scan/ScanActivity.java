/*
 * Runs the screen that finds nearby Bluetooth watches, lets the user pick one (from the found
 * list, the first-found card or a scanned QR code) and drives the connection on to the next
 * screen. Found devices flow from the scanner into onDeviceFound and on to the collector, which
 * hands its list back through onCallBack; onCallBack fills the shared devices list and the
 * first-device card. Each pick path checks whether the address is already stored. It then either
 * confirms a normal connection or, for the family source, binds the device to a member and
 * reconnects. Connection status codes arrive through a LiveData observer and onElegant, which lead
 * to onConnectSuccess and routing, or to error and timeout dialogs. Timers on the activity's
 * handler retry empty scans, restart scans after a refresh and poll until Bluetooth is switched
 * on.
 */
package com.dorlebex.hitfitpro.common.scan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.main.side.setting.PermissionSettingActivity;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.PermissionHelper;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.SkinEntity;
import com.dorlebex.http.utils.ad.entity.GetADEntity;
import com.dorlebex.http.utils.report.ReportUtil;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.wowmewear.R;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import app.testconfig.TestConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.entity.Progress;

import app.util2.FormatUtils;
import app.util2.DateTimeUtils;
import app.util2.DialogManager;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.AnimationFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import skin.SkinFixManager;

import skin.support.content.res.SkinCompatResources;

import bluetooth.DeviceFoundListener;

import device.AuthCallback;
import device.DeviceScanHelper;
import device.ScanCallback;
import device.LastDeviceStore;

import app.log.LogHelper;
import logging.LogManager;
import scan.BleScanManager;
import account.AccountManager;
import app.data.DataManager;
import app.ble.BleController;
import app.device.battery.BleAppInfoManager;
import app.dialog.PushProgressDialog;
import app.dial2.WatchFaceManager;
import app.layout.HomeModuleHelper;
import app.game.GameConfigLoader;
import bus.EventDispatcher;
import app.config2.ServerConfigManager;
import app.config2.HttpManager;
import app.event.CloseEvent;
import analytics.AnalyticsEvents;
import app.manager.DeviceSettingsManager;
import api.ApiCallbacks;
import app.device.DeviceInfo2;
import app.callback.AdRequest;
import app.prefs.PrefsHelper;
import skin.ThemeStyleManager;
import skin.ThemeManager;
import skin.SkinManager;
import dialog.CommonDialog;

/**
 * 扫描设备
 */
public class ScanActivity extends BaseActivity implements View.OnClickListener, ScanCallback, DeviceListAdapter.OnDeviceClickListener, DeviceFoundListener {

    /**
     * Full list of found devices. While it is hidden, onCallBack shows the first-device card
     * instead; once the more button reveals the list, the card is not shown again.
     */
    public ListView deviceListView;
    public ConstraintLayout firstDeviceLayout, moreLayout;
    public ImageView backImage, gifImage;
    public TextView deviceNameText, deviceMacText, refreshText, skipText, noFoundText, noFoundTopText;
    /**
     * Shared with deviceAdapter, so it is cleared and refilled in place rather than replaced.
     * onDeviceItemClick indexes into it by list position.
     */
    public List<AuthCallback> devices = new ArrayList<>();
    public BleScanManager deviceScanner;
    /**
     * Read from the "flag" extra. When true, the skip text is shown and skipping clears the app
     * and opens the main screen; otherwise skip just finishes.
     */
    public boolean finishOnSkip = false;
    /**
     * The device that every pick path and connectDevice work on. saveDevice, uploadBleInfo,
     * initDialShop and the unsupported report read it afterwards.
     */
    public AuthCallback selectedDevice;
    /**
     * Set only by reConnectFamilyDevice. When true, timeout and unknown-error codes go to
     * onFamilyConnectFail instead of the normal dialogs.
     */
    public boolean reconnectFlag = false;
    /**
     * Raised when the user confirms a connection. connectRunTimeOut shows the retry dialog while
     * it is 0 and the help dialog from 1 up.
     */
    public int connectAttempts=0;
    /**
     * Element 0 of the latest list from onCallBack. It is shown on the first-device card and used
     * when that card is tapped.
     */
    public AuthCallback firstDevice;
    public ConstraintLayout refreshLayout;
    public TextView titleErrorText, centerTipText, titleText, subTitleText;
    public ConstraintLayout centerLayout, qrCodeLayout;
    /**
     * Registered as a field initializer so it exists before the activity starts, which
     * registerForActivityResult requires; scan results go to onScanResult.
     */
    public ActivityResultLauncher<ScanOptions> qrResultLauncher = registerForActivityResult(new ScanContract(), result -> onScanResult(result));

    public DeviceScanHelper deviceCollector;
    public String fromSource;
    public String memberId;
    public String userId;
    public PermissionHelper permissionHelper;
    public Dialog connectTipDialog;
    public Dialog familyBandDialog;
    /**
     * Name and address pairs already passed to the collector, stored as "name--address". Cleared
     * on each refresh so devices can be found again.
     */
    public List<String> scannedKeys=new ArrayList<>();
    public PushProgressDialog loadingDialog;
    public Dialog checkMemberDialog;
    /**
     * Checked on status code 32: when true, onConnectSuccess runs at once; otherwise it runs 3 s
     * later via connectTimeoutTask. onDataCallback sets it to false.
     */
    public boolean callbackPending;
    public DeviceListAdapter deviceAdapter;
    /**
     * Creation time in milliseconds, used by handleStatusCode to ignore a status code of 32 during
     * the first 3 s.
     */
    public long startTime;
    /**
     * When true, onResume calls routeAfterConnect, which resets it to false.
     */
    public boolean routeOnResume = false;

    /**
     * Wires views and listeners, reads the intent extras and registers this activity with the
     * shared scanner as both found-device receiver and listener. It also starts the 8 s empty-scan
     * timer; scanning itself starts from onResume via checkPermissionAndScan.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_scan);
        startTime=System.currentTimeMillis();
        permissionHelper=new PermissionHelper();
        deviceListView = this.findViewByIds(R.id.lv_view);
        firstDeviceLayout = this.findViewByIds(R.id.first_device_layout);
        moreLayout = this.findViewByIds(R.id.layout_more);
        deviceNameText = this.findViewByIds(R.id.tv_device_name);
        refreshText = this.findViewByIds(R.id.tv_refresh);
        deviceMacText = this.findViewByIds(R.id.tv_device_mac);
        skipText = this.findViewByIds(R.id.tv_skip);
        noFoundTopText=this.findViewByIds(R.id.tv_device_no_found_top);
        noFoundText = this.findViewByIds(R.id.tv_device_no_found);
        backImage = this.findViewByIds(R.id.iv_back);
        refreshLayout = this.findViewByIds(R.id.layout_refresh);
        gifImage = this.findViewByIds(R.id.gif_view);
        titleErrorText = this.findViewByIds(R.id.tv_title_error);
        centerTipText = this.findViewByIds(R.id.tv_center_tip);
        titleText = this.findViewByIds(R.id.tv_title);
        subTitleText = this.findViewByIds(R.id.tv_sub_title);
        centerLayout = this.findViewByIds(R.id.layout_center);
        qrCodeLayout = this.findViewByIds(R.id.layout_qr_code);

        // The QR entry is shown only for two app id values from the server config; every other app
        // id hides it.
        if (ServerConfigManager.getInstance().getAppId() == 306 || ServerConfigManager.getInstance().getAppId() == 20) {
            qrCodeLayout.setVisibility(View.VISIBLE);
        }else {
            qrCodeLayout.setVisibility(View.GONE);
        }

        qrCodeLayout.setBackground(DrawableUtils.createRoundRect(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 24), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        qrCodeLayout.setOnClickListener(this::onQrCodeClick);
        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        backImage.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        skipText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        firstDeviceLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        skipText.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        noFoundText.setOnClickListener(this);
        noFoundTopText.setOnClickListener(this);
        // The "flag" extra sets finishOnSkip; "from" equal to "family" selects the member-binding
        // flow; "member" is the member id that flow saves devices under.
        finishOnSkip = getIntent().getBooleanExtra("flag", false);
        fromSource = getIntent().getStringExtra("from");
        memberId = getIntent().getStringExtra("member");
        // Kept so onFamilyConnectFail can restore this id as the current member after a failed
        // family connection.
        userId = DataManager.getInstance().getCurrentUserId();
        deviceScanner = AccountManager.getInstance().getBleScanManager(this);
        deviceScanner.registerFoundReceiver(this);
        deviceScanner.setListener(this);
        // The first check runs after 8 s; scanTimeoutTask re-posts itself every 8 s while no
        // device has been found.
        handler.postDelayed(scanTimeoutTask,8*1000);
        deviceCollector=new DeviceScanHelper();
        deviceCollector.setCallback(this);
        // The adapter gets the same devices list that onCallBack refills, so notifyDataSetChanged
        // is enough to update it.
        deviceAdapter=new DeviceListAdapter(devices, this, this);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDeviceItemClick(position);
            }
        });


        firstDeviceLayout.setBackground(DrawableUtils.createRoundRect(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 10), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.dialog_bg)));
        refreshText.setBackground(DrawableUtils.createRoundRect(0, DensityUtils.dpToPx(this, 22), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        moreLayout.setBackground(DrawableUtils.createRoundRect(0, DensityUtils.dpToPx(this, 22), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        centerTipText.setOnClickListener(this::onCenterTipClick);


        noFoundText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noFoundText.getPaint().setAntiAlias(true);
        noFoundTopText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noFoundTopText.getPaint().setAntiAlias(true);


        centerTipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        centerTipText.getPaint().setAntiAlias(true);

        LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "onCreate() ");
        Log.d("TAG0807", "onCreate: "+HttpManager.getInstance().getUserId());
        // Outside the family flow any bound device is unbound first, so the new pick replaces it.
        // The family flow keeps the current binding.
        if(fromSource==null||!fromSource.equals("family")){
            BleController.getInstance().unbindDevice(null);
        }
        BleAppInfoManager.getInstance().fetchAppInfo(this);
        SkinManager.getInstance().requestSkinList(null);
        // Connection status codes reach handleStatusCode through LiveData tied to this activity's
        // lifecycle, so they stop arriving after it is destroyed.
        BleController.getInstance().getSyncStore().getStatusLiveData().observe(this,this::handleStatusCode);
        initView();
        SkinFixManager.getInstance().requestFix(false);
    }

    /**
     * Sets the starting layout: the list, card, more and refresh views and the top help link are
     * hidden, and the bottom help link is shown. Skip is shown only when finishOnSkip is set.
     * onCallBack and the more button change this later.
     */
    public final void initView() {
        deviceListView.setVisibility(View.GONE);
        firstDeviceLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        if (!finishOnSkip) {
            skipText.setVisibility(View.GONE);
        } else {
            skipText.setVisibility(View.VISIBLE);
        }
        refreshLayout.setVisibility(View.GONE);
        noFoundTopText.setVisibility(View.GONE);
        noFoundText.setVisibility(View.VISIBLE);
    }

    /**
     * Passes each code to onElegant, except that 32 is dropped while less than 3 s have passed
     * since onCreate. Example: with creation at time T, a 32 at T+2000 ms is dropped and one at
     * T+4000 ms is passed on. Nothing runs while the base-class activityRun flag is false.
     */
    private void handleStatusCode(Integer code) {
        if(!activityRun)return;
        if(code==32&&startTime!=0&&Math.abs(startTime-System.currentTimeMillis())>1000*3){
            onElegant(code,"");
        }else if(code!=32) {
            onElegant(code, "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010) {
            DialogManager.getInstance().dismissAll();
            if (SkinManager.getInstance().checkSkinDownloaded() && SkinManager.getInstance().isSkinListLoaded()) {
                checkSkin();
                restartTo(new Intent(this, MainActivity.class));
            } else {
                startActivity(new Intent(this, SkinInitActivity.class));
            }
        }
    }

    private void onScanResult(ScanIntentResult result) {
        if (result.getContents() != null) {
            try {
                String scanstr = result.getContents();
                Log.d(TAG, ": " + scanstr);
                Uri uri = Uri.parse(scanstr);
                String[] tmps = uri.getQuery().split("&");
                String macString = "";
                String btNameString = "";
                for (String param : tmps) {
                    String[] kv = param.split("=");
                    String value = "";

                    // A parameter without "=" keeps an empty value, so the blank check below
                    // rejects it.
                    if (kv.length > 1) {
                        value = kv[1];
                    }

                    if (kv[0].equals("MAC")) {
                        macString = value;
                    }
                    if (kv[0].equals("BtName")) {
                        btNameString = value;
                    }
                }
                // Both keys must be present and non-blank before any connection flow starts.
                if (FormatUtils.isBlank(macString) || FormatUtils.isBlank(btNameString)) {
                    DialogManager.getInstance().showTip(this, this.getString(R.string.device_notSupport));
                    return;
                } else {
                    connectByName(btNameString, macString);
                }
            } catch (Exception e) {
                DialogManager.getInstance().showTip(this, this.getString(R.string.device_notSupport));
                return;
            }
        }
    }


    /**
     * Handles a row tap. It stops if the address is already stored. In the family flow it rejects
     * names with a fixed prefix, binds supported names via showFamilyBandDialog and reports others
     * as unsupported. In the normal flow it rejects that prefix only when the current user has a
     * member id, and otherwise asks for confirmation.
     */
    public final void onDeviceItemClick(int position) {
        LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", " onItemClick connect device 0");
        selectedDevice = devices.get(position);
        if (selectedDevice == null) {
            return;
        }
        // isDeviceAlreadyAdded returns false when the address is already stored, so this tip runs
        // for a device that is already saved.
        if (!isDeviceAlreadyAdded(selectedDevice.getName(), selectedDevice.getAddress())) {
            DialogManager.getInstance().showTip(this, this.getString(R.string.scan_connectMunberTip));
            return;
        }

        if (fromSource != null && fromSource.equals("family")) {
            if(!FormatUtils.isBlank(selectedDevice.getName())&&selectedDevice.getName().contains("Sekonda-FT-")){
                showNotSupportDeviceTip();
            }else if (BleController.getInstance().setDeviceSdkFromName(selectedDevice.getName())) {
                showFamilyBandDialog();
            } else {
                showUnsupportedDialog();
            }
        }else{
            User currentUser=DataManager.getInstance().getCurrentUser();
            if(currentUser!=null&&!FormatUtils.isBlank(currentUser.getMemberId())&&!FormatUtils.isBlank(selectedDevice.getName())&&selectedDevice.getName().contains("Sekonda-FT-")){
                showNotSupportDeviceTip();
                return;
            }
            LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", " connect device 1 ");
            showConnectTipDialog();
        }
    }

    public final void showNotSupportDeviceTip() {
        DialogManager.getInstance().showTip(this,getString(R.string.scan_notSupportDevice));
    }

    /**
     * Runs the same checks and dialogs as onDeviceItemClick, but for a device built from a QR
     * code's name and address with rssi 0 instead of a scanned one.
     */
    public final void connectByName(String deviceName,String macAddress) {
        LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", " onItemClick connect device 0");
        selectedDevice=new AuthCallback();
        selectedDevice.setName(deviceName);
        selectedDevice.setAddress(macAddress);
        selectedDevice.setRssi(0);
        if (!isDeviceAlreadyAdded(selectedDevice.getName(), selectedDevice.getAddress())) {
            DialogManager.getInstance().showTip(this, this.getString(R.string.scan_connectMunberTip));
            return;
        }
        if (fromSource != null && fromSource.equals("family")) {
            if(!FormatUtils.isBlank(selectedDevice.getName())&&selectedDevice.getName().contains("Sekonda-FT-")){
                showNotSupportDeviceTip();
            }else if (BleController.getInstance().setDeviceSdkFromName(selectedDevice.getName())) {
                showFamilyBandDialog();
            } else {
                showUnsupportedDialog();
            }
        }else{
            User currentUser=DataManager.getInstance().getCurrentUser();
            if(currentUser!=null&&!FormatUtils.isBlank(currentUser.getMemberId())&&!FormatUtils.isBlank(selectedDevice.getName())&&selectedDevice.getName().contains("Sekonda-FT-")){
                showNotSupportDeviceTip();
                return;
            }
            LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", " connect device 1 ");
            showConnectTipDialog();
        }
    }


    /**
     * Shows a non-cancelable prompt to bind the selected device for the family member. Confirming
     * saves it under memberId. It then reconnects at once when the current user already has a
     * member id, or asks via showCheckMemberDialog first. Cancel and close only dismiss.
     */
    public final void showFamilyBandDialog() {
        familyBandDialog = new CommonDialog.CommonDialogBuilder(this)
                .setTheme(R.style.Dialog)
                .setHeightRes(R.dimen.common_dialog_height)
                .setWidthRes(R.dimen.common_dialog_width)
                .setCancelable(false)
                .setLayout(R.layout.common_dialog)
                .setText(R.id.tv_tipMessageMain, getString(R.string.connect_familyBandTip))
                .setText(R.id.tv_action, getString(R.string.scan_yes))
                .setBackground(R.id.tv_cancel,  DrawableUtils.createRoundRect(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 22), 0, SkinCompatResources.getColor(this, R.color.theme_dialog_btn_bg), SkinCompatResources.getColor(this, R.color.common_text_color_white)))
                .setText(R.id.tv_cancel, getString(R.string.scan_cancel))
                .setOnClickListener(R.id.tv_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        familyBandDialog.dismiss();
                        saveDevice(memberId);
                        LogHelper.logDebug("alder", "onClick: *** 1 ");
                        User user = DataManager.getInstance().getCurrentUser();
                        if (user != null && !FormatUtils.isBlank(user.getMemberId())) {
                            reConnectFamilyDevice();
                        } else {
                            showCheckMemberDialog();
                        }
                    }
                })
                .setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        familyBandDialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        familyBandDialog.dismiss();
                    }
                })
                .build();
        if (!familyBandDialog.isShowing()) familyBandDialog.show();
    }


    /**
     * Returns false if any stored device of the stored user has a non-blank device id equal to
     * deviceMac, and true otherwise, including when no list is returned. deviceName takes no part
     * in the comparison.
     */
    public final boolean isDeviceAlreadyAdded(String deviceName, String deviceMac) {
        List<Device> devices = DataManager.getInstance().listDevicesForUser(DataManager.getInstance().getStoredUserId());
        if (devices != null) {
            for (Device device : devices) {
                if (!FormatUtils.isBlank(device.getDeviceId()) && device.getDeviceId().equals(deviceMac)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reuses the stored device for this address and member, or creates one, marks it bound and
     * saves it, then sets the RESET_DEVICE2 preference. Nothing happens without a selected device.
     * A blank id, a blank name or an all-zero address is logged and not saved.
     */
    public final void saveDevice(String memberId) {
        if (selectedDevice != null) {
            Device device = DataManager.getInstance().findDevice(selectedDevice.getAddress(), memberId);
            if (device == null) {
                device = new Device(selectedDevice.getAddress(), memberId, selectedDevice.getName(), "CorvexWatch", "", true,
                        null, null, "", 0, 0, 0);
            }
            device.setBindStatus(true);
            if (FormatUtils.isBlank(device.getDeviceId()) || FormatUtils.isBlank(device.getDeviceName())
                    || device.getDeviceId().equals("00:00:00:00:00:00")) {
                LogManager.getInstance().log(LogDataType.OTHER_LOG, "alder", "save device error " + device.getDeviceId() + "  " + device.getDeviceName() + "  ");
                return;
            }
            DataManager.getInstance().saveDevice(device);
            PrefsHelper.putBoolean2(this, "RESET_DEVICE2", true);
        }
    }

    /**
     * Switches the current member preference to memberId (empty when null), disconnects, then
     * connects to the bound device that DataManager returns. With no bound device it restarts on
     * the main screen. It sets reconnectFlag, so failures end in onFamilyConnectFail.
     */
    public final void reConnectFamilyDevice() {
        LogManager.getInstance().log(LogDataType.CONNECT, "ScanActivity", "reConnectByFamilyDevice() ");
        reconnectFlag = true;
        // Written before the connection starts, so the connection below runs for that member.
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", memberId == null ? "" : memberId);
        AccountManager.getInstance().getBleClient().disconnect();
        LogHelper.logDebug("alder", "reConnectByFamilyDevice: **  " + memberId);
        LogHelper.logDebug("alder", "reConnectByFamilyDevice: ****  " + DataManager.getInstance().getCurrentUserId());
        Device device = DataManager.getInstance().getBindDevice();
        if (device != null) {
            LogHelper.logDebug("alder", "reConnectByFamilyDevice: " + device.getDeviceName() + "  " + device.getUserId());
            AuthCallback target = new AuthCallback();
            target.setName(device.getDeviceName());
            target.setAddress(device.getDeviceId());
            target.setRssi(1);
            connectDevice(target);
        } else {//关闭当前页面，进入home
            restartTo(new Intent(this, MainActivity.class));
        }
    }

    /**
     * Asks whether to check the member now, with the member's last name filled into the message.
     * The action button finishes with result code 1 and extra data "finish" without connecting.
     * The other button reconnects through reConnectFamilyDevice.
     */
    public final void showCheckMemberDialog() {
        checkMemberDialog = new CommonDialog.CommonDialogBuilder(this)
                .setTheme(R.style.Dialog)
                .setHeightRes(R.dimen.common_dialog_height)
                .setWidthRes(R.dimen.common_dialog_width)
                .setCancelable(false)
                .setLayout(R.layout.common_dialog)
                .setText(R.id.tv_tipMessageMain, getString(R.string.scan_checkMemberContent, getLastName(memberId)))
                .setText(R.id.tv_action, getString(R.string.scan_checkLater))
                .setBackground(R.id.tv_cancel,  DrawableUtils.createRoundRect(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 22), 0, SkinCompatResources.getColor(this, R.color.theme_dialog_btn_bg), SkinCompatResources.getColor(this, R.color.common_text_color_white)))
                .setText(R.id.tv_cancel, getString(R.string.scan_checkMemberOK))
                .setOnClickListener(R.id.tv_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkMemberDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("data", "finish");
                        setResult(1, intent);
                        finish();
                    }
                })
                .setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogHelper.logDebug("alder", "onClick: **** 12 ");
                        checkMemberDialog.dismiss();
                        reConnectFamilyDevice();
                    }
                })
                .setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkMemberDialog.dismiss();
                    }
                })
                .build();
        if (!checkMemberDialog.isShowing()) checkMemberDialog.show();
    }


    /**
     * Returns an empty string when no user matches memberId.
     */
    public final String getLastName(String memberId) {
        User user = DataManager.getInstance().findUser(memberId);
        if (user == null) return "";
        return user.getLastName();
    }

    /**
     * Calls the application's Clear before starting the target and finishing this screen. Routing
     * and skip use it to land on the main screen.
     */
    public final void restartTo(Intent intent) {
        HitFitApplication.getInstance().Clear();
        startActivity(intent);
        finish();
    }

    /**
     * Shows the selected device's name and address for confirmation. Confirming counts an attempt,
     * connects and then stops the scanner; cancel and close only dismiss. Does nothing when no
     * device is selected.
     */
    public final void showConnectTipDialog() {
        if (selectedDevice == null) return;
        connectTipDialog = new CommonDialog.CommonDialogBuilder(this)
                .setTheme(R.style.Dialog)
                .setHeight(0)
                .setWidthRes(R.dimen.common_dialog_width)
                .setCancelable(false)
                .setLayout(R.layout.common_dialog)
                .setText(R.id.tv_tipMessageMain, getString(R.string.scan_willConnecting)+"\n"+selectedDevice.getName()+"\n"+selectedDevice.getAddress())
                .setText(R.id.tv_action, getString(R.string.dialog_action))
                .setBackground(R.id.tv_cancel,  DrawableUtils.createRoundRect(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 22), 0, SkinCompatResources.getColor(this, R.color.theme_dialog_btn_bg), SkinCompatResources.getColor(this, R.color.common_text_color_white)))
                .setText(R.id.tv_cancel, getString(R.string.dialog_cancel))
                .setOnClickListener(R.id.tv_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        connectAttempts++;
                        connectTipDialog.dismiss();
                        connectDevice(selectedDevice);
                        LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", " showConnectTip connect start ");
                        AccountManager.getInstance().getBleScanManager(ScanActivity.this).stopScan();
                    }
                })
                .setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        connectTipDialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        connectTipDialog.dismiss();
                    }
                })
                .build();
        if (!connectTipDialog.isShowing()) connectTipDialog.show();
    }

    /**
     * 连接
     */
    public final void connectDevice(AuthCallback device) {
        // Makes this the selected device and may rename it before connecting. The name passes
        // through TestConfig.getTestBleOrDefault, and any result containing "R6_" is replaced by a
        // fixed name. The final name decides the SDK.
        selectedDevice = device;

        String name = selectedDevice.getName();

        String testName = TestConfig.getInstance().getTestBleOrDefault(name);

        if (testName.contains("R6_")) {
            testName= "SB-310";
        }

        selectedDevice.setName(testName);
        // A false result means the name is not supported: dialogs close and the unsupported dialog
        // shows instead of a connection.
        boolean sdkType = BleController.getInstance().setDeviceSdkFromName(selectedDevice.getName());
        // Clears callbackPending, so a following status code 32 waits 3 s in onElegant before
        // onConnectSuccess.
        onDataCallback(selectedDevice.getName());
        try {
            LogManager.getInstance().log(LogDataType.CONNECT, "ScanActivity", "setSDKAndConnect: " + sdkType + " name " + selectedDevice.getName() + " mac " + selectedDevice.getAddress()+" SDK_TYPE "+AccountManager.getInstance().getSdkType()+"  isBluetoothEnable(): "+isBluetoothEnable());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sdkType) {
            showLoadingDialog();
            LogHelper.logDebug("ScanActivity", "setSDKAndConnect: " + sdkType);
            // The current link is dropped, and the connection below runs 3 s later on the main
            // looper while the loading dialog shows.
            AccountManager.getInstance().getBleClient().disconnect();
            //每次连接都更新对应的用户信息
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A blank name, a blank address or an all-zero address stops the connection
                    // here.
                    if (FormatUtils.isBlank(selectedDevice.getAddress())
                            || FormatUtils.isBlank(selectedDevice.getName())||selectedDevice.getAddress().equals("00:00:00:00:00:00")) {
                        return;
                    }
                    String address = selectedDevice.getAddress();
                    try {
                        // The address is upper-cased because getRemoteDevice accepts only
                        // upper-case hex addresses. An invalid address throws, and the empty catch
                        // skips the connection.
                        BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address.toUpperCase());

                        if (bluetoothDevice != null) {
                            // On every connection, the shared device info is refreshed with this
                            // device and the current user's profile before the connect call.
                            DeviceInfo2 deviceInfo = AccountManager.getInstance().getDeviceInfo();
                            if (deviceInfo == null) {
                                BleController.getInstance().syncDeviceProfile();
                                deviceInfo = AccountManager.getInstance().getDeviceInfo();

                            }
                            deviceInfo.setMacAddress(selectedDevice.getAddress());
                            deviceInfo.setDeviceName(selectedDevice.getName());
                            deviceInfo.setUserId(DataManager.getInstance().getCurrentUserId());
                            deviceInfo.setUserIdString(BleController.getInstance().getUserIdString());
                            User user = DataManager.getInstance().getCurrentUser();
                            if (user != null) {
                                deviceInfo.setHeight(user.getHeight());
                                deviceInfo.setWeight(user.getWeight());
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(user.getBirthday().getTime());
                                deviceInfo.setDay(c.get(Calendar.DAY_OF_MONTH));
                                // Calendar months start at 0, so a birthday in March gives 2 + 1 =
                                // 3.
                                deviceInfo.setMonth(c.get(Calendar.MONTH) + 1);
                                deviceInfo.setYear(c.get(Calendar.YEAR));
                            }
                            AccountManager.getInstance().setDeviceInfo(deviceInfo);
                            LogManager.getInstance().log(LogDataType.CONNECT, "ScanActivity", "setSDKAndConnect: 1 " + selectedDevice.getName());
                            BleController.getInstance().connectBleDevice(bluetoothDevice);
                        }
                    } catch (Exception e) {

                    }

                }
            }, 3000);
        } else {
            LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", " not authorized ");
            DialogManager.getInstance().dismissAll();
            showUnsupportedDialog();
        }
    }

    /**
     * Disconnects, sets the current member preference back to the user id read in onCreate and
     * finishes with result code 1.
     */
    public final void onFamilyConnectFail() {
        AccountManager.getInstance().getBleClient().disconnect();
        LogHelper.logDebug("alder", "connectFamilyDeviceFail: ** ");
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", userId);
        setResult(1);
        finish();
    }

    /**
     * Shows the connection-failure dialog with cancel and help buttons; help opens
     * ConnectHelpActivity with flag 0. In each callback, a checked box stores today's ISO date
     * under CONNECT_ERROR_TIME.
     */
    public final void showConnectError() {

        LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "connectError show  ");
        DialogManager.getInstance().showRemindDialog(this, getString(R.string.dialog_connectFailTips), getString(R.string.dialog_cancel), getString(R.string.dialog_help),220);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onAllDaySelected(boolean isChecked) {
                Intent intent = new Intent(ScanActivity.this, ConnectHelpActivity.class);
                intent.putExtra("flag", 0);
                startActivity(intent);
                if(isChecked){
                    PrefsHelper.putString2(ScanActivity.this,"CONNECT_ERROR_TIME", DateTimeUtils.currentIsoDate());
                }
            }

            @Override
            public void onRemindCancel(boolean isChecked) {
                if(isChecked){
                    PrefsHelper.putString2(ScanActivity.this,"CONNECT_ERROR_TIME", DateTimeUtils.currentIsoDate());
                }
            }

            @Override
            public void onRemindConfirm(boolean isChecked) {
                if(isChecked){
                    PrefsHelper.putString2(ScanActivity.this,"CONNECT_ERROR_TIME", DateTimeUtils.currentIsoDate());
                }
            }
        });
    }




    @Override
    public void onClick(View view) {
        // More swaps the first-device card and titles for the full list, the refresh button and
        // the top help link. With the list visible, onCallBack stops showing the card.
        if (view.getId() == R.id.layout_more) {
            firstDeviceLayout.clearAnimation();
            moreLayout.clearAnimation();
            firstDeviceLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            subTitleText.setVisibility(View.GONE);
            qrCodeLayout.setVisibility(View.GONE);
            deviceListView.setAnimation(new AnimationFactory().createTranslateAnimation(this, deviceListView.getWidth() * -1, deviceListView.getWidth(), 0, 0));
            deviceListView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            noFoundTopText.setVisibility(View.VISIBLE);
            noFoundText.setVisibility(View.GONE);
            gifImage.setVisibility(View.GONE);
            LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "onclick more ");
        } else if (view.getId() == R.id.iv_back) {
            finish();
            LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "onclick back ");

        } else if (view.getId() == R.id.layout_refresh) {
            LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "onclick refresh ");
            refreshDeviceList();

        } else if (view.getId() == R.id.first_device_layout) {
            LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "onclick device layout ");
            if (firstDevice != null) {
                if (fromSource != null && fromSource.equals("family")) {
                    selectedDevice =firstDevice;
                    if (!isDeviceAlreadyAdded(selectedDevice.getName(), selectedDevice.getAddress())) {
                        DialogManager.getInstance().showTip(this, this.getString(R.string.scan_connectMunberTip));
                        return;
                    }
                    if(!FormatUtils.isBlank(selectedDevice.getName())&&selectedDevice.getName().contains("Sekonda-FT-")){
                        showNotSupportDeviceTip();
                    }else if (BleController.getInstance().setDeviceSdkFromName(selectedDevice.getName())) {
                        showFamilyBandDialog();
                    } else {
                        showUnsupportedDialog();
                    }
                }else{
                    selectedDevice = firstDevice;
                    if (!isDeviceAlreadyAdded(selectedDevice.getName(), selectedDevice.getAddress())) {
                        DialogManager.getInstance().showTip(this, this.getString(R.string.scan_connectMunberTip));
                        return;
                    }
                    connectAttempts++;
                    connectDevice(selectedDevice);
                    AccountManager.getInstance().getBleScanManager(this).stopScan();
                }
            }

        } else if (view.getId() == R.id.tv_skip) {
            LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "onclick skip ");
            // Skip restarts on the main screen only when finishOnSkip is set.
            if (finishOnSkip) {
                restartTo(new Intent(this, MainActivity.class));
            } else {
                finish();
            }
        } else if (view.getId() == R.id.tv_device_no_found||view.getId()==R.id.tv_device_no_found_top) {
            LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "onclick hlep");
            Intent intent = new Intent(ScanActivity.this, ConnectHelpActivity.class);
            intent.putExtra("flag", 1);
            startActivity(intent);
        }
    }

    @Override
    public void callBack(AuthCallback device) {
        if (!isDeviceAlreadyAdded(device.getName(), device.getAddress())) {
            DialogManager.getInstance().showTip(this, this.getString(R.string.scan_connectMunberTip));
            return;
        }
        if (fromSource != null && fromSource.equals("family")) {
            selectedDevice = device;
            if(!FormatUtils.isBlank(device.getName())&&device.getName().contains("Sekonda-FT-")){
                showNotSupportDeviceTip();
            }else if (BleController.getInstance().setDeviceSdkFromName(device.getName())) {
                showFamilyBandDialog();
            } else {
                showUnsupportedDialog();
            }
        }else{
            selectedDevice = device;
            User currentUser=DataManager.getInstance().getCurrentUser();
            if(currentUser!=null&&!FormatUtils.isBlank(currentUser.getMemberId())&&!FormatUtils.isBlank(device.getName())&&device.getName().contains("Sekonda-FT-")){
                showNotSupportDeviceTip();
                return;
            }
            showConnectTipDialog();
        }


    }

    /**
     * Tells the user the device is not supported. The confirm button sends a report with the
     * selected device's name and address under the current user's web id. Confirm does nothing
     * when there is no user, no web id or no selected device, and cancel does nothing.
     */
    public final void showUnsupportedDialog() {
        DialogManager.getInstance().showTipDialogWithColor(this, this.getString(R.string.scan_notSupport), this.getString(R.string.scan_cancel), this.getString(R.string.scan_authorization), R.dimen.common_dialog_height2);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                User currentUser=DataManager.getInstance().getCurrentUser();
                if(currentUser==null)return;
                String userId=currentUser.getWebId();
                if(FormatUtils.isBlank(userId))return;
                if(selectedDevice!=null){
                    String content="{\"bluetooth\":"+selectedDevice.getName()+", \"mac\":\""+selectedDevice.getAddress()+"\"}";

                    new ReportUtil().submitReport(ScanActivity.this, userId, content, currentUser.getAccount(), "device not support", "ScanActivity", new ApiCallbacks.ResponseCallback() {
                        @Override
                        public <T> void onSuccess(T data) {
                            LogHelper.logDebug(TAG, "onSuccess: ");
                        }

                        @Override
                        public <T> void onFail(T data) {
                            LogHelper.logDebug(TAG, "onFail: ");
                        }
                    });
                }


            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Works on a new thread: it reads the device web info id and, when present, requests that ad.
     * On success, the first item is stored as JSON under ad_config; an empty or missing item list
     * stores an empty string. Without web info the id stays -1 and no request is made.
     */
    public void getAd() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();

                int adId = -1;

                if (deviceWebInfo != null) {
                    adId=Integer.parseInt(deviceWebInfo.getId());
                }

                if ( adId == -1) return;

                new AdRequest().fetchAd(adId, new ApiCallbacks.ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T data) {

                        GetADEntity adEntity = (GetADEntity) data;
                        if (adEntity != null && adEntity.getData2() != null && adEntity.getData2().size() > 0) {
                            GetADEntity.DataItem item = adEntity.getData2().get(0);
                            PrefsHelper.putString2(ScanActivity.this, "ad_config", new Gson().toJson(item));
                        } else {
                            PrefsHelper.putString2(ScanActivity.this, "ad_config", "");
                        }
                    }

                    @Override
                    public <T> void onFail(T data) {
                        LogHelper.logDebug(TAG, "onFail: ");
                    }
                });
            }
        }).start();
    }

    /**
     * Forgets every found device in the collector, the list and the seen-key list, stops scanning
     * and restarts it 1.5 s later through refreshTask. Because the pending task is removed first,
     * rapid refreshes leave only one restart queued.
     */
    public final void refreshDeviceList() {
        deviceCollector.clearDevices();
        devices.clear();
        scannedKeys.clear();
        deviceAdapter.notifyDataSetChanged();
        deviceScanner.stopScan();
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 1500);
        LogManager.getInstance().log(LogDataType.CONNECT, "ScanActivity", " refresh  ");
    }

    /**
     * Posted by onElegant 3 s after a status code 32 when callbackPending is false; it completes
     * the connection through onConnectSuccess.
     */
    public Runnable connectTimeoutTask=new Runnable() {
        @Override
        public void run() {
            ScanActivity.this.onConnectSuccess();
        }
    };



    /**
     * Returns false only when an adapter exists and reports that it is off. No adapter, or an
     * exception while asking, both count as enabled.
     */
    public boolean isBluetoothEnable() {

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return true;  // 可能有一些设备没有蓝牙功能。
        } else {
            try {
                return bluetoothAdapter.isEnabled() ? true : false;
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Compares the first style id with themeId. When they differ and themeId is not -1, it
     * refreshes the style id and posts a CloseEvent. Otherwise it compares the current skin's
     * fixed flag with the one read from the current style's local path and refreshes on a
     * mismatch. A blank local path refreshes and posts a CloseEvent. Exceptions are only logged.
     */
    public void checkSkin(){
        final int styleId= new ThemeStyleManager().getFirstStyleId();
        Log.d(TAG, "run: TAG_456 init: * scan"+styleId+" "+this.themeId);
        if(styleId!=this.themeId&&this.themeId!=-1){
            new ThemeStyleManager().refreshStyleId();
            EventDispatcher.getDefault().post(new CloseEvent());
        }else{
            //再比较皮肤
            try {
                SkinEntity currentSkinEntity= ThemeManager.getInstance().getCurrentSkinEntity();
                Log.d(TAG, "TAG_456checkSkin: "+currentSkinEntity.isFixed());
                if(!FormatUtils.isBlank(ThemeManager.getInstance().getCurrentStyle().getLocalPath())) {
                    SkinEntity peramssionSkinEntity= new ThemeStyleManager().readSkinEntity(ThemeManager.getInstance().getCurrentStyle().getLocalPath());
                    Log.d(TAG, "TAG_456checkSkin fix : "+peramssionSkinEntity.isFixed());

                    if(currentSkinEntity.isFixed()!=peramssionSkinEntity.isFixed()){
                        new ThemeStyleManager().refreshStyleId();
                    }
                }else{
                    new ThemeStyleManager().refreshStyleId();
                    EventDispatcher.getDefault().post(new CloseEvent());
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.d(TAG, "TAG_456checkSkin fix  error : ");
            }

        }
    }

    /**
     * Set by onConnectSuccess to the current style's other theme id, or to -1 once the
     * FIRST_CHANGE_THEME preference is false. A value of -1 makes checkSkin skip the style
     * comparison.
     */
    public int themeId=0;

    /**
     * Records the theme id. After 500 ms it closes the loading dialog, marks the band device as
     * set, starts follow-up syncs and downloads, handles the dial shop and the bind upload for the
     * selected device, fetches the ad and routes on via finishConnectFlow. The success analytics
     * event is sent right away, before that delayed work.
     */
    public final void onConnectSuccess(){
        LogHelper.logDebug("alder", "run:   connected ***** 3 ");
        LogManager.getInstance().log(LogDataType.CONNECT, "ScanActivity", " onElegant  connected ");
        if(ThemeManager.getInstance().getCurrentStyle()!=null) {
            themeId = ThemeManager.getInstance().getCurrentStyle().getOtherThemeId();
            Log.d("TAG_456", "connectSuccess: " + themeId);
        }

        // The theme config is saved only while FIRST_CHANGE_THEME is true, which is its default;
        // otherwise themeId becomes -1.
        if (PrefsHelper.getBoolean2(this, "FIRST_CHANGE_THEME", true)) {
            ThemeManager.getInstance().saveThemeConfig(null);
        }else{
            themeId=-1;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadDialog();
                HitFitApplication.getInstance().setFirebaseTopic();
                WatchFaceManager.getInstance().refreshWatchFaceList(null);
                Log.d(TAG, "run: alder_test setbandDevice");
                HitFitApplication.getInstance().setBandDevice(true);
                BleController.getInstance().initBatteryManager();
                dismissLoadDialog();
                BleController.getInstance().flushPendingData();
                new HomeModuleHelper().release();
                WatchFaceManager.getInstance().fetchDiyEntity(null);
                WatchFaceManager.getInstance().fetchDiyEntityWithCallback(null);
                new GameConfigLoader().loadGameConfig(null);
                // Dial-shop handling and the bind upload need the selected device, so both are
                // skipped when there is none.
                if (selectedDevice != null) {
                    initDialShop(selectedDevice.getAddress());
                    uploadBleInfo();
                }
                getAd();
                finishConnectFlow();
            }
        }, 500);

        sendFirebase(AnalyticsEvents.connectDeviceSuccess);
    }

    /**
     * For an address other than the last saved one, it syncs steps and sleep and clears the cached
     * DIAL_SHOP_LIST4. Either way, the address is then saved as the last device.
     */
    public final void initDialShop(String mac) {
        if(!new LastDeviceStore().isLastDevice(mac)){
            BleController.getInstance().syncStepsAndSleep();
            PrefsHelper.putString2(HitFitApplication.getInstance(), "DIAL_SHOP_LIST4", null);
        }
        new LastDeviceStore().saveLastDevice(mac);
    }

    public final void finishConnectFlow() {
        // Posts a Progress event before routing.
        EventDispatcher.getDefault().post(new Progress());
        routeAfterConnect();
    }


    /**
     * On the first connection ever (FIRST_BAND_DEVICE still true), it clears that flag and opens
     * PermissionSettingActivity. Later connections open skin setup when the skin is not downloaded
     * or the list is not loaded. Otherwise they check the skin and restart on the main screen.
     */
    public final void routeAfterConnect() {
        routeOnResume = false;


        boolean firstBand = PrefsHelper.getBoolean2(this, "FIRST_BAND_DEVICE", true);
        LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "connected " + firstBand);
        if (firstBand) {
            PrefsHelper.putBoolean2(this, "FIRST_BAND_DEVICE", false);
            startActivity(new Intent(this, PermissionSettingActivity.class));
            finish();
        } else {
            if (!SkinManager.getInstance().checkSkinDownloaded() || !SkinManager.getInstance().isSkinListLoaded())
                startActivity(new Intent(this, SkinInitActivity.class));
            else {
                    this.checkSkin();
                LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "go main ");
                restartTo(new Intent(this, MainActivity.class));
            }
        }
    }

    /**
     * Called from connectDevice with the final name. It only clears callbackPending; the name is
     * not used.
     */
    public final void onDataCallback(String name) {
        callbackPending = false;
        LogHelper.logDebug("alder", "onDataCallback: ********  1 ");
    }

    /**
     * Restarts scanning. Posted by refreshDeviceList and removed in onDestroy.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            deviceScanner.startScan(ScanActivity.this);
        }
    };

    /**
     * Every 8 s, while the activity runs and no device is listed, it refreshes and re-posts
     * itself. Once a device shows up, or the activity stops running, it is not posted again.
     */
    public Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {

            if (!activityRun) return;
            if (devices != null && devices.size() == 0) {
                refreshDeviceList();
                handler.postDelayed(ScanActivity.this.scanTimeoutTask, 8*1000);
            }
        }
    };

    /**
     * Polls every 6 s after the enable request. Once Bluetooth is on, it clicks the refresh
     * layout, which runs refreshDeviceList through onClick; until then it reschedules itself.
     */
    public Runnable bluetoothCheckTask = new Runnable() {
        @Override
        public void run() {
            if (isBluetoothEnable()) {
                if (refreshLayout!=null) refreshLayout.performClick();
                LogHelper.logDebug("corvex0925bto", "refresh p");
            } else {
                scheduleBluetoothCheck();
            }
        }
    };

    public void scheduleBluetoothCheck() {
        // Removing before posting keeps at most one check queued.
        handler.removeCallbacks(bluetoothCheckTask);
        handler.postDelayed(bluetoothCheckTask, 6000);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshTask);
        AccountManager.getInstance().getBleScanManager(this).stopScan();
        AccountManager.getInstance().getBleScanManager(this).unregisterFoundReceiver();
        DialogManager.getInstance().dismissAll();
        handler.removeCallbacks(scanTimeoutTask);
        if(permissionHelper!=null)permissionHelper.dismissDialogs();
        DeviceSettingsManager.getInstance().syncModuleSettings();
        BleController.getInstance().setWatchStatus(0);
    }

    @Override
    public void runTimeOut() {
        super.runTimeOut();
        connectRunTimeOut();
    }

    /**
     * With no confirmed attempt (count 0, as in a family reconnect), it offers to try again. From
     * one attempt on, it shows the failure tips with a help button that opens ConnectHelpActivity
     * with flag 0. Either way, open dialogs close first.
     */
    public void connectRunTimeOut(){
        LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "runTimeOut ");
        if (connectAttempts < 1) {
            DialogManager.getInstance().dismissAll();
            DialogManager.getInstance().showTipDialog(this, this.getString(R.string.scan_tryAgain), this.getString(R.string.scan_cancel), this.getString(R.string.scan_tryConnect));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    DialogManager.getInstance().dismissAll();
                    LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "connect error timed out ");
                }
            });
        } else {
            DialogManager.getInstance().dismissAll();
            DialogManager.getInstance().showTipDialog(this, this.getString(R.string.dialog_connectFailTips), this.getString(R.string.scan_cancel), this.getString(R.string.dialog_help));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "connect error timed out  "+connectAttempts);
                    DialogManager.getInstance().dismissAll();
                    Intent intent = new Intent(ScanActivity.this, ConnectHelpActivity.class);
                    intent.putExtra("flag", 0);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onDeviceFound(int rssi, BluetoothDevice device) {
        Log.d("test12", "onDeviceFound: ");
        try {
            String deviceName = device.getName();
            String address = device.getAddress();
            if (!TextUtils.isEmpty(deviceName)&&!scannedKeys.contains(deviceName+"--"+address)) {
                AuthCallback callback=new AuthCallback(address,deviceName,rssi);
                deviceCollector.addDevice(callback);
                scannedKeys.add(deviceName+"--"+address);
            }
        } catch (Exception e) {

        }


    }

    @Override
    public void onCallBack(final List<AuthCallback> devicesList) {
        Log.d("test12", "onCallBack: ");
        devices.clear();
        devices.addAll(devicesList);
        deviceAdapter.notifyDataSetChanged();
        if (devices != null && devices.size() > 0&& deviceListView.getVisibility() == View.GONE) {
            if (firstDeviceLayout.getVisibility() == View.GONE) {
                firstDeviceLayout.setAnimation(new AnimationFactory().createFadeInAnimation());
                firstDeviceLayout.setVisibility(View.VISIBLE);
            }
            if (devices.size() > 1) {
                if (moreLayout.getVisibility() == View.GONE) {
                    moreLayout.setAnimation(new AnimationFactory().createFadeInAnimation());
                    moreLayout.setVisibility(View.VISIBLE);
                }
            }
            firstDevice = devices.get(0);
            if (firstDevice != null) {
                deviceNameText.setText(firstDevice.getName());
                deviceMacText.setText(firstDevice.getAddress());
            }
        }
    }

    /**
     * Runs the reaction to a status code on the activity's handler. Code 32 completes the
     * connection now or in 3 s, depending on callbackPending. Codes 8193 and 8195 end a family
     * reconnect in onFamilyConnectFail; otherwise 8193 gives the timeout dialogs and 8195 the
     * error dialog. Both send the failure event. Codes 8197 and 8198 close the loading dialog and
     * show a binding tip. Other codes are ignored, and data is unused.
     */
    public void onElegant(int statusCode,Object data){
        Runnable statusTask =new Runnable() {
            @Override
            public void run() {
                if (statusCode == 32) {// connected
                    if (callbackPending) {
                        onConnectSuccess();
                    } else {
                        // Removing first means repeated 32 codes leave only one pending
                        // completion.
                        ScanActivity.this.handler.removeCallbacks(ScanActivity.this.connectTimeoutTask);
                        handler.postDelayed(ScanActivity.this.connectTimeoutTask, 3*1000);
                    }
                }else if (statusCode == 8193) {
                    LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "ERROR_DEVICE_CONNECT_TIME_OUT  ");
                    if (reconnectFlag) {
                        onFamilyConnectFail();
                    } else {
                        connectRunTimeOut();
                    }
                    sendFirebase(AnalyticsEvents.connectDeviceFail);
                } else if (statusCode == 8195) {
                    Log.d("TAG_0817", "run: connect_aut_error");
                    dismissLoadDialog();
                    LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "ERROR DEVICE SCAN CONNECT UNKNOW ERROR  ");
                    // The loading dialog is already closed here, but once the activity stops
                    // running, 8195 shows nothing and sends no event.
                    if (!activityRun) return;
                    if (reconnectFlag) {
                        onFamilyConnectFail();
                    } else {
                        showConnectError();
                    }
                    sendFirebase(AnalyticsEvents.connectDeviceFail);
                }else if (statusCode==8198){
                    dismissLoadDialog();
                    Log.d(TAG, "TAG0817 run:ERROR_DEVICE_CONNECT_AUTH_CLICK ");
                    DialogManager.getInstance().showTip(ScanActivity.this,getString(R.string.dialog_bindUnauthorized));
                }else if (statusCode==8197){
                    Log.d(TAG, "TAG0817 run:ERROR_DEVICE_CONNECT_AUTH ");
                    dismissLoadDialog();
                    DialogManager.getInstance().showTip(ScanActivity.this,getString(R.string.dialog_bindByOtherUser));
                }
            }
        };
        handler.post(statusTask);
    }


    /**
     * Creates the progress dialog on first use, shows it if hidden, and sets the progress and a
     * fixed title. Repeated calls only update the value.
     */
    public void showProgressDialog(int progress) {
        if (loadingDialog == null) {
            loadingDialog = new PushProgressDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setProgressValue(progress);
        loadingDialog.setTitleText("Init Data...");
    }


    /**
     * Binds the selected device to the current user's web account, using the project id from the
     * device name, the web id parsed as an int, the address and the country code. Skipped for a
     * blank web id. A failure response closes the loading dialog, and exceptions such as a
     * non-numeric id are printed.
     */
    public void uploadBleInfo() {
        try {
            String userId=DataManager.getInstance().getWebId(DataManager.getInstance().getCurrentUserId()+"");
            if(!FormatUtils.isBlank(userId)){
                new UserUtils().bindDevice(BleController.getInstance().getProjectIdByName(selectedDevice.getName()), Integer.parseInt(userId), selectedDevice.getAddress(), FormatUtils.getCountryCode(this), HitFitApplication.getInstance(), new ApiCallbacks.ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T data) {

                    }

                    @Override
                    public <T> void onFail(T data) {
                        dismissLoadDialog();

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  @NotNull String[] permissions,  @NotNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode!=1001&&requestCode!=2001)return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activityRun)return;
                try {
                    refreshDeviceList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2*1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (routeOnResume)routeAfterConnect();
        refreshConnectionUi();
        try {
            checkPermissionAndScan();
        } catch (Exception e) {

        }
    }

    /**
     * A non-zero location state requests the permission, whose result leads to
     * onRequestPermissionsResult. Zero goes on to the Bluetooth check and the scan.
     */
    public final void checkPermissionAndScan() {
        if (this.permissionHelper.checkLocationState(this) != 0) {
            this.permissionHelper.requestLocationPermission(this);
        } else {
            ensureBluetoothEnabled();
        }
    }

    /**
     * With Bluetooth on, scanning starts. When it is off, a dialog asks to enable it. Confirming
     * launches the system enable request and starts the 6 s poll, except on Android 12 and later
     * without BLUETOOTH_CONNECT, where it returns before both.
     */
    public void ensureBluetoothEnabled() {
        if (!isBluetoothEnable()) {//未开启蓝牙
            LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", " ble no open ");
            DialogManager.getInstance().dismissAll();
            DialogManager.getInstance().showTipDialog(this, this.getString(R.string.scan_blueToothClose), this.getString(R.string.scan_later), this.getString(R.string.scan_ok));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    DialogManager.getInstance().dismissAll();
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(ScanActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }
                    try {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(enableBtIntent);
                    } catch (Exception e) {

                    }

                    scheduleBluetoothCheck();
                }

                @Override
                public void onCancel() {
                    DialogManager.getInstance().dismissAll();
                }
            });
        } else {
            deviceScanner.startScan(this);
        }
    }

    /**
     * With permission and Bluetooth ready, the animation plays as a GIF, the titles show and the
     * main service starts. Otherwise a still frame shows beside the error title and the centre
     * tip.
     */
    public final void refreshConnectionUi() {
        if (!isBluetoothAndConnected()) {
            // Loading as a bitmap draws a single still frame; the memory cache is skipped for this
            // request.
            RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true);
            Glide.with(this).asBitmap().apply(requestOptions).load(R.drawable.scan_git).into(gifImage);
        } else {
            Glide.with(this).asGif().load(R.drawable.scan_git).listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(gifImage);
        }

        if (isBluetoothAndConnected()) {
            titleErrorText.setVisibility(View.GONE); centerLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);  subTitleText.setVisibility(View.VISIBLE);
            HitFitApplication.getInstance().startMainService2();
        } else {
            titleErrorText.setVisibility(View.VISIBLE); centerLayout.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);  subTitleText.setVisibility(View.GONE);
        }
    }

    /** 判断是否满足蓝牙与权限的条件 */
    public final boolean isBluetoothAndConnected()
    {
        // True only when the location state is 0 and isBluetoothEnable is true, which also counts
        // a missing adapter as enabled.
        return permissionHelper.checkLocationState(this) == 0 && isBluetoothEnable();
    }

    /**
     * The centre tip retries the permission and Bluetooth checks.
     */
    private void onCenterTipClick(View view) {
        checkPermissionAndScan();
    }


    /**
     * Starts the barcode scanner with an empty prompt only after camera permission is granted; a
     * denial does nothing.
     */
    private void onQrCodeClick(View view) {
        PermissionHelper.requestCameraPermission(ScanActivity.this, new PermissionHelper.ResultCallback() {
            @Override public void onResult(boolean granted) {
                if (granted)
                {
                    ScanOptions options = new ScanOptions();
                    options.setPrompt("");
                    qrResultLauncher.launch(options);
                }
            }
        });
    }
}

/*
 * Hosts the main screen. It swaps page fragments into the content container, builds a skin-driven
 * bottom bar, and reacts to BLE connection state, Bluetooth and locale broadcasts, and EventBus
 * events. onCreate registers the receivers, creates the helpers, shows the default theme fragment
 * and observes the connect state. onResume checks login and the operation guide, schedules the
 * delayed permission, firmware and notification checks, builds the bottom bar and rechecks for a
 * skin change. Bottom-bar taps reach clickPage, which stores the page and calls showPage.
 * Connection failures flow from connectTimeoutTask through showError into permission, Bluetooth,
 * GPS or connect-failure dialogs, each of which installs its handlers with
 * DialogManager.setCallback right after it is shown.
 */
package com.dorlebex.hitfitpro.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import app.bottombar.BottomBar;
import app.bottombar.BottomBarHolder;
import app.bottombar.BottomBarHolder2;
import app.bottombar.BottomBarHolder3;
import app.bottombar.BottomBarHolder4;
import app.bottombar.BottomNavHolder;
import app.bottombar.BottomNavHolder2;
import app.bottombar.BottomNavHolder3;
import app.bottombar.BottomNavHolder4;
import app.bottombar.BottomNavHolder5;
import app.bottombar.BottomTabBase;
import app.bottombar.BottomTabHolder;
import app.bottombar.DeviceBottomTabHolder;
import app.bottombar.SimpleBottomBarHolder;
import app.ble.BleController;
import app.config.ApiEnvironment;
import app.connect.ConnectCheckManager;
import app.connect.ResultCallback;
import app.data.DataManager;
import app.dial2.WatchFaceManager;
import app.dial3.DialFragment;
import app.dial3.DialListFragment;
import entity.EntityEvent;
import app.holder2.IntHolder;
import app.layout.HomeModuleHelper;
import app.log.LogHelper;
import app.log.LogReporter;
import app.main.MainAllFragment;
import app.manager.DeviceSettingsManager;
import app.policy.PolicyManager;
import app.prefs.PrefsHelper;
import app.style.StyleListFragment;
import app.sync2.SyncEvent;
import app.util.PreferenceStore;
import app.util2.ColorExtractor;
import app.util2.DateTimeUtils;
import app.util2.DialogManager;
import app.util2.NotificationAccess;
import app.watchface.SyncState;
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.common.scan.ConnectHelpActivity;
import com.dorlebex.hitfitpro.game.GameSkinFragment;
import com.dorlebex.hitfitpro.guide.LoginChoiceActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.camera.MirrorActivity2;
import com.dorlebex.hitfitpro.main.entity.StyleType;
import com.dorlebex.hitfitpro.main.skin.ChangeSkinShowActivity;
import com.dorlebex.hitfitpro.operationguide.OperationGuideMainActivity;
import com.dorlebex.hitfitpro.skin.layout.BottomConfig;
import com.dorlebex.hitfitpro.skin.layout.SkinEntity;
import com.dorlebex.wowmewear.R;
import app.event.MessageEvent;
import app.event.CloseEvent;
import personal.PersonalFragment;
import personal2.DeviceSettingFragment;
import personal2.DeviceSettingFragment2;
import personal2.DeviceSettingFragment3;
import app.font.FontUtils;
import share.DfuShareHelper;
import skin.SkinFixManager;
import skin.SkinManager;
import skin.ThemeManager;
import skin.ThemeStyleManager;
import startup.StartupTask;
import ui.base.BaseFragment;
import logging.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class MainActivity extends BaseActivity {
    /**
     * Created in onCreate and told to dismiss its dialogs in onDestroy; showNotificationGuideOnce
     * uses it for the push dialog.
     */
    public PermissionHelper activityHelper;
    /**
     * Its DFU flag is set to true in onCreate and false in onDestroy; it also receives forwarded
     * SyncState events and starts firmware updates.
     */
    public DfuShareHelper bleHelper;

    /**
     * Lets checkNotificationAccess toggle the notification receiver at most once per activity
     * instance; it is cleared on the first toggle.
     */
    public boolean notificationRetry = true;

    /**
     * These page fragment fields stay null until showPage first adds them; clearPageFragments
     * resets them so the next visit builds fresh instances.
     */
    public StyleListFragment homeFragment;
    public DialFragment thirdFragment;
    public DialListFragment accountFragment;
    public personal2.PersonalFragment mineFragment;
    public DeviceSettingFragment3 sportFragment;
    public DeviceSettingFragment2 healthFragment;

    public PersonalFragment toolsFragment;
    public DeviceSettingFragment settingFragment;
    /**
     * Null until initBottomUi builds a holder from the skin config; while it or bottomConfig is
     * null, initBottomUi tries to build again.
     */
    public BottomTabBase bottomView = null;

    /**
     * Holds the first entry of the skin's bottom list, with the skin's local path copied onto it.
     */
    public BottomConfig bottomConfig = null;
    public LinearLayout contentLayout5;
    public LinearLayout bottomContainer = null;

    /**
     * showError shows the dialog variant with help and cancel only when this equals 8196; it
     * starts at 0.
     */
    public int lastErrorCode = 0;

    public GameSkinFragment gameFragment;
    /**
     * Collects every fragment passed to showFragment, without duplicates; showFragment hides them
     * all and changeThemeBack calls onLoadingHidden on each.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Looks up the platform dimen "status_bar_height" in the "android" package. getIdentifier
     * returns 0 when no such resource exists, so the result is then 0 instead of a size.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId;
        int height = 0;
        resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Records the last page number passed to clickPage.
     */
    public int currentPage;

    /**
     * 未连接设备时提示连接错误
     */
    public Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // The link state is read when the task runs, not when it was scheduled, so a
            // connection made in the meantime suppresses the error path.
            if (!BleController.getInstance().isBleConnected()) {
                showError();
                errorShown = false;
                LogHelper.logDebug("apptag1","run: **** 111 ");
                // The upload time is marked only in the not-connected branch.
                LogReporter.getInstance().markUploadTime();
            }
        }
    };

    public boolean errorShown = false;

    /**
     * Registers MainAllFragment under the default style key. showDefaultTheme reads that key, so
     * initUI must call this first or showFragment would receive null.
     */
    public void initThemeMap() {
        MainAllFragment mainAllFragment = new MainAllFragment();
        themeFragments.put(StyleType.DEFAULT.value(), mainAllFragment);
    }

    /**
     * Maps a style value to the fragment shown by showFragment; only the default key is filled
     * here.
     */
    public HashMap<Integer, BaseFragment> themeFragments = new HashMap();

    /**
     * Uses one transaction to hide currentFragment and every page fragment, then adds the
     * requested one on its first visit and shows it. Pages 1 to 8 map to StyleListFragment,
     * GameSkinFragment, DialFragment, personal2.PersonalFragment, DeviceSettingFragment3,
     * DeviceSettingFragment2, PersonalFragment and DeviceSettingFragment. Example: page 3 on its
     * first visit creates DialFragment, adds it to content_main and shows it, while the theme
     * fragment is hidden.
     */
    public void showPage(int page) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();//fragment事务
        // Hiding the theme fragment from showFragment, instead of removing it, lets a page cover
        // it while it keeps its state for a later reshow.
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }

        if (gameFragment != null) {
            ft.hide(gameFragment);
        }
        if (thirdFragment != null) {
            ft.hide(thirdFragment);
        }
        if (accountFragment != null) {
            ft.hide(accountFragment);
        }
        if (homeFragment != null) {
            ft.hide(homeFragment);
        }
        if (mineFragment != null) {
            ft.hide(mineFragment);
        }
        if (sportFragment != null) {
            ft.hide(sportFragment);
        }
        if (healthFragment != null) {
            ft.hide(healthFragment);
        }
        if (toolsFragment != null) {
            ft.hide(toolsFragment);
        }
        if (settingFragment != null) {
            ft.hide(settingFragment);
        }

        // A fragment is created and added only while its field is null, so later visits to the
        // same page just show the existing instance.
        if (page == 1) {
            if (homeFragment == null) {
                homeFragment = new StyleListFragment();
                ft.add(R.id.content_main, homeFragment);
            }
            if (homeFragment != null) {
                ft.show(homeFragment);
            }

        } else if (page == 2) {
            if (gameFragment == null) {
                gameFragment = new GameSkinFragment();
                ft.add(R.id.content_main, gameFragment);
            }
            if (gameFragment != null) {
                ft.show(gameFragment);
            }
        } else if (page == 3) {
            if (thirdFragment == null) {
                thirdFragment = new DialFragment();
                ft.add(R.id.content_main, thirdFragment);
            }
            if (thirdFragment != null) {
                ft.show(thirdFragment);
            }

        } else if (page == 4) {
            if (mineFragment == null) {
                mineFragment = new personal2.PersonalFragment();
                ft.add(R.id.content_main, mineFragment);
            }
            if (mineFragment != null) {
                ft.show(mineFragment);
            }

        } else if (page == 99) {

        } else if (page == 5) {
            if (sportFragment == null) {
                sportFragment = new DeviceSettingFragment3();
                ft.add(R.id.content_main, sportFragment);
            }
            if (sportFragment != null) {
                ft.show(sportFragment);
            }

        } else if (page == 6) {
            if (healthFragment == null) {
                healthFragment = new DeviceSettingFragment2();
                ft.add(R.id.content_main, healthFragment);
            }
            if (healthFragment != null) {
                ft.show(healthFragment);
            }
        } else if (page == 7) {
            if (toolsFragment == null) {
                toolsFragment = new PersonalFragment();
                ft.add(R.id.content_main, toolsFragment);
            }
            if (toolsFragment != null) {
                ft.show(toolsFragment);
            }
        } else if (page == 8) {
            if (settingFragment == null) {
                settingFragment = new DeviceSettingFragment();
                ft.add(R.id.content_main, settingFragment);
            }
            if (settingFragment != null) {
                ft.show(settingFragment);
            }
        } else {
            // Any other page number, 0 included, falls back to showing currentFragment again.
            if (currentFragment != null) {
                ft.show(currentFragment);
            }
        }
        // commit() schedules the transaction to run later on the main thread; calling it after the
        // activity state is saved throws IllegalStateException.
        ft.commit();
    }

    /**
     * Set only by showFragment; showPage hides it and reshows it for unknown page numbers.
     */
    public BaseFragment currentFragment;

    @Override
    public void initUI() {
        super.initUI();
        contentLayout5 = findViewByIds(R.id.content_main);
        bottomContainer = findViewByIds(R.id.content_main_bottom);
        contentLayout5.setVisibility(View.VISIBLE);
        // Dropping the page references makes the next showPage create new fragments, and the null
        // bottomView makes initBottomUi rebuild the bar.
        clearPageFragments();
        Log.d("devlog_test731","initUI: ");
       // Must run before showDefaultTheme, which looks up the default key in themeFragments.
       initThemeMap();

        showDefaultTheme();
    }

    /**
     * Only clears the fields. Fragments already added stay attached to the FragmentManager until a
     * later replace removes them.
     */
    public final void clearPageFragments() {
        thirdFragment = null;
        accountFragment = null;
        mineFragment = null;
        sportFragment = null;
        healthFragment = null;
        gameFragment = null;
        homeFragment = null;
        toolsFragment = null;
        settingFragment = null;
        bottomView = null;
    }

    public void clickBottomPage(int page) {
    }

    /**
     * Assigned in registerLocaleReceiver and unregistered in onDestroy when it is non-null.
     */
    public BroadcastReceiver localeReceiver;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addContentView(R.layout.activity_main);
        LogHelper.logDebug("apptag","onCreate:  ***** [,{\"left\":0.35,\"top\":446,\"width\":118,\"height\":118}]");
        // Paired with the unregister in onDestroy; both receivers live as long as the activity.
        registerBluetoothReceiver();
        activityHelper = new PermissionHelper();
        bleHelper = new DfuShareHelper(this);
        // The DFU flag stays on for the whole life of the activity.
        bleHelper.setDfuRunning(true);
        setCanChangeSkin(true);
        // The default theme fragment is set up before handleJumpIntent posts any jump event.
        initUI();
        handleJumpIntent();
        registerLocaleReceiver();
        // On each connect-state change, the bottom bar is rebound and the state value is passed to
        // onElegant, which reacts only to 8197. While activityAct is set, it also checks whether a
        // skin change is due.
        BleController.getInstance().getSyncStore().getConnectState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                refreshBottomView();
                onElegant(integer, 0);

                if(activityAct){
                    Log.d("TAG", "TAG0924 onChanged connected: " );
                    checkSkinInit();
                }
            }
        });
        // Runs once per creation, after the connect-state observer is in place.
        DeviceSettingsManager.getInstance().syncModuleSettings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each guard matches an object created in onCreate, so every call is skipped only when its
        // setup did not happen.
        if (bluetoothReceiver != null) unregisterReceiver(bluetoothReceiver);
        if (localeReceiver != null) unregisterReceiver(localeReceiver);
        if (bleHelper != null) bleHelper.setDfuRunning(false);
        if (activityHelper != null) activityHelper.dismissDialogs();
    }

    /**
     * The connect-state value arrives as requestCode and data is ignored. Only 8197, and only
     * while activityAct is set, shows the bound-by-other-user tip; other values do nothing.
     */
    public void onElegant(int requestCode, Object data) {
        if (requestCode == 8197&&activityAct) {
            DialogManager.getInstance().showTip(this, getString(R.string.dialog_bindByOtherUser));
        }
    }

    /**
     * A CloseEvent from anywhere finishes this activity on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(CloseEvent event) {
        finish();
    }

    /**
     * Codes 1002 and 2002 match the fine and coarse location requests from
     * checkLocationPermission. A denial sets LOCAL_PERMISSION_REJECT2, so the next confirm in that
     * dialog opens the app settings page instead of asking again. Code 10001 starts ColorExtractor
     * with 160.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 1002){
            // Reads the current grant state instead of grantResults; if the permission is still
            // not granted, the flag is set.
            int isCheck = ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
            if(isCheck != PackageManager.PERMISSION_GRANTED){
                PreferenceStore.putBoolean(MainActivity.this, "LOCAL_PERMISSION_REJECT2", true);
            }
        }
        if(requestCode == 2002){
            int isCheck = ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION);
            if(isCheck != PackageManager.PERMISSION_GRANTED){
                PreferenceStore.putBoolean(MainActivity.this, "LOCAL_PERMISSION_REJECT2", true);
            }
        }
        if (requestCode == 10001) {
            try {
                // Any exception from ColorExtractor is swallowed, so the result callback cannot
                // crash the activity.
                ColorExtractor.start(this, 160);
            }catch (Exception exception){

            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SyncEvent event) {
        // The update starts only after the delayed onResume task has passed the location check,
        // which is what sets bluetoothActionNeed.
        if (BleController.getInstance().isFirmwareUpdateFound() && bluetoothActionNeed) {
            bleHelper.startUpdate(BleController.getInstance().getFirmwareMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SyncState event) {
        // Events are forwarded to bleHelper only while activityRun is true.
        if(activityRun) {
            bleHelper.onEventMessage(event);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // checkLogin only launches the login screen; the rest of onResume still runs.
        checkLogin();
        LogReporter.getInstance().checkAndReport();
        BleController.getInstance().updateProfileTime();

        // When the operation guide is launched, the delayed permission, firmware, startup and
        // notification work is skipped for this resume. It runs on a later resume once
        // showOperationGuideIfNeeded returns false.
        if (!showOperationGuideIfNeeded()) {
            HomeModuleHelper moduleHelper = new HomeModuleHelper();
            moduleHelper.checkPkBalanceRequest(this);
            // activityRun is checked again inside the task because it may change during the
            // one-second delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!activityRun) return;
                    // checkLocationPermission returns false after showing a dialog when permission
                    // is missing or GPS is off. Only a true result sets bluetoothActionNeed and
                    // starts a pending firmware update.
                    if (checkLocationPermission()) {
                        bluetoothActionNeed = true;
                        syncDeviceData();
                    }
                    // Startup tasks and the notification check run whether or not the location
                    // check passed.
                    StartupTask.getInstance().start();
                    checkNotificationAccess();
                }
            }, 1000);

        }
        // Runs on every resume, but it rebuilds the bar only when bottomConfig or bottomView is
        // null.
        initBottomUi();

        BleController.getInstance().checkBleConnection();
        BleController.getInstance().sendPushText(getString(R.string.deviceFunc_messagePush_missCall));
        PolicyManager.getInstance().showPolicyIfNeeded(this);
        Log.d(TAG, "TAG0924 onResume: " );
        if(activityRun){
            // checkSkinInit runs now and again after the queued main-thread messages; both calls
            // pass through its DateTimeUtils.isIntervalPassed(800L) gate.
            checkSkinInit();
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
              if(activityRun){
                  checkSkinInit();
              }
            }
        });
    }


    /**
     * Returns false at once for protocol version 10. Otherwise, while the stored int
     * OPERATION_GUIDE_MAIN2 is 0 (the default when the key is absent), it starts the guide for
     * result 10003 and returns true.
     */
    public final boolean showOperationGuideIfNeeded() {
        if (ApiEnvironment.getInstance().getProtocolVersion() == 10)
            return false;
        if (PrefsHelper.getInt2(this, "OPERATION_GUIDE_MAIN2", 0) == 0) {
            Intent intent = new Intent(this, OperationGuideMainActivity.class);
            startActivityForResult(intent, 10003);
            return true;
        }
        return false;
    }

    /**
     * 检测登录。如果没有用户信息，那么就进入登录
     */
    public final void checkLogin() {
        // The current activity is not finished here, so it stays below the login screen.
        if (DataManager.getInstance().getCurrentUser() == null) {
            Intent intent = new Intent(this, LoginChoiceActivity.class);
            startActivity2(intent);
        }
    }


    /**
     * When the listener is off, a device is bound and app alerts are on, it shows the one-time
     * guide. When the listener is on or no device is bound, it toggles the notification receiver
     * once per instance. With the listener off, a bound device and alerts off, it does nothing.
     */
    public final void checkNotificationAccess() {
        boolean isOpen = NotificationAccess.isNotificationListenerEnabled(this);

        if (!isOpen && BleController.getInstance().hasBoundDevice()) {
            if (BleController.getInstance().isAppAlertEnabled()) {
                showNotificationGuideOnce();
            }
        } else if (notificationRetry) {
            LogManager.getInstance().write(LogDataType.NOTIFICATION, TAG, "openNotificationListener restart");
            notificationRetry = false;
            new NotificationAccess().toggleNotificationReceiver(this);
        }
    }


    /**
     * Created lazily in registerBluetoothReceiver and unregistered in onDestroy.
     */
    public BluetoothStateBroadcastReceive bluetoothReceiver;

    /**
     * 注册蓝牙广播监听器
     */
    @SuppressLint("WrongConstant")
    public final void registerBluetoothReceiver() {
        // An existing receiver is reused, so repeated calls register the same instance.
        if (bluetoothReceiver == null) {
            bluetoothReceiver = new BluetoothStateBroadcastReceive();
        }
        IntentFilter intentFilter = new IntentFilter();
        // Adapter state and ACL connect events are subscribed to, but onReceive acts only on
        // ACL_DISCONNECTED.
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // On SDK 26 and later, the three-argument overload registers with RECEIVER_EXPORTED.
        if (Build.VERSION.SDK_INT >= 26) {
            registerReceiver(bluetoothReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(bluetoothReceiver, intentFilter);
        }
    }

    /**
     * Handles a link drop for the bound watch. It returns early for a null device, a missing
     * BLUETOOTH_CONNECT on API 31+, or a non-wearable major class. The name must match exactly and
     * the address case-insensitively; only then can the unbind tip appear.
     */
    public class BluetoothStateBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                try {
                    // Reading the device class, name and address needs BLUETOOTH_CONNECT on API
                    // 31+, so without it the broadcast is ignored.
                    if (Build.VERSION.SDK_INT >= 31 && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    LogHelper.logDebug("devlog_111", "onReceive: " + action + "   ----------    " + device.getBluetoothClass().getMajorDeviceClass() + "   " + device.getName() + "  " + device.getAddress());
                    if (device.getBluetoothClass().getMajorDeviceClass() != BluetoothClass.Device.Major.WEARABLE) {
                        return;
                    }
                    // Both addresses are lower-cased before comparing, so "AA:BB" and "aa:bb"
                    // count as the same device.
                    if (device.getName().equals(BleController.getInstance().getDeviceName()) && device.getAddress().toLowerCase().equals(BleController.getInstance().getDeviceAddress().toLowerCase())) {
                        LogHelper.logDebug("devlog_111", "onReceive: ******************** dfd ");

                        // The tip appears only for SDK4 devices while the controller still reports
                        // a connection and the activity is running.
                        if (BleController.getInstance().isSdk4Device() && BleController.getInstance().isBleConnected() && activityRun) {
                            // Open dialogs are dismissed first so this tip is the only one
                            // showing.
                            DialogManager.getInstance().dismissAll();
                            DialogManager.getInstance().showTipDialog(MainActivity.this, getString(R.string.connect_fail_unbind), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
                            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    DialogManager.getInstance().dismissAll();
                                    // Confirm refreshes the device info, then waits 2500 ms before
                                    // asking the controller to reconnect.
                                    BleController.getInstance().refreshDeviceInfo();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            BleController.getInstance().reconnectDevice();
                                        }
                                    }, 2500);
                                }

                                @Override
                                public void onCancel() {
                                    DialogManager.getInstance().dismissAll();

                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    // Any exception in these checks is printed and the broadcast is dropped.
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Set to true by the delayed onResume task once the location check passes; SyncEvent firmware
     * updates need it.
     */
    public boolean bluetoothActionNeed = false;
    /**
     * Set when ConnectCheckManager reports code 0; retryBluetoothCheck clears it once the
     * permission and Bluetooth states are both 0.
     */
    public boolean needBluetoothRetry = false;

    public final void syncDeviceData() {
        // Starts an update only when the controller has already found one; otherwise nothing
        // happens.
        if (BleController.getInstance().isFirmwareUpdateFound()) {
            bleHelper.startUpdate(BleController.getInstance().getFirmwareMessage());
        }
    }

    /**
     * Without BLUETOOTH_CONNECT on API 31+, it returns at once. On API 33+ it only shows a tip.
     * Below that, after 3000 ms, it opens the system enable-Bluetooth prompt if an adapter exists
     * and is off.
     */
    public final void requestEnableBluetooth() {
        try {
            if ( Build.VERSION.SDK_INT >= 31&&ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)  return;
            if (Build.VERSION.SDK_INT >= 33) {
                DialogManager.getInstance().showTip(this, getString(R.string.dialog_closeBLETip));
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The permission is checked again because it may change during the
                        // three-second delay.
                        if(Build.VERSION.SDK_INT >= 31&&ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)  return;
                        try {
                            if (BluetoothAdapter.getDefaultAdapter() != null) {
                                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivity(enableBtIntent);
                                }
                            }
                        } catch (Exception exception) {
                        }
                    }
                }, 3000);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * 检查连接状态并提示错误
     */
    public void showError() {
       // Posts to the handler. On code 0 it marks a retry and runs retryBluetoothCheck. On any
       // other code it shows a failure dialog, unless the stored dfu_time lies within 300000 ms of
       // now on either side. Example: dfu_time two minutes ago gives 120000, which is under
       // 300000, so nothing is shown. A missing key reads as 0, giving a difference far above the
       // limit, so the dialog appears.
       handler.post(new Runnable() {
           @Override
           public void run() {
               ConnectCheckManager.getInstance().checkConnection(HitFitApplication.getInstance(), new ResultCallback() {
                   @Override
                   public void onResult(int code, String message) {
                       if (code == 0) {
                           needBluetoothRetry = true;
                           retryBluetoothCheck();
                       } else {
                           // 检查是否在升级期间
                           if (Math.abs(PreferenceStore.getLong(HitFitApplication.getInstance(), "dfu_time", 0L) - System.currentTimeMillis()) < 300000) {
                               // 不处理
                               return;
                           }

                           // Only lastErrorCode 8196 picks the variant with help and cancel
                           // buttons; every other value gets the remind dialog.
                           if (lastErrorCode == 8196) {
                               showConnectFailDialogWithCancel();
                           } else {
                               showConnectFailDialogWithoutCancel();
                           }
                       }
                   }
               });
           }
       });

    }

    /**
     * 依次弹出权限框
     */
    public final boolean checkLocationPermission() {
        // Returns true when the activity is not running, so callers continue without a dialog.
        if(!activityRun) return true;
        int type = 0;
        // 1、先检测权限
        if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // type 1 means coarse location is not granted; the GPS check below can overwrite it
            // with 2.
            type = 1;
        }
        List<String> permissionRequiredList = new ArrayList<>();
        permissionRequiredList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionRequiredList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // 2、检测GPS
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnable = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // GPS off takes precedence. With both problems, type is 2, and confirm opens the location
        // settings instead of a permission request.
        if (!gpsEnable) {
            LogManager.getInstance().write(LogDataType.CONNECT, "ScanActivity", " gps no open ");
            type = 2;
        }
        if (type != 0) {
            DialogManager.getInstance().showTipSimple(this, getString(R.string.dialog_localPermissionTip), getString(R.string.runBackground_setting));
            // Copied into a final local so the anonymous callback can capture it.
            final int finalType = type;
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    if (finalType == 1) {
                        // 跳转设置页面
                        boolean isReject = PreferenceStore.getBoolean(MainActivity.this, "LOCAL_PERMISSION_REJECT2", false);
                        // LOCAL_PERMISSION_REJECT2 is set in onRequestPermissionsResult after a
                        // denial; once it is true, confirm opens this app's details settings page.
                        if (isReject) {
                            try {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            } catch (Exception exception) {

                            }
                        } else {
                            // 弹出权限申请
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                // On API 31 (S) and later, only coarse location is requested with
                                // 2002; below that, fine location is requested with 1002.
                                // onRequestPermissionsResult checks the same permission for each
                                // code.
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2002);
                            } else {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1002);
                            }

                        }
                    } else {
                        // 跳转GPS界面
                        try {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                    }

                }

                @Override
                public void onCancel() {

                }
            });
            // False tells onResume not to set bluetoothActionNeed or start the firmware update.
            return false;
        }
        return true;
    }

    /**
     * Tells every fragment shown via showFragment that loading is hidden, resets the background,
     * then shows the default theme fragment again.
     */
    public void changeThemeBack() {
        LogHelper.logDebug("devlog_test", "changeThemeBack:** "); 
        if (fragments != null) {
            for(BaseFragment fragment:fragments){
                fragment.onLoadingHidden();
            }
        }
        setBgDrawable();

        showDefaultTheme();

    }

    /**
     * 处理跳转
     */
    public final void handleJumpIntent() {
        // Reads the launch intent once from onCreate; a true JUMP_WATCH extra posts MessageEvent
        // 1048833 on EventBus.
        if (getIntent().getBooleanExtra("JUMP_WATCH", false)) {
            EventBus.getDefault().post(new MessageEvent(1048833));
        }
    }

    @SuppressLint("WrongConstant")
    public final void registerLocaleReceiver() {
        // A new receiver is created on each call and stored in localeReceiver, which onDestroy
        // unregisters.
        localeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                    // 语系被用户更改，刷新表盘界面
                    WatchFaceManager.getInstance().refreshWatchFaceList(null);
                }
            }
        };
        // 注册广播接收器，用于接收语系变更事件
        IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        if (Build.VERSION.SDK_INT >= 26) {
            registerReceiver(localeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(localeReceiver, filter);
        }
    }

    /**
     * 展示通知引导（仅一次）
     */
    public final void showNotificationGuideOnce() {
        // The key defaults to true when absent. It is written false right after the dialog is
        // shown, so the guide never appears twice, whatever the user does in it.
        boolean isFirstShow = PrefsHelper.getBoolean2(this, "FIRST_INTO_NOTIFICATION", true);
        if (isFirstShow) {
            activityHelper.showPushDialog(this);
            PrefsHelper.putBoolean2(this, "FIRST_INTO_NOTIFICATION", false);
        }
    }

    public final void refreshBottomView() {
        // Does nothing until initBottomUi has built a bar.
        if (bottomView != null) bottomView.onBind();
    }

    /**
     * 初始化底部 UI
     */

    public final void initBottomUi() {
        // The skin is chosen by the project id resolved from the bound device name. A null skin
        // returns before the container is touched, so any existing bar stays.
        SkinEntity skinEntity = null;
        int index = BleController.getInstance().getProjectIdByName(BleController.getInstance().getDeviceName());
        skinEntity = FontUtils.getInstance().getSkinEntity(index);

        // The bar is built only when the config or holder is missing, so a resume with an existing
        // bar keeps it unchanged.
        if ((bottomConfig == null || bottomView == null)) {
            if (skinEntity == null) return;
            if (skinEntity.getBottom() != null) {
                // Only the first bottom config is used, and the skin's local path is copied onto
                // it before any holder receives it.
                bottomConfig = skinEntity.getBottom().get(0);
                bottomConfig.setLocalPath(skinEntity.getLocalPath());
            }

            if (bottomConfig != null) {
                LogHelper.logDebug(TAG, "initBottomUi: " + bottomConfig.getId());
                // The config id selects the holder class and layout. Example: id 5 builds
                // BottomBarHolder2 on the gif layout. An id not listed, such as 7, leaves
                // bottomView null, so the container is emptied and the next call tries again.
                switch (bottomConfig.getId()) {
                    case 1:
                        bottomView = new BottomNavHolder3(LayoutInflater.from(this).inflate(R.layout.layout_main_bottom_one, null, false), this, bottomConfig);
                        break;
                    case 2:
                        bottomView = new BottomTabHolder(LayoutInflater.from(this).inflate(R.layout.layout_main_bottom_two, null, false), this, bottomConfig);
                        break;
                    case 3:
                        bottomView = new BottomBarHolder3(LayoutInflater.from(this).inflate(R.layout.layout_main_bottom_three, null, false), this, bottomConfig);
                        break;
                    case 4:
                        bottomView = new BottomNavHolder2(LayoutInflater.from(this).inflate(R.layout.layout_main_bottom_four, null, false), this, bottomConfig);
                        break;
                    case 5:
                        bottomView = new BottomBarHolder2(LayoutInflater.from(this).inflate(R.layout.layout_main_bottom_gif, null, false), this, bottomConfig);
                        break;
                    case 6:
                        bottomView = new BottomNavHolder4(LayoutInflater.from(this).inflate(R.layout.layout_main_bottom_six, null, false), this, bottomConfig);
                        break;
                    case 8:
                        bottomView = new BottomBarHolder(LayoutInflater.from(this).inflate(R.layout.layout_main_bottom_eight, null, false), this, bottomConfig);
                        break;
                    case 9:
                        bottomView = new SimpleBottomBarHolder(LayoutInflater.from(this).inflate(R.layout.layout_main_bottom_nine, null, false), this, bottomConfig);
                        break;
                    case 10:
                        bottomView = new BottomNavHolder5(LayoutInflater.from(this).inflate(R.layout.layout_main_bottom_teen_two, null, false), this, bottomConfig);
                        break;
                    case 11:
                        bottomView = new BottomNavHolder(LayoutInflater.from(this).inflate(R.layout.layout_main_bottom_cb, null, false), this, bottomConfig);
                        break;
                    case 12:
                        bottomView = new BottomBarHolder4(LayoutInflater.from(this).inflate(R.layout.layout_main_bottom12, null, false), this, bottomConfig);
                        break;
                    case 13:
                        bottomView = new BottomBar(LayoutInflater.from(this).inflate(R.layout.layout_main_bottom_cb_2, null, false), this, bottomConfig);
                        break;
                    case 1210:
                        bottomView = new DeviceBottomTabHolder(LayoutInflater.from(this).inflate(R.layout.layout_main_bottom_xmas, null, false), this, bottomConfig);
                        break;
                }

            }
            // Clearing first keeps only one bar in the container.
            bottomContainer.removeAllViews();
            if (bottomView != null) {
                bottomContainer.addView(bottomView.getView());
            }
        }


    }


    @Override
    public void skinReInit() {
        // Because initBottomUi returns early while a bar exists, this rebuilds only if bottomView
        // or bottomConfig was cleared first.
        initBottomUi();
    }

    @Override
    public void clickPage(int page) {
        Log.d(TAG, "clickPage: " + page);
        // The page is stored before it is shown, so currentPage reflects the last request even for
        // page numbers that showPage does not handle.
        currentPage = page;
        showPage(page);
    }



    private void openMirror(boolean nize) {
        // Opens the mirror screen only when the permission callback reports true.
        if (nize) {
            Intent intent = new Intent(this, MirrorActivity2.class);
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(IntHolder event) {
        // Value 2 while activityResume is set requests camera permission, and the result opens the
        // mirror. Exceptions from the request are swallowed.
        if (event.getValue() == 2 && this.activityResume) {
            try {
            PermissionHelper.requestCameraPermission(this, nize -> openMirror(nize));
            }catch (Exception exception){

            }
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EntityEvent event) {
        if(bottomView != null){
            // Refreshes the bar in place without rebuilding it.
            bottomView.refresh();
        }

    }

    public final void showFragment(BaseFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // replace removes whatever fragments content_main holds, page fragments from showPage
        // included, before adding this one as currentFragment.
        transaction.replace(R.id.content_main, fragment);
        currentFragment = fragment;
        transaction.show(currentFragment);
        for (Fragment fragment1 : fragments) {
            transaction.hide(fragment1);
        }
        // The list grows by at most one entry per distinct fragment.
        if (!fragments.contains(fragment)) {
            fragments.add(fragment);
        }
        transaction.commit();
    }

    public final void showDefaultTheme() {
       // Yields null for showFragment if initThemeMap has not filled the default key.
       showFragment(themeFragments.get(StyleType.DEFAULT.value()));
    }

    public boolean shouldChangeTheme() {
        Log.d(TAG, "TAG0924  changeTheme: 1 ");
        // Returns false at once unless skins are downloaded and the skin list is loaded.
        if (!SkinManager.getInstance().checkSkinDownloaded() || !SkinManager.getInstance().isSkinListLoaded()) {
            Log.d(TAG, "TAG0924 changeTheme: 2 ");
            return false;
        }
        Log.d(TAG, "TAG0924 changeTheme: 3 ");
        int skinId = new ThemeStyleManager().getFirstStyleId();
        int protocolVersion = 0;
        if (ThemeManager.getInstance().getThemeInfo() != null) {
            // The other-theme id of the current theme info is held in protocolVersion; it stays 0
            // when there is no theme info.
            protocolVersion = ThemeManager.getInstance().getThemeInfo().getOtherThemeId();
            Log.d("TAG0924","connectSuccess: " + protocolVersion);
        }
        Log.d("TAG0924","changeTheme connectSuccess: " + protocolVersion + "  " + skinId);
        // With FIRST_CHANGE_THEME false (it defaults to true when absent), the value is forced to
        // -1, which always returns false below.
        boolean firstChange = PrefsHelper.getBoolean2(this, "FIRST_CHANGE_THEME", true);
        if (!firstChange) {
            protocolVersion = -1;
        }
        // Example: first style id 3 with no theme info gives protocolVersion 0. 3 differs from 0
        // and the flag is true, so the code goes on to change the theme. Matching ids return
        // false.
        if (skinId == protocolVersion || protocolVersion == -1) {
            Log.d(TAG, "run: TAG0924 init: *** scan " + skinId + " " + protocolVersion);
           return false;
        }
        // These side effects happen on every true result, so each call that passes the checks
        // clears the theme info, refreshes the style id and applies the skin fixes.
        ThemeManager.getInstance().setThemeInfo(null);
        Log.d(TAG, "run: TAG0924 init: **** scan " + skinId + " " + protocolVersion);
        new ThemeStyleManager().refreshStyleId();
        try {
            SkinFixManager.getInstance().applyFixes();
            return true;
        }catch (Exception exception){
            // A failure in applyFixes is rethrown unchecked instead of returning false.
            throw new RuntimeException(exception);
        }
    }

    public final void checkSkinInit() {
        // Calls within the DateTimeUtils.isIntervalPassed(800L) window are dropped.
        if (DateTimeUtils.isIntervalPassed(800L)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Thanks to && short-circuiting, shouldChangeTheme and its side effects run
                    // only while the activity runs and BLE is connected.
                    if (activityRun && BleController.getInstance().isBleConnected() && shouldChangeTheme()) {
                        Log.d(TAG, "checkFamilyInit: ChangeSkinShowActivity start");
                        startActivity2(new Intent(MainActivity.this, ChangeSkinShowActivity.class));
                    }
                }
            });
        }
    }

    public void checkErrorBySync(){
        // States of 0 mean no problem. The order is: permission 1 leads to the location dialog,
        // then any nonzero Bluetooth state to the Bluetooth dialog, then permission 2 to the GPS
        // dialog, and any other permission value back to the location dialog. Example: permission
        // 2 with Bluetooth 1 shows the Bluetooth dialog.
        if(!activityRun) return;
        int premission =  ConnectCheckManager.getInstance().getPermissionState(HitFitApplication.getInstance());
        int bluetooth = ConnectCheckManager.getInstance().getBluetoothState();
        if(premission == 0&&bluetooth == 0){
            return;
        }
        // Existing dialogs are closed before the chosen one is shown.
        DialogManager.getInstance().dismissAll();
        if(premission == 1){
            checkLocationPermission();
        }else if(bluetooth != 0){
            showBluetoothClosedDialog();
        }else if(premission == 2){
            showGpsOffDialog();
        }else{
            checkLocationPermission();
        }
    }

    public final void retryBluetoothCheck() {
        // Uses the same decision order as checkErrorBySync, but without dismissAll or the
        // activityRun check. The flag stays set until both states read 0, so each later call
        // checks again.
        if (!needBluetoothRetry) return;
        int premission =  ConnectCheckManager.getInstance().getPermissionState(HitFitApplication.getInstance());
        int bluetooth = ConnectCheckManager.getInstance().getBluetoothState();
        if(premission == 0&&bluetooth == 0){
            needBluetoothRetry = false;
            return;
        }
        if(premission == 1){
            checkLocationPermission();
        }else if(bluetooth != 0){
            showBluetoothClosedDialog();
        }else if(premission == 2){
            showGpsOffDialog();
        }else{
            checkLocationPermission();
        }
    }
    public final void showBluetoothClosedDialog() {
        // On confirm, the system enable prompt opens only when an adapter exists and is off, and
        // on API 31+ only with BLUETOOTH_CONNECT granted.
        if(!activityRun) return;
        DialogManager.getInstance().showTipDialog(MainActivity.this, getString(R.string.scan_blueToothClose), getString(R.string.dialog_cancel), getString(R.string.dialog_OK));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();

                if (Build.VERSION.SDK_INT >= 31 && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)  {
                    return;
                }
                if (BluetoothAdapter.getDefaultAdapter() != null) {
                    if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        try {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivity(enableBtIntent);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });
    }

    public final void showGpsOffDialog() {
        // On confirm, it opens the location source settings. Failing to start them is rethrown as
        // RuntimeException, unlike the GPS branch in checkLocationPermission, which swallows it.
        if(!activityRun) return;
        DialogManager.getInstance().showTip(MainActivity.this, getString(R.string.scan_gpsOffTip));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                try{
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }catch (Exception e){
                    throw new RuntimeException(e);
                }

            }
        });
    }
    public final void showConnectFailDialogWithCancel() {
        if(!activityRun) return;
        try{
            LogHelper.logDebug(TAG, "HTWatchParser: 111 ");
            // The dialog is suppressed while the stored CONNECT_ERROR_TIME equals the current
            // DateTimeUtils.currentIsoDate() string. A checked box in any handler stores that
            // string.
            String last = PrefsHelper.getString2(this, "CONNECT_ERROR_TIME", "");
            String current = DateTimeUtils.currentIsoDate();
            if (last.equals(current)) {
                // 不处理
                return;
            }
            // Help is opened from onRemindCancel. Restart type 0 asks to enable Bluetooth, type 1
            // restarts the app, and other types do nothing.
            DialogManager.getInstance().showConnectFailDialog(this, getString(R.string.dialog_connectFailTitle),
                    getString(R.string.dialog_connectFailTips2), getString(R.string.scan_Help), getString(R.string.dialog_cancel), 220);
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onRemindConfirm(boolean isChecked) {
                    if (isChecked) {
                        LogHelper.logDebug(TAG, "HTWatchParser: 222");
                        PrefsHelper.putString2(MainActivity.this, "CONNECT_ERROR_TIME", DateTimeUtils.currentIsoDate());
                    }
                }

                @Override
                public void onRemindCancel(boolean isChecked) {
                    Intent intent = new Intent(MainActivity.this, ConnectHelpActivity.class);
                    intent.putExtra("flag", 0);
                    startActivity(intent);
                    if (isChecked) {
                        PrefsHelper.putString2(MainActivity.this, "CONNECT_ERROR_TIME", DateTimeUtils.currentIsoDate());
                    }
                }

                @Override
                public void onAllDaySelected(boolean isChecked) {
                    if (isChecked) {
                        PrefsHelper.putString2(MainActivity.this, "CONNECT_ERROR_TIME", DateTimeUtils.currentIsoDate());
                    }
                }

                @Override
                public void onRestartSelected(int type) {
                    if (type == 0) {
                        requestEnableBluetooth();
                    } else if (type == 1) {
                        ConnectCheckManager.getInstance().restartApp(HitFitApplication.getInstance());
                    }
                }
            });
        }catch (Exception exception){
            // Any exception while building the dialog is printed and no dialog is shown.
            exception.printStackTrace();
        }

    }

    public final void showConnectFailDialogWithoutCancel() {
        if(!activityRun) return;
        try {
            LogHelper.logDebug(TAG, "HTWatchParser: 111 ");
            // Uses the same suppression rule as the variant with cancel, but with the cancel and
            // help labels swapped. Here help is opened from onAllDaySelected instead.
            String last = PrefsHelper.getString2(MainActivity.this, "CONNECT_ERROR_TIME", "");
            String current = DateTimeUtils.currentIsoDate();
            if (last.equals(current)) {
                // 不处理
                return;
            }
            // 弹出连接失败提示
            DialogManager.getInstance().showRemindDialog(this, getString(R.string.dialog_connectFailTips2), getString(R.string.dialog_cancel), getString(R.string.scan_Help), 220);
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onRemindConfirm(boolean isChecked) {
                    if (isChecked) {
                        LogHelper.logDebug(TAG, "HTWatchParser: 222");
                        PrefsHelper.putString2(MainActivity.this, "CONNECT_ERROR_TIME", DateTimeUtils.currentIsoDate());
                    }
                }

                @Override
                public void onAllDaySelected(boolean isChecked) {
                    Intent intent = new Intent(MainActivity.this, ConnectHelpActivity.class);
                    intent.putExtra("flag", 0);
                    startActivity(intent);
                    if (isChecked) {
                        PrefsHelper.putString2(MainActivity.this, "CONNECT_ERROR_TIME", DateTimeUtils.currentIsoDate());
                    }
                }

                @Override
                public void onRestartSelected(int type) {
                    if (type == 0) {
                        requestEnableBluetooth();
                    } else if (type == 1) {
                        ConnectCheckManager.getInstance().restartApp(HitFitApplication.getInstance());
                    }
                }

                @Override
                public void onRemindCancel(boolean isChecked) {
                    if (isChecked) {
                        PrefsHelper.putString2(MainActivity.this, "CONNECT_ERROR_TIME", DateTimeUtils.currentIsoDate());
                    }
                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never runs the default behavior. When the DateTimeUtils
        // check is false, the home screen is launched; otherwise nothing happens.
        if (!DateTimeUtils.isClockSecondElapsed() && !DateTimeUtils.isClockSecondElapsed()) {
            try {
                Intent i= new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            }catch (Exception e){

            }
        }
    }

}

/*
 * Lets the user pick a nearby Bluetooth device and attach it to a family member's account. Devices
 * can come from a live scan, from the full list view, or from a scanned QR code. Scan hits flow
 * from BleScanManager into onDeviceFound, then into DeviceScanHelper, which hands the whole list
 * back through onCallBack to fill the first-device card and the ListView. A pick is checked
 * against the stored user's devices and confirmed in a dialog; connectFamilyDevice then writes the
 * member id and MAC into the shared device info. Connection results arrive as integer codes from
 * the sync store's LiveData into onElegant, which binds the device and finishes, or shows error
 * dialogs. onDestroy writes the current user back into the device info and reconnects.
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
import androidx.lifecycle.Observer;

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
import skin.SkinManager;
import skin.ThemeManager;
import skin.ThemeStyleManager;

import skin.support.content.res.SkinCompatResources;

import bluetooth.DeviceFoundListener;

import device.AuthCallback;
import device.DeviceScanHelper;
import device.ScanCallback;
import device.LastDeviceStore;

import app.device.DeviceInfo2;

import scan.BleScanManager;

import app.dialog.PushProgressDialog;
import app.log.LogHelper;
import app.ble.BleController;
import app.data.DataManager;
import app.prefs.PrefsHelper;
import app.dial2.WatchFaceManager;
import analytics.AnalyticsEvents;
import app.event.CloseEvent;
import dialog.CommonDialog;
import account.AccountManager;
import logging.LogManager;
import app.config2.ServerConfigManager;
import app.device.battery.BleAppInfoManager;
import api.ApiCallbacks;
import app.callback.AdRequest;
import org.greenrobot.eventbus.EventBus;

public class ScanFamilyActivity extends BaseActivity implements DeviceFoundListener, View.OnClickListener, ScanCallback, DeviceListAdapter.OnDeviceClickListener {
    /**
     * Full list of found devices. It stays hidden until the "more" layout is tapped.
     */
    ListView v;
    /**
     * Adapter over w. It must be notified after each change to w.
     */
    DeviceListAdapter x;
    /**
     * Scan manager from AccountManager. It delivers raw hits to onDeviceFound and is stopped and
     * restarted by refreshScan and o0.
     */
    BleScanManager y;
    /**
     * Collects deduplicated scan hits and reports the full list back through onCallBack.
     */
    DeviceScanHelper z;
    /**
     * Backing list shared by the adapter, the item click handler and r0. onCallBack replaces its
     * contents wholesale.
     */
    List<AuthCallback> w = new ArrayList<>();

    /**
     * A is the first-device card and B the "more" button layout. Both stay hidden until onCallBack
     * has at least one device.
     */
    ConstraintLayout A, B;

    TextView C, D, Q, F, O, P;
    ImageView E;
    /**
     * Read from the "flag" extra. When true, the skip button is shown, and skip clears app state
     * and opens MainActivity instead of just finishing.
     */
    boolean G = false;
    /**
     * Set by reconnectFamilyDevice. Once true, the timeout and error codes in onElegant finish the
     * activity through finishWithFailure instead of showing dialogs.
     */
    boolean I = false;

    /**
     * Read by connectRunTimeOut: below 1 it chooses the try-again dialog, otherwise the help
     * dialog.
     */
    int N = 0;
    private ConstraintLayout J;
    /**
     * H is the "from" extra, and only the value "family" lets a pick reach the confirm dialog. K
     * is the member user id extra. L is the current user id at creation, which finishWithFailure
     * restores.
     */
    String H, K, L;

    ImageView M;

    TextView U, W, X, Y;
    ConstraintLayout V, Z;
    /**
     * Both hold the creation time. T blocks LiveData results in the first 3 seconds, and S blocks
     * the success code in the first 2 seconds.
     */
    long T, S;
    /**
     * False at creation and set true by isDeviceAvailable. The success branch of onElegant
     * therefore acts only after the user has picked a device at least once.
     */
    boolean a0;
    /**
     * First device of the first non-empty list. It fills the card and is not replaced by later
     * scan results.
     */
    AuthCallback p0;
    /**
     * Launcher for the QR scanner. It is registered in a field initializer because AndroidX
     * requires result launchers to be registered before the activity reaches STARTED.
     */
    private ActivityResultLauncher<ScanOptions> b0 = registerForActivityResult(new ScanContract(), v -> handleQrResult(v));

    // Reads the MAC and BtName query parameters of a scanned QR code
    private void handleQrResult(ScanIntentResult result) {
        // Null contents means no code was read, so nothing happens.
        if (result.getContents() != null) {
            try {
                String rawContent = result.getContents();
                Log.d(TAG, ": " + rawContent);
                // Example: the query "MAC=X&BtName=Y" yields mac X and name Y. A key without "="
                // gets an empty value, and a repeated key keeps its last value.
                Uri uri = Uri.parse(rawContent);
                String queryState = uri.getQuery();
                String[] params = queryState.split("&");
                String mac = "";
                String name = "";
                for (String i : params) {
                    String[] perResult = i.split("=");
                    String key = perResult[0];
                    String value;

                    if (perResult.length > 1) {
                        value = perResult[1];
                    } else {
                        value = "";
                    }

                    if (key.equals("MAC")) {
                        mac = value;
                    }
                    if (key.equals("BtName")) {
                        name = value;
                    }
                }
                // Both values must be present. A blank one, or any parse failure such as a URI
                // with no query, shows the same not-supported tip.
                if (FormatUtils.isBlank(mac) || FormatUtils.isBlank(name)) {
                    DialogManager.getInstance().showTip(this, getString(R.string.device_notSupport));
                    return;
                }
                connectByMac(name, mac);
            } catch (Exception e) {
                DialogManager.getInstance().showTip(this, getString(R.string.device_notSupport));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Switches from the single card to the full list. It hides the card, the more button and
        // the titles, slides the list in, and swaps the lower help link for the top one and the
        // refresh layout.
        if (view.getId() == R.id.layout_more) {
            A.clearAnimation();
            B.clearAnimation();
            A.setVisibility(View.GONE);
            B.setVisibility(View.GONE);

            X.setVisibility(View.GONE);
            Y.setVisibility(View.GONE);
            Z.setVisibility(View.GONE);
            v.setAnimation(new AnimationFactory().createTranslateAnimation(this, v.getWidth() * -1, v.getWidth(), 0, 0));
            v.setVisibility(View.VISIBLE);
            J.setVisibility(View.VISIBLE);

            O.setVisibility(View.VISIBLE);
            P.setVisibility(View.GONE);
            M.setVisibility(View.GONE);
            LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "onclick more ");
        } else if (view.getId() == R.id.iv_back) {
            finish();
            LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "onclick back ");
        } else if (view.getId() == R.id.layout_refresh) {
            LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "onclick refresh ");
            refreshScan();
        } else if (view.getId() == R.id.first_device_layout) {
            LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "onclick device layout ");
            // Uses p0, the first device shown on the card. This only applies in family mode; in
            // any other mode the tap is logged and does nothing else.
            if (p0 != null && H != null && H.equals("family")) {
                c0 = p0;
                if (!isDeviceAvailable(c0.getName(), c0.getMac())) {
                    DialogManager.getInstance().dismissAll();
                    DialogManager.getInstance().showTip(this, getString(R.string.scan_connectMunberTip));
                    return;
                }
                showFamilyBandDialog();

            }

        } else if (view.getId() == R.id.tv_skip) {
            LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "onclick skip ");

            // G comes from the launching intent.
            if (G) {
                HitFitApplication.getInstance().Clear();

                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        } else if (view.getId() == R.id.tv_device_no_found || view.getId() == R.id.tv_device_no_found_top) {
            LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "onclick hlep");
            // Flag 1 is passed to the help screen here, while the connect-error paths pass 0.
            Intent i = new Intent(this, ConnectHelpActivity.class);
            i.putExtra("flag", 1);
            startActivity(i);
        }

    }

    // Returns false when the address already belongs to a device of the stored user
    private boolean isDeviceAvailable(String deviceName, String address) {
        // Side effect: marks that a pick has happened, which arms the success branch of onElegant.
        a0 = true;

        // Compares the address with the device id of each device saved for the stored user. A null
        // list, or no match, counts as available. The name argument is not consulted.
        List<Device> list = DataManager.getInstance().listDevicesForUser(DataManager.getInstance().getStoredUserId());
        boolean isNewName = true;
        if (list != null) {
            for (Device device : list) {
                if (!FormatUtils.isBlank(device.getDeviceId()) && device.getDeviceId().equals(address)) {
                    isNewName = false;
                    break;
                }
            }
        }
        return isNewName;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_scan);
        // T and S take the same start time. The LiveData observer measures from T, and the success
        // code in onElegant measures from S.
        T = System.currentTimeMillis();
        S = System.currentTimeMillis();
        a0 = false;
        permissionHelper = new PermissionHelper();
        v = findViewByIds(R.id.lv_view);
        A = findViewByIds(R.id.first_device_layout);

        B = findViewByIds(R.id.layout_more);

        D = findViewByIds(R.id.tv_device_name);

        Q = findViewByIds(R.id.tv_refresh);

        C = findViewByIds(R.id.tv_device_mac);
        F = findViewByIds(R.id.tv_skip);
        O = findViewByIds(R.id.tv_device_no_found_top);
        P = findViewByIds(R.id.tv_device_no_found);
        E = findViewByIds(R.id.iv_back);
        J = findViewByIds(R.id.layout_refresh);
        M = findViewByIds(R.id.gif_view);

        U = findViewByIds(R.id.tv_title_error);
        W = findViewByIds(R.id.tv_center_tip);
        X = findViewByIds(R.id.tv_title);
        Y = findViewByIds(R.id.tv_sub_title);
        V = findViewByIds(R.id.layout_center);

        Z = findViewByIds(R.id.layout_qr_code);
        // The QR entry is offered only for the two app ids listed here.
        if (ServerConfigManager.getInstance().getAppId() == 306 || ServerConfigManager.getInstance().getAppId() == 20) {
            Z.setVisibility(View.VISIBLE);
        } else {
            Z.setVisibility(View.GONE);
        }
        Z.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 24), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        Z.setOnClickListener(this::onQrCodeClick);

        // Marks family mode. onElegant reads this flag to choose between the plain success path
        // and the member-binding path.
        HitFitApplication.getInstance().setFamilyBand(true);
        // Both listener methods return false, so Glide still places the loaded GIF into M.
        Glide.with(this).asGif().load(R.drawable.scan_git).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {

                return false;
            }
        }).into(M);
        E.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        A.setOnClickListener(this);
        B.setOnClickListener(this);
        E.setOnClickListener(this);
        F.setOnClickListener(this);
        J.setOnClickListener(this);
        P.setOnClickListener(this);
        O.setOnClickListener(this);
        // Reads the launch extras: G from "flag", H from "from" and K from "member". L captures
        // the current user before any member switch.
        G = getIntent().getBooleanExtra("flag", false);
        H = getIntent().getStringExtra("from");
        K = getIntent().getStringExtra("member");
        L = DataManager.getInstance().getCurrentUserId();

        y = AccountManager.getInstance().getScanManager(this);
        y.registerFoundReceiver(this);
        y.setListener(this);
        // Scanning starts straight away. r0 checks after 8 seconds and rescans while nothing has
        // been found.
        y.startScan(this);
        handler.postDelayed(r0, 8000);

        // The helper's callback is this activity, so every list it reports goes through
        // onCallBack.
        z = new DeviceScanHelper();
        z.setCallback(this);
        x = new DeviceListAdapter(w, this, this);
        v.setAdapter(x);
        SkinFixManager.getInstance().requestFix(false);
        v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", " onItemClick connect device 0");
                // c0 becomes the selection that connectFamilyDevice and bindDevice later read. A
                // null entry is ignored.
                c0 = w.get(position);
                if (c0 == null) {
                    return;
                }
                if (!isDeviceAvailable(c0.getName(), c0.getMac())) {
                    DialogManager.getInstance().dismissAll();
                    DialogManager.getInstance().showTip(ScanFamilyActivity.this, getString(R.string.scan_connectMunberTip));
                    return;
                }

                if (H != null && H.equals("family")) {
                    showFamilyBandDialog();
                    return;
                }

            }
        });
        
        A.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 10), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.dialog_bg)));
        Q.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dpToPx(this, 22), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        B.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dpToPx(this, 22), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        // Initial state: the list, the card, the more button and the refresh layout are hidden,
        // and only the lower help link shows. The skip button follows G.
        v.setVisibility(View.GONE);
        A.setVisibility(View.GONE);
        B.setVisibility(View.GONE);
        if (!G) {
            F.setVisibility(View.GONE);
        } else {
            F.setVisibility(View.VISIBLE);

        }
        J.setVisibility(View.GONE);

        O.setVisibility(View.GONE);
        P.setVisibility(View.VISIBLE);

        // Draws both help links underlined.
        P.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        P.getPaint().setAntiAlias(true);
        O.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        O.getPaint().setAntiAlias(true);
        LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "onCreate() ");
        BleController.getInstance().refreshDeviceInfo();
        BleAppInfoManager.getInstance().fetchAppInfo(this);
        SkinManager.getInstance().requestSkinList(null);
        // Connection result codes from the sync store are routed to onElegant.
        BleController.getInstance().getSyncStore().getResultLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer fileType) {
                // Handled only while the activity runs and more than 3 seconds after creation.
                // This skips the latest value that LiveData replays to a new observer.
                if (activityRun && T != 0 && (Math.abs(T - System.currentTimeMillis()) > 3000)) {
                    onElegant(fileType, "");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // f0 is cleared again inside navigateAfterConnect.
        if (f0) {
            navigateAfterConnect();
        }

        // Updates the animation and the title or error views for the current location and
        // Bluetooth state before asking for permission.
        refreshScanView();
        try {
            // Permission request failures are swallowed so that the Bluetooth check below still
            // runs.
            requestLocationPermission();
        } catch (Exception e) {

        }
        checkBluetoothAndPrompt();

    }

    public void checkBluetoothAndPrompt() {
        if (!isBluetoothEnable()) {
            LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", " ble no open ");
            DialogManager.getInstance().dismissAll();
            DialogManager.getInstance().showTipDialog(this, getString(R.string.scan_blueToothClose), getString(R.string.scan_later), getString(R.string.scan_ok));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    DialogManager.getInstance().dismissAll();
                    // On API 31 and later without BLUETOOTH_CONNECT, the enable request is not
                    // sent and no retry is scheduled.
                    if (android.os.Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(ScanFamilyActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    try {
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                    // After asking the system to enable Bluetooth, q0 polls until the adapter
                    // reports enabled.
                    scheduleReconnect();
                }

                @Override
                public void onCancel() {
                    DialogManager.getInstance().dismissAll();
                }
            });
        }
    }

    /**
     * Polls every 6 seconds. Once Bluetooth is on, it clicks the refresh layout, which runs
     * refreshScan through onClick. performClick reaches the listener even when the layout is
     * hidden.
     */
    private final Runnable q0 = new Runnable() {
        @Override
        public void run() {
            if (isBluetoothEnable()) {
                if (J != null) {
                    J.performClick();
                }
                LogHelper.logDebug("dorlebex0925bto", "refresh p");
            } else {
                scheduleReconnect();
            }
        }
    };

    public void scheduleReconnect() {
        // Removing the pending run first keeps at most one q0 queued.
        handler.removeCallbacks(q0);
        handler.postDelayed(q0, 6000);
    }

    public boolean isBluetoothEnable() {
        // A device with no Bluetooth adapter is treated as disabled.
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            return false;
        }
        return defaultAdapter.isEnabled();
    }

    @Override
    public void runTimeOut() {
        // After the base timeout handling, the connect timeout dialog is shown.
        super.runTimeOut();
        connectRunTimeOut();
    }

    private void saveShopSelection(String deviceId) {
        // When the device differs from the last one stored, it syncs steps and sleep and clears
        // the cached list under "DIAL_SHOP_LIST4". Either way, the device becomes the last device.
        if (!new LastDeviceStore().isLastDevice(deviceId)) {
            BleController.getInstance().syncStepsAndSleep();
            PrefsHelper.putObject(HitFitApplication.getInstance(), "DIAL_SHOP_LIST4", null);
        }
        new LastDeviceStore().saveLastDevice(deviceId);
    }

    private PushProgressDialog h0;


    private void postEventAndFinish() {

        // Posts a Progress event for subscribers before leaving the screen.
        EventBus.getDefault().post(new Progress());
        navigateAfterConnect();

    }

    @Override
    public void onCallBack(List<AuthCallback> list) {
        // The helper sends its complete list, so w is replaced, not appended to.
        w.clear();
        w.addAll(list);
        x.notifyDataSetChanged();
        // The card and more button are managed only while the full list is hidden. Example: a
        // first callback with 1 device fades in the card; a later one with 3 devices also fades in
        // the more button.
        if (w != null && w.size() > 0 && v.getVisibility() == View.GONE) {
            if (A.getVisibility() == View.GONE) {
                A.setAnimation(new AnimationFactory().createFadeInAnimation());
                A.setVisibility(View.VISIBLE);
            }
            if (w.size() > 1 && B.getVisibility() == View.GONE) {
                B.setAnimation(new AnimationFactory().createFadeInAnimation());
                B.setVisibility(View.VISIBLE);

            }
            // p0 is set from the first non-empty list only, so the card keeps showing the first
            // device found.
            if (p0 == null) {
                p0 = w.get(0);
                if (p0 != null) {
                    D.setText(p0.getName());
                    C.setText(p0.getMac());
                }
            }
        }

    }

    /**
     * Adapter click path. It applies the same ownership check and family-mode rule as the item
     * click and the card.
     */
    @Override
    public void callBack(AuthCallback device) {
        if (!isDeviceAvailable(device.getName(), device.getMac())) {
            DialogManager.getInstance().dismissAll();
            DialogManager.getInstance().showTip(this, getString(R.string.scan_connectMunberTip));
            return;
        }
        if (H != null && H.equals("family")) {
            c0 = device;
            showFamilyBandDialog();
        }
    }

    private void showConnectError() {
        LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "connectError show  ");

        // Offers help or cancel. Ticking the remind option in any callback stores the current ISO
        // date under CONNECT_ERROR_TIME.
        DialogManager.getInstance().showRemindDialog(this, getString(R.string.dialog_connectFailTips), getString(R.string.dialog_help), getString(R.string.dialog_cancel), 220);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onRemindConfirm(boolean remindAgain) {
                if (remindAgain) {
                    String time = DateTimeUtils.currentIsoDate();
                    PrefsHelper.putString2(ScanFamilyActivity.this, "CONNECT_ERROR_TIME", time);
                }
            }

            @Override
            public void onRemindCancel(boolean reserve) {
                // The cancel side opens the help screen with flag 0 whether or not the box is
                // ticked.
                Intent intent = new Intent(ScanFamilyActivity.this, ConnectHelpActivity.class);
                intent.putExtra("flag", 0);
                startActivity(intent);

                if (reserve) {
                    String time = DateTimeUtils.currentIsoDate();
                    PrefsHelper.putString2(ScanFamilyActivity.this, "CONNECT_ERROR_TIME", time);
                }
            }

            @Override
            public void onAllDaySelected(boolean reserve) {
                if (reserve) {
                    String time = DateTimeUtils.currentIsoDate();
                    PrefsHelper.putString2(ScanFamilyActivity.this, "CONNECT_ERROR_TIME", time);
                }
            }
        });
    }

    public void connectRunTimeOut() {
        LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "runTimeOut ");
        // With N below 1, the dialog only dismisses and logs on confirm. Otherwise, confirm opens
        // the help screen.
        if (N < 1) {
            DialogManager.getInstance().dismissAll();
            DialogManager.getInstance().showTipDialog(this, getString(R.string.scan_tryAgain), getString(R.string.scan_cancel), getString(R.string.scan_tryConnect));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    DialogManager.getInstance().dismissAll();
                    LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "connect error timed out ");
                }
            });
        } else {
            DialogManager.getInstance().dismissAll();
            DialogManager.getInstance().showTipDialog(this, getString(R.string.dialog_connectFailTips), getString(R.string.scan_cancel), getString(R.string.dialog_help));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "connect error timed out  " + N);
                    DialogManager.getInstance().dismissAll();

                    Intent intent = new Intent(ScanFamilyActivity.this, ConnectHelpActivity.class);
                    intent.putExtra("flag", 0);
                    startActivity(intent);
                }
            });
        }
    }

    private boolean isReadyToConnect() {
        // Any non-zero location state counts as not ready, as does Bluetooth being off.
        if (new PermissionHelper().checkLocationState(this) != 0) {
            return false;
        }
        if (!isBluetoothEnable()) {
            return false;
        }

        return true;
    }


    private void refreshScanView() {
        if (isReadyToConnect()) {
            // When ready, the scan GIF animates. Otherwise it is loaded as a still bitmap with the
            // memory cache skipped, so a cached animated copy is not reused.
            Glide.with(this).asGif().load(R.drawable.scan_git).listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {

                    return false;
                }
            }).into(M);

        } else {
            RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true);
            Glide.with(this).asBitmap().apply(requestOptions).load(R.drawable.scan_git).into(M);
        }
        // When ready, the normal titles show; otherwise the error title and the center tip replace
        // them.
        if (isReadyToConnect()) {
            U.setVisibility(View.GONE);
            V.setVisibility(View.GONE);
            X.setVisibility(View.VISIBLE);
            Y.setVisibility(View.VISIBLE);

        } else {
            U.setVisibility(View.VISIBLE);
            V.setVisibility(View.VISIBLE);
            X.setVisibility(View.GONE);
            Y.setVisibility(View.GONE);

        }


    }


    private boolean f0 = false;

    private Dialog i0;

    /**
     * Asks whether to switch to the member after a family bind.
     */
    private void showCheckMemberDialog() {
        if (activityRun) {
            // While the activity runs, an already visible dialog is left alone instead of stacking
            // a second one.
            if (i0 != null && i0.isShowing()) {
                return;
            }
        }

        // The prompt includes the member's last name, or an empty string if that user is not
        // found.
        String contentTip = getString(R.string.scan_checkMemberContent, getUserLastName(K));
        Dialog dialog = new CommonDialog.CommonDialogBuilder(this)
                .setStyle(R.style.Dialog)
                .setHeight(R.dimen.common_dialog_height)
                .setWidth(R.dimen.common_dialog_width)
                .setCancelable(false)
                .setLayout(R.layout.common_dialog)
                .setText(R.id.tv_tipMessageMain, contentTip)
                .setText(R.id.tv_action, getString(R.string.scan_checkMemberOK))
                .setBackground(R.id.tv_cancel, DrawableUtils.createRoundRectDrawable(DensityUtils.dpToPx(ScanFamilyActivity.this, 1), DensityUtils.dpToPx(ScanFamilyActivity.this, 22), 0, SkinCompatResources.getColor(ScanFamilyActivity.this, R.color.theme_dialog_btn_bg), SkinCompatResources.getColor(ScanFamilyActivity.this, R.color.common_text_color_white)))
                .setText(R.id.tv_cancel, getString(R.string.scan_checkLater))
                .setOnClickListener(R.id.tv_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // i0 is assigned after create(), but these listeners run only after
                        // show(), so it is set by then.
                        i0.dismiss();
                        // Leaves family mode before reconnecting, so the next success code takes
                        // the plain onConnectSuccess path.
                        HitFitApplication.getInstance().setFamilyBand(false);
                        reconnectFamilyDevice();


                    }
                })
                .setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogHelper.logDebug("ruken", "onClick: **** 12 ");

                        i0.dismiss();
                        Intent intent = new Intent();
                        // Returns result code 1 with data "finish" to the caller.
                        intent.putExtra("data", "finish");

                        setResult(1, intent);
                        finish();


                    }
                })
                .setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        i0.dismiss();
                    }

                }).create();
        i0 = dialog;
        if (activityRun) {
            if (!dialog.isShowing()) {
                i0.show();
            }
        }


    }

    private void reconnectFamilyDevice() {
        LogManager.getInstance().log(LogDataType.CONNECT, "ScanActivity", "reConnectByFamilyDevice() ");

        I = true;
        // Stores the member as the current member id. A null K is stored as an empty string.
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", K != null ? K : "");
        AccountManager.getInstance().getDeviceManager().resetState();

        LogHelper.logDebug("ruken", "reConnectByFamilyDevice: **  " + K);
        LogHelper.logDebug("ruken", "reConnectByFamilyDevice: ****  " + DataManager.getInstance().getCurrentUserId());
        // Reconnects to the bound device with RSSI 1. If there is none, it clears app state and
        // goes to MainActivity.
        Device deviceOrAttachId = DataManager.getInstance().getBindDevice();
        if (deviceOrAttachId != null) {
            LogHelper.logDebug("ruken", "reConnectByFamilyDevice: " + deviceOrAttachId.getDeviceName() + "  " + deviceOrAttachId.getUserId());

            AuthCallback i = new AuthCallback();
            i.setName(deviceOrAttachId.getDeviceName());
            i.setMac(deviceOrAttachId.getDeviceId());
            i.setRssi(1);
            connectDevice(i);
        } else {
            HitFitApplication.getInstance().Clear();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();

        }
    }

    private String getUserLastName(String userId) {
        User user = DataManager.getInstance().findUser(userId);
        if (user != null) {
            return user.getLastName();
        }
        return "";
    }

    /**
     * Restores L as the current member id, resets the device manager and returns result 1 without
     * data.
     */
    private void finishWithFailure() {
        AccountManager.getInstance().getDeviceManager().resetState();
        LogHelper.logDebug("ruken", "connectFamilyDeviceFail: ** ");
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", L);

        setResult(1);
        finish();
    }

    /**
     * QR path. It builds a selection with RSSI 0 and applies the same ownership check and
     * family-mode rule as a tapped device.
     */
    private void connectByMac(String name, String mac) {

        LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", " onItemClick connect device 0");
        AuthCallback authCallback = new AuthCallback();
        authCallback.setName(name);
        authCallback.setMac(mac);
        authCallback.setRssi(0);
        c0 = authCallback;
        if (!isDeviceAvailable(c0.getName(), c0.getMac())) {
            DialogManager.getInstance().dismissAll();
            DialogManager.getInstance().showTip(this, getString(R.string.scan_connectMunberTip));
            return;
        }

        if (H != null && H.equals("family")) {
            showFamilyBandDialog();
            return;
        }
    }

    /**
     * Restarts scanning. refreshScan posts this 1.5 seconds after stopping the scan.
     */
    private Runnable o0 = new Runnable() {
        @Override
        public void run() {
            y.startScan(ScanFamilyActivity.this);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1010 clears open dialogs.
        if (requestCode == 1010) {
            DialogManager.getInstance().dismissAll();
        }

    }

    private void onConnectSuccess() {
        LogHelper.logDebug("ruken", "run:   connected ***** 3 ");

        LogManager.getInstance().log(LogDataType.CONNECT, "ScanActivity", " onElegant  connected ");
        // g0 keeps the current style's other theme id for checkSkin.
        if (ThemeManager.getInstance().getCurrentStyle() != null) {
            g0 = ThemeManager.getInstance().getCurrentStyle().getOtherThemeId();
            Log.d("TAG_456", "connectSuccess: " + g0);
        }
        // When "FIRST_CHANGE_THEME" reads false, g0 is set to -1, which stops checkSkin from
        // restyling.
        if (PrefsHelper.getBoolean2(this, "FIRST_CHANGE_THEME", true)) {
            ThemeManager.getInstance().saveThemeConfig(null);
        } else {
            g0 = -1;
        }

        // The post-connect steps run 500 ms later on the main looper. Without a selection in c0,
        // saving the last device and uploading the bind are skipped.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                HitFitApplication.getInstance().setFirebaseTopic();
                WatchFaceManager.getInstance().refreshWatchFaceList(null);
                HitFitApplication.getInstance().setBandDevice(true);
                BleController.getInstance().initBatteryManager();
                dismissLoadDialog();
                BleController.getInstance().flushPendingData();
                if (c0 != null) {
                    saveShopSelection(c0.getMac());
                    uploadBleInfo();
                }
                getAd();
                postEventAndFinish();

            }
        }, 500);
        sendFirebase(AnalyticsEvents.connectDeviceSuccess);

    }

    private int g0 = 0;

    public void checkSkin() {
        // Restyles and posts a CloseEvent only when the first style id differs from g0 and g0 is
        // not -1. Example: styleId 3 with g0 5 restyles, and g0 -1 never does.
        int styleId = new ThemeStyleManager().getFirstStyleId();
        Log.d(TAG, "run: TAG_456 init: ** scan" + styleId + " " + g0);
        if (styleId != g0 && g0 != -1) {
            new ThemeStyleManager().refreshStyleId();
            EventBus.getDefault().post(new CloseEvent());
        }
    }

    public void getAd() {
        // Runs on a new thread so the project lookup and the ad request stay off the caller's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
                int projectId = -1;
                if (deviceWebInfo != null) {
                    projectId = Integer.parseInt(deviceWebInfo.getId());
                }
                // Without device web info, the project id stays -1 and no request is made.
                if (projectId == -1) {
                    return;
                }

                new AdRequest().requestAd(projectId, new ApiCallbacks.ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T response) {
                        GetADEntity adEntity = (GetADEntity) response;
                        if (adEntity != null) {
                            List<GetADEntity.DataItem> data2 = adEntity.getData2();
                            // Stores the first ad item as JSON under "ad_config". An empty or
                            // missing list stores an empty string, while a failed request leaves
                            // the old value.
                            if (data2 != null && data2.size() > 0) {
                                GetADEntity.DataItem data = adEntity.getData2().get(0);
                                PrefsHelper.putString2(ScanFamilyActivity.this, "ad_config", new Gson().toJson(data));
                                return;
                            }
                        }
                        PrefsHelper.putString2(ScanFamilyActivity.this, "ad_config", "");
                    }

                    @Override
                    public <T> void onFail(T response) {
                        LogHelper.logDebug(TAG, "onFail: ");
                    }
                });
            }
        }).start();
    }

    private void navigateAfterConnect() {
        // Clears app state and f0 before choosing where to go.
        HitFitApplication.getInstance().Clear();
        f0 = false;
        boolean first = PrefsHelper.getBoolean2(ScanFamilyActivity.this, "FIRST_BAND_DEVICE", true);
        LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "connected " + first);
        // On the first device ever, the flag is cleared and the permission settings screen opens.
        if (first) {
            PrefsHelper.putBoolean2(ScanFamilyActivity.this, "FIRST_BAND_DEVICE", false);
            Intent intent = new Intent(this, PermissionSettingActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Goes to MainActivity only when the skin is downloaded and the skin list is loaded.
            // Otherwise it opens SkinInitActivity without finishing this screen.
            if (SkinManager.getInstance().checkSkinDownloaded() && SkinManager.getInstance().isSkinListLoaded()) {
                checkSkin();
                LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "go main ");
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, SkinInitActivity.class);
                startActivity(intent);
            }
        }
    }

    private PermissionHelper permissionHelper;


    private void requestLocationPermission() throws Exception {
        permissionHelper.requestLocationPermission(this);

    }

    private Dialog k0;

    private void showFamilyBandDialog() {

        // Dismisses any earlier confirm dialog so that only one is shown.
        if (activityRun) {
            if (k0 != null && k0.isShowing()) {
                k0.dismiss();

            }
        }

        Dialog dialog = new CommonDialog.CommonDialogBuilder(this)
                .setStyle(R.style.Dialog)
                .setHeight(R.dimen.common_dialog_height)
                .setWidth(R.dimen.common_dialog_width).setCancelable(false)
                .setLayout(R.layout.common_dialog)
                .setText(R.id.tv_tipMessageMain, getString(R.string.connect_familyBandTip))
                .setText(R.id.tv_action, getString(R.string.scan_yes))
                .setBackground(R.id.tv_cancel, DrawableUtils.createRoundRectDrawable(DensityUtils.dpToPx(ScanFamilyActivity.this, 1), DensityUtils.dpToPx(ScanFamilyActivity.this, 22), 0, SkinCompatResources.getColor(ScanFamilyActivity.this, R.color.theme_dialog_btn_bg), SkinCompatResources.getColor(ScanFamilyActivity.this, R.color.common_text_color_white)))
                .setText(R.id.tv_cancel, getString(R.string.scan_cancel))
                .setOnClickListener(R.id.tv_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        k0.dismiss();
                        // Confirming continues with the selection already stored in c0.
                        connectFamilyDevice();


                    }
                })
                .setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        k0.dismiss();
                    }
                })
                .setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        k0.dismiss();
                    }
                }).create();

        k0 = dialog;
        if (activityRun) {
            if (!dialog.isShowing()) {
                k0.show();
            }
        }
    }

    // Hands the selected device to the connector under the member's user id
    private void connectFamilyDevice() {
        // Hands the selected device to the connector under the member's user id. Callers set c0
        // before opening the dialog, because the delayed task reads it.
        BleController.getInstance().refreshDeviceInfo();
        showLoadingDialog();
        // After 2.5 seconds it writes K and the MAC into the shared device info and sets the
        // target address. It also records the MAC in d0, so a later startConnect for the same
        // address uses connectDevice instead of connectBleDevice.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceInfo2 info2 = AccountManager.getInstance().getDeviceInfo();
                info2.setUserId(K);
                info2.setMac(c0.getMac());
                AccountManager.getInstance().saveDeviceInfo(info2);
                AccountManager.getInstance().getDeviceManager().setTargetAddress(c0.getMac());
                d0 = c0.getMac();
            }
        }, 2500);
    }


    /**
     * Called from onDestroy. It puts the current user and the connected address back into the
     * device info and leaves family mode.
     */
    private void releaseFamilyBand() {
        if (HitFitApplication.getInstance().isFamilyBandDevice() && BleController.getInstance().isBleConnected()) {
            BleController.getInstance().refreshDeviceInfo();
        }


        DeviceInfo2 info2 = AccountManager.getInstance().getDeviceInfo();
        info2.setUserId(DataManager.getInstance().getCurrentUserId());
        info2.setMac(BleController.getInstance().getDeviceAddress());
        AccountManager.getInstance().saveDeviceInfo(info2);
        HitFitApplication.getInstance().setFamilyBand(false);

        // Reconnects with the restored info after the family session ends.
        BleController.getInstance().reconnectDevice();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For these two request codes, the scan is refreshed 2 seconds later, and only if the
        // activity is still running.
        if (requestCode == 1001 || requestCode == 2001) {

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!activityRun) {
                        return;
                    }
                    try {
                        refreshScan();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2000);
        }
    }


    private void connectDevice(AuthCallback authCallback) {
        c0 = authCallback;
        String name = c0.getName();
        // A test configuration may replace the name. Any name containing "R6_" is then mapped to
        // "SB-310" before the SDK is chosen from it.
        String testBle = TestConfig.getInstance().getTestBleOrDefault(name);
        if (testBle.contains("R6_")) {
            testBle = "SB-310";
        }
        c0.setName(testBle);
        // True means the name matched a supported SDK. False leads to the not-supported dialog
        // below.
        boolean overridden = BleController.getInstance().setDeviceSdkFromName(c0.getName());
        try {
            LogManager.getInstance().log(LogDataType.CONNECT, "ScanActivity", "setSDKAndConnect: " + overridden + " name " + c0.getName() + " mac " + c0.getMac() + " SDK_TYPE " + AccountManager.getInstance().getSdkType() + "  isBluetoothEnable(): " + isBluetoothEnable());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (overridden) {
            showLoadingDialog();
            LogHelper.logDebug("ScanActivity", "setSDKAndConnect: " + overridden);
            AccountManager.getInstance().getDeviceManager().resetState();
            // The 3-second delay follows the device manager reset. A selection cleared in the
            // meantime stops the task.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (c0 == null) {
                        return;
                    }
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    // The MAC is upper-cased because getRemoteDevice accepts only upper-case hex
                    // addresses.
                    BluetoothDevice device = adapter.getRemoteDevice(c0.getMac().toUpperCase());
                    if (device != null) {
                        DeviceInfo2 info2 = AccountManager.getInstance().getDeviceInfo();
                        // With no stored profile, one is synced first and then read again.
                        if (info2 == null) {
                            BleController.getInstance().syncDeviceProfile();
                            info2 = AccountManager.getInstance().getDeviceInfo();
                        }
                        info2.setMac(c0.getMac());
                        info2.setName(c0.getName());
                        info2.setUserId(DataManager.getInstance().getCurrentUserId());
                        User user = DataManager.getInstance().getCurrentUser();
                        if (user != null) {
                            info2.setHeight(user.getHeight());
                            info2.setWeight(user.getWeight());
                            // Calendar months start at 0, so 1 is added. Example: a March birthday
                            // stores month 3.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(user.getBirthday().getTime());
                            info2.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                            info2.setMonth(calendar.get(Calendar.MONTH) + 1);
                            info2.setYear(calendar.get(Calendar.YEAR));
                        }
                        AccountManager.getInstance().saveDeviceInfo(info2);
                        LogManager.getInstance().log(LogDataType.CONNECT, "ScanActivity", "setSDKAndConnect: 1 " + c0.getName());

                        startConnect(device);

                    }
                }
            }, 3000);


        } else {
            LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", " not authorized ");
            DialogManager.getInstance().dismissAll();
            DialogManager.getInstance().showTipDialogWithColor(this, getString(R.string.scan_notSupport), getString(R.string.scan_cancel), getString(R.string.scan_authorization), R.dimen.common_dialog_height2);
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {

                @Override
                public void onConfirm() {
                    DialogManager.getInstance().dismissAll();
                    User user = DataManager.getInstance().getCurrentUser();
                    // The report is sent only when the user has a web id and a selection still
                    // exists.
                    String webId = user.getWebId();
                    if (FormatUtils.isBlank(webId)) {
                        return;
                    } else {
                        if (c0 != null) {

                            // The report body is built from the device name and MAC.
                            String crashData = "{" + "\"bluetooth\":" + c0.getName() + ", " + "\"mac\":" + "\"" + c0.getMac() + "\"" + "}";

                            new ReportUtil().submitReport(ScanFamilyActivity.this, webId, crashData, user.getAccount(), "device not support", "ScanActivity", new ApiCallbacks.ResponseCallback() {
                                @Override
                                public <T> void onSuccess(T response) {

                                    LogHelper.logDebug(TAG, "onSuccess: ");
                                }

                                @Override
                                public <T> void onFail(T response) {
                                    LogHelper.logDebug(TAG, "onFail: ");
                                }
                            });
                        }
                    }

                }

                @Override
                public void onCancel() {
                }
            });

        }
    }

    private void startConnect(BluetoothDevice device) {

        Log.d("TAG_1025", "startConnectDevice: ");
        if (device != null) {
            // d0 starts empty and records the last address passed to connectBleDevice or set by
            // connectFamilyDevice. A repeat address goes to connectDevice instead.
            if (d0.equals(device.getAddress())) {
                BleController.getInstance().connectDevice(device);
            } else {
                BleController.getInstance().connectBleDevice(device);
                d0 = device.getAddress();
            }

        }
    }

    String d0 = "";

    public void uploadBleInfo() {
        try {
            String userId2 = DataManager.getInstance().getCurrentUserId();
            // The bind upload runs only when the current user has a web id. Any exception, such as
            // a non-numeric id, is caught and printed.
            String webId = DataManager.getInstance().getWebId("" + userId2);

            if (FormatUtils.isBlank(webId) == false) {
                UserUtils userUtils = new UserUtils();
                userUtils.bindDevice(BleController.getInstance().getProjectIdByName(c0.getName()), Integer.parseInt(webId), c0.getMac(), FormatUtils.getCountryCode(ScanFamilyActivity.this), HitFitApplication.getInstance(), new ApiCallbacks.ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T response) {

                    }

                    @Override
                    public <T> void onFail(T response) {
                        // Only a failure dismisses the loading dialog here.
                        dismissLoadDialog();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onQrCodeClick(View view) {
        // The scanner opens only after the camera permission is granted, with an empty prompt.
        PermissionHelper.requestCameraPermission(this, new PermissionHelper.ResultCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    final ScanOptions scanOptions = new ScanOptions();
                    scanOptions.setPrompt("");
                    b0.launch(scanOptions);
                }
            }
        }
        );
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so the device info is restored while the activity's context
        // is still intact.
        releaseFamilyBand();
        super.onDestroy();

        // Drops the pending rescan and auto-refresh runnables and stops scanning, so none of them
        // fires after destruction.
        handler.removeCallbacks(o0);
        AccountManager.getInstance().getScanManager(this).stopScan();
        AccountManager.getInstance().getScanManager(this).unregisterFoundReceiver();
        DialogManager.getInstance().dismissAll();
        handler.removeCallbacks(r0);
        if (permissionHelper != null) {
            permissionHelper.dismissDialogs();
        }

    }


    /**
     * The switch runs as a task posted through the handler. Codes not listed here are ignored.
     */
    public void onElegant(int deviceType, Object dataType) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if (deviceType == 32) {
                    // The success code is acted on only after a pick (a0) and more than 2 seconds
                    // after creation.
                    if (a0 && (Math.abs(S - System.currentTimeMillis()) > 2000)) {
                        Log.d("ruken_test2", "run: " + HitFitApplication.getInstance().isFamilyBandDevice());

                        if (!HitFitApplication.getInstance().isFamilyBandDevice()) {
                            onConnectSuccess();
                        } else {
                            BleController.getInstance().refreshDeviceInfo();
                            // Family binding: after 2 seconds, the current user and the connected
                            // address go back into the device info, and the device is bound to
                            // member K in local storage.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadDialog();

                                    DeviceInfo2 info2 = AccountManager.getInstance().getDeviceInfo();
                                    info2.setUserId(DataManager.getInstance().getCurrentUserId());
                                    info2.setMac(BleController.getInstance().getDeviceAddress());
                                    AccountManager.getInstance().saveDeviceInfo(info2);
                                    bindDevice(K);
                                    LogHelper.logDebug("ruken", "onClick: *** 1 ");

                                    // If K differs from the current user, the switch prompt is
                                    // shown; otherwise the activity returns result 1 with data
                                    // "finish".
                                    if (!K.equals(DataManager.getInstance().getCurrentUserId())) {
                                        showCheckMemberDialog();
                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra("data", "finish");

                                        setResult(1, intent);
                                        finish();

                                    }
                                }
                            }, 2000);
                        }
                    }

                } else if (deviceType == 8193) {
                    LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "ERROR_DEVICE_CONNECT_TIME_OUT  ");
                    if (I) {
                        finishWithFailure();
                    } else {
                        connectRunTimeOut();
                    }

                    sendFirebase(AnalyticsEvents.connectDeviceFail);
                } else if (deviceType == 8195) {
                    LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "ERROR DEVICE SCAN CONNECT UNKNOW ERROR  ");
                    // This error is skipped once the activity has stopped running, so no dialog
                    // targets a finished screen.
                    if (!activityRun) {
                        return;
                    }
                    if (I) {
                        finishWithFailure();
                    } else {
                        showConnectError();
                    }
                    sendFirebase(AnalyticsEvents.connectDeviceFail);
                } else if (deviceType == 8197) {
                    // Clears the loading state and tells the user the device is bound to another
                    // account.
                    dismissLoadDialog();
                    DialogManager.getInstance().dismissAll();
                    DialogManager.getInstance().showTip(ScanFamilyActivity.this, getString(R.string.dialog_bindByOtherUser));
                }
            }
        };

        handler.post(runnable);
    }

    private void bindDevice(String userId) {
        if (c0 != null) {
            // Reuses the stored record for this MAC and user, or creates one, then marks it bound
            // and saves it. It also sets "RESET_DEVICE2".
            Device findDevice = DataManager.getInstance().findDevice(c0.getMac(), userId);
            if (findDevice == null) {
                findDevice = new Device(c0.getMac(), userId, c0.getName(), "DorlebexWatch", "", true, null, null, "", 0, 0, 0);
            }
            findDevice.setBindStatus(true);
            DataManager.getInstance().saveDevice(findDevice);
            PrefsHelper.putBoolean2(this, "RESET_DEVICE2", true);
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onDeviceFound(int rssi, BluetoothDevice device) {
        try {
            String localDeviceName = device.getName();
            String deviceAddress = device.getAddress();

            // Devices without a name are not listed.
            if (TextUtils.isEmpty(localDeviceName))
                return;

            // Each name and address pair is added to the helper once per scan round. Example:
            // "W1--AA" is skipped after its first hit.
            if (e0.contains(localDeviceName + "--" + deviceAddress)) {
                return;
            }
            AuthCallback info = new AuthCallback(deviceAddress, localDeviceName, rssi);
            z.addDevice(info);
            e0.add(localDeviceName + "--" + deviceAddress);
        } catch (Exception e) {

        }
    }

    /**
     * Keys already reported to the helper, in the form name--address. refreshScan clears them so
     * devices can reappear.
     */
    private List<String> e0 = new ArrayList<>();

    private void refreshScan() {
        // Empties the helper, the list and the seen keys, then stops scanning. Scanning restarts
        // through o0 after 1.5 seconds.
        z.clearDevices();
        w.clear();
        e0.clear();
        x.notifyDataSetChanged();
        y.stopScan();
        // Removing o0 first keeps repeated refreshes from queueing several restarts.
        handler.removeCallbacks(o0);
        handler.postDelayed(o0, 1500);
        LogManager.getInstance().log(LogDataType.CONNECT, "ScanActivity", " refresh  ");
    }

    /**
     * Current selection, set by the list, the card, QR input, the adapter and reconnects. It is
     * read later by the connect, bind and upload steps.
     */
    AuthCallback c0;
    private Runnable r0 = new Runnable() {
        @Override
        public void run() {
            // Rescans every 8 seconds while nothing has been found. Once w has an entry, it stops
            // rescheduling itself.
            if (w != null && w.size() == 0) {
                refreshScan();
                handler.postDelayed(r0, 8000);
            }
        }
    };


    public void showProgressDialog(int progress) {
        // The progress dialog is created once and reused. Each call shows it if hidden and updates
        // the value and title.
        if (h0 == null) {
            h0 = new PushProgressDialog(this);
        }
        if (!h0.isShowing()) {
            h0.show();
        }
        h0.setProgressValue(progress);
        h0.setTitleText("Init Data...");
    }

}

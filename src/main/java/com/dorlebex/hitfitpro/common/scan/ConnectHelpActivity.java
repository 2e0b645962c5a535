/*
 * Presents recovery actions for a failed device connection: asking to enable Bluetooth, cycling
 * Bluetooth off and on, restarting the app, fixing location permission or GPS, and opening the
 * feedback or FAQ screens. onResume refreshes locationState through updateLocationState and, when
 * Bluetooth is off, opens the system enable request. The stopped flag is cleared in onResume and
 * set in onStop. onClick and bluetoothCheckRunnable both read it, so the turn-off and the delayed
 * re-enable request run only while the screen is shown. On API 31 and above, every Bluetooth
 * enable or disable step is skipped when BLUETOOTH_CONNECT is not granted.
 */
package com.dorlebex.hitfitpro.common.scan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.FeedBackActivity;
import com.dorlebex.hitfitpro.main.side.NewFaqActivity;
import com.dorlebex.wowmewear.R;

import app.connect.ConnectCheckManager;
import app.util.PreferenceStore;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

import logging.LogManager;

public class ConnectHelpActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView titleText;
    public TextView restartBleButton;
    public TextView closeBluetoothButton;
    public TextView restartAppButton;
    public TextView proceedButton;
    public TextView tipText;
    public TextView textTitle;
    public TextView faqButton;
    public View line1View;
    public TextView locationSettingButton;
    public View pointView1;
    public View pointView2;
    /**
     * True between onStop and the next onResume; it gates the Bluetooth off/on cycle so the cycle
     * runs only while the screen is shown.
     */
    public boolean stopped;

    // 重试打开蓝牙
    public Runnable bluetoothCheckRunnable = new Runnable() {
        // Second half of the off/on cycle started by the turn-off button, posted 2000 ms after the
        // adapter is disabled. If the activity is stopped but Bluetooth is still on, it re-posts
        // itself every 1500 ms. If the activity is shown and Bluetooth is off, it opens the system
        // enable request. Example: tap turn-off at 0 ms, the adapter goes off, and at 2000 ms this
        // runs and asks to enable. When stopped with Bluetooth off it does nothing, and onResume
        // makes the request instead.
        public void run() {
            if (stopped && isBluetoothEnable()) {
                // Removing first keeps at most one pending copy of this runnable.
                handler.removeCallbacks(bluetoothCheckRunnable);
                handler.postDelayed(bluetoothCheckRunnable, 1500);
            }

            if (!stopped && !isBluetoothEnable()) {
                // On API 31+ the enable intent needs BLUETOOTH_CONNECT; without it the request is
                // skipped.
                if (Build.VERSION.SDK_INT >= 31 && ActivityCompat.checkSelfPermission(ConnectHelpActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // A failure to start the system screen is swallowed.
                try {
                    final Intent enable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivity(enable);
                } catch (Exception e) {
                }
            }
        }
    };
    /**
     * Turns the adapter off only below API 33. There it returns false when no adapter exists, when
     * BLUETOOTH_CONNECT is missing on API 31–32, or when disable throws; otherwise it returns the
     * result of disable(). On API 33+ it always returns false without touching the adapter.
     */
    public boolean closeBluetoothEnable() {
        if (Build.VERSION.SDK_INT < 33) {
            final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter == null)
                return false;
            if (Build.VERSION.SDK_INT >= 31 && ActivityCompat.checkSelfPermission(ConnectHelpActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            try {
                return btAdapter.disable();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     *功能描述: 检查蓝牙模块是否开启
     */
    public boolean isBluetoothEnable() {
        final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without a Bluetooth adapter counts as disabled.
        if (btAdapter == null)
            return false;
        return btAdapter.isEnabled();
    }




    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addContentView(R.layout.activity_help_connect);

        titleText = (TextView) findViewByIds(R.id.tv_title);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        proceedButton = (TextView) findViewByIds(R.id.tv_proceed);
        faqButton = (TextView) findViewByIds(R.id.tv_faq);

        textTitle = (TextView) findViewByIds(R.id.tv_text_title);
        tipText = (TextView) findViewByIds(R.id.tv_text1_tip);
        line1View = findViewByIds(com.facebook.R.id.line1);

        restartBleButton = (TextView) findViewByIds(R.id.tv_btn_save_1);
        closeBluetoothButton = (TextView) findViewByIds(R.id.tv_btn_save_4);
        restartAppButton = (TextView) findViewByIds(R.id.tv_btn_save_5);

        locationSettingButton = (TextView) findViewByIds(R.id.tv_location_setting);

        pointView1 = findViewByIds(R.id.view_point);
        pointView2 = findViewByIds(R.id.view_point2);


        titleText.setText(R.string.connectHelp_noConnectedTitle);
        // Colors come from SkinCompatResources, so the dots, buttons and nav bar follow the active
        // skin.
        pointView1.setBackground(DrawableUtils.createRoundDrawable(0, DensityUtils.dp2px(this, 2),
                0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color)));
        pointView2.setBackground(DrawableUtils.createRoundDrawable(0, DensityUtils.dp2px(this, 2),
                0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color)));

        proceedButton.setBackground(DrawableUtils.createRoundDrawable(0, DensityUtils.dp2px(this, 22),
                0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        faqButton.setBackground(DrawableUtils.createRoundDrawable(0, DensityUtils.dp2px(this, 22),
                0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        faqButton.setTextColor(SkinCompatResources.getColor(this, R.color.btn_text_color));
        proceedButton.setTextColor(SkinCompatResources.getColor(this, R.color.btn_text_color));

        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));

        backButton.setOnClickListener(this);
        restartBleButton.setOnClickListener(this);
        closeBluetoothButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        locationSettingButton.setOnClickListener(this);
        restartAppButton.setOnClickListener(this);
        // The FAQ button has its own handler; every other button routes through onClick by view
        // id.
        faqButton.setOnClickListener(this::openFaq);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-checked on every resume, so returning from permission or location settings updates
        // the location button.
        updateLocationState();

        stopped = false;
        // Cancels any pending step of the off/on cycle before deciding afresh whether to request
        // Bluetooth.
        handler.removeCallbacks(bluetoothCheckRunnable);
        if (!isBluetoothEnable()) {
            // Returning here also skips the visibility update, so restartBleButton keeps whatever
            // visibility it had before.
            if (Build.VERSION.SDK_INT >= 31 && ActivityCompat.checkSelfPermission(ConnectHelpActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            try {
                final Intent enable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivity(enable);
            } catch (Exception e) {

            }
            // The retry button is shown only when Bluetooth is off at resume time.
            restartBleButton.setVisibility(View.VISIBLE);
        } else {
            restartBleButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    private void openFaq(View view) {
        Intent intent = new Intent(this, NewFaqActivity.class);
        startActivity(intent);
    }
    /**
     * Sets locationState to 0 when fine location is granted and GPS is on, 1 when the permission
     * is missing, and 2 when the GPS provider is off. The GPS check runs last, so with both
     * problems the result is 2. Any nonzero state shows the location button.
     */
    public final void updateLocationState() {
        locationState = 0;
        if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationState = 1;
        }

        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            LogManager.getInstance().writeLog( LogDataType.CONNECT, "ScanActivity", " gps no open ");
            locationState = 2;
        }
        if (locationState != 0) {
            locationSettingButton.setVisibility(View.VISIBLE);
        } else {
            locationSettingButton.setVisibility(View.GONE);
        }
    }
    /**
     * Read by onClick to choose between a permission request (1) and location settings (2).
     */
    public int locationState = 0;
    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_btn_save_1) {
            try {
                // Without BLUETOOTH_CONNECT on API 31+, the tap is ignored and nothing is logged.
                if (Build.VERSION.SDK_INT >= 31 && ActivityCompat.checkSelfPermission(ConnectHelpActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                LogManager.getInstance().writeLog( LogDataType.CONNECT, "action_ConnectHelpAct",
                        "onclick BLE restart");
            } catch (Exception e) {
                // Any exception from the check or the logging is rethrown unchecked and is not
                // caught in this activity.
                throw new RuntimeException(e);
            }
            try {
                startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            } catch (Exception e) {
            }

        } else if (view.getId() == R.id.tv_btn_save_4) {
            // On API 33+ no disable is attempted; a tip dialog is shown instead.
            if (Build.VERSION.SDK_INT >= 33) {
                DialogManager.getInstance().showTip(this, getString(R.string.dialog_closeBLETip));
            } else {
                // Runs only while the screen is shown; the enable request follows 2000 ms later
                // from bluetoothCheckRunnable.
                if (!stopped) {
                    closeBluetoothEnable();
                    handler.removeCallbacks(bluetoothCheckRunnable);
                    handler.postDelayed(bluetoothCheckRunnable, 2000);
                }
            }
        } else if (view.getId() == R.id.tv_btn_save_5) {
            // 重启 APP
            LogManager.getInstance().writeLog( LogDataType.CONNECT, "action_ConnectHelpAct",
                    "onclick app restart");
            // The restart is delegated with the application context rather than this activity.
            ConnectCheckManager.getInstance().restartApp(HitFitApplication.getInstance());
        } else if (view.getId() == R.id.tv_proceed) {
            // 跳转反馈问题界面
            startActivity(new Intent(this, FeedBackActivity.class));
        } else if (view.getId() == R.id.tv_location_setting) {

            // State 1: if the stored LOCAL_PERMISSION_REJECT flag is true, the app's system
            // details page is opened through a package URI. Otherwise the runtime permission is
            // requested with request code 1002.
            if (locationState == 1) {
                if(PreferenceStore.getBoolean(this, "LOCAL_PERMISSION_REJECT", false)) {
                    Intent intentq = new Intent();
                    intentq.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentq.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                    intentq.setData(uri);
                    startActivity(intentq);
                } else {
                    // 请求定位权限
                    ActivityCompat.requestPermissions(this,
                                new String[]{
                                        Manifest.permission.ACCESS_FINE_LOCATION},
                                1002);
                }
            } else {
                // Any state other than 1 opens the system location source settings; a failure to
                // open that screen is ignored.
                try {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                } catch (Exception e) {
                }
            }
        }

    }
}

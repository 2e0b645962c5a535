/*
 * Checks whether the app can use Bluetooth, by permission and adapter state, and reports the
 * outcome through ResultCallback. It is a lazily created singleton with a main-thread Handler.
 * When the stored account name contains "ht", a check resets the account and posts restartService
 * one second later, which cancelRestartCheck can withdraw. restartApp relaunches the app's launch
 * activity and ends the current process.
 */
package app.connect;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.core.content.ContextCompat;

import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import account.AccountManager;
import app.ble.BleController;
import logging.LogManager;
import app.util.PreferenceStore;

public class ConnectCheckManager {

    public static ConnectCheckManager instance;

    /**
     * Kept in one field so cancelRestartCheck removes exactly the runnable that
     * scheduleRestartCheck posted.
     */
    public Runnable restartRunnable = () -> restartService();
    /**
     * Bound to the main looper, so the restart runs on the main thread whichever thread scheduled
     * it.
     */
    public Handler handler;

    public ConnectCheckManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The outer null test skips the lock once the instance exists; the inner test stops two
     * threads that both saw null from each creating one.
     */
    public static ConnectCheckManager getInstance() {
        if (instance == null) {
            synchronized (ConnectCheckManager.class.getName()) {
                if (instance == null) {
                    instance = new ConnectCheckManager();
                }
            }
        }
        return instance;
    }


    public static void restartService() {
        LogManager.getInstance().writeLog(LogDataType.SYNC_DATA, "connect check manager", "run service time out");
        // Logs the timeout, then asks the application instance to restart its main service.
        HitFitApplication.getInstance().reStartMainService();
    }


    /**
     * 检测蓝牙状态
     *
     * @return: 0：已开启，4：不支持或未开启
     */
    public int getBluetoothState() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
// 设备不支持蓝牙
            return 4;
        } else {
// 设备支持蓝牙
            if (!bluetoothAdapter.isEnabled()) {
// 蓝牙未开启
                return 4;
            } else {
// 蓝牙已开启
                return 0;
            }
        }
    }

    /**
     * 检测权限状态
     *
     * @return: 0：可用，1：蓝牙权限未授权，2：定位开关关闭，3：位置权限未授权，5：定位开关关闭且位置权限未授权
     */
    public int getPermissionState(Application app) {
        // From API 31 (S) the two nearby-device permissions alone decide, and location is not
        // consulted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    app,
                    Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                    app,
                    Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED) {
// 已授权
                return 0;
            } else {
// 未授权
                return 1;
            }
        } else {
            // Before S the codes add up: a disabled GPS provider adds 2 and a missing
            // fine-location grant adds 3, so both together give 5. Only the GPS provider counts as
            // location being on.
            int ret = 0;
            LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            boolean isLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!isLocationEnabled) {
                ret += 2;
            }
            if (ContextCompat.checkSelfPermission(app, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ret += 3;
            }
            return ret;
        }

    }

    /**
     * Acts only when the stored account name is non-null and contains "ht": it resets
     * AccountManager and posts restartRunnable for one second later. Any other account returns
     * without posting. Each qualifying call posts again, so repeated calls within the delay queue
     * repeated restarts.
     */
    public void scheduleRestartCheck() {
        String account = AccountManager.getInstance().getUserInfo().getAccount();
        if (account != null && account.contains("ht")) {
            AccountManager.getInstance().reset();
        } else {
            return;
        }

        handler.postDelayed(restartRunnable, 1000L);
    }


    /**
     * Runs scheduleRestartCheck on every call, even with a null callback. The callback then gets 0
     * when either the permission code or the Bluetooth code is non-zero, and 1 when both are 0;
     * the message is always empty.
     */
    public void checkConnection(Application app, ResultCallback callback) {
        int permissionState = getPermissionState(app);
        int bluetoothState = getBluetoothState();
        scheduleRestartCheck();
        if (callback != null) {
            if (permissionState > 0 || bluetoothState > 0) {
                callback.onResult(0, "");
                return;
            }
            callback.onResult(1, "");
        }
    }

    /**
     * Stores the current time in milliseconds under "RESTART_APP", starts the launch activity in a
     * fresh task, then kills this process. startActivity comes first so the request reaches the
     * system before the process ends.
     */
    public void restartApp(Application app) {
        PreferenceStore.putString(HitFitApplication.getInstance(), "RESTART_APP", System.currentTimeMillis() + "");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        app.startActivity(intent);
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    public void checkOnResume() {
        // Schedules the restart check only while BLE reports a connection.
        if (BleController.getInstance().isBleConnected()) {
            scheduleRestartCheck();
        }
    }

    public void cancelRestartCheck() {
        // removeCallbacks drops every pending post of restartRunnable, so one call cancels all
        // queued restarts.
        handler.removeCallbacks(restartRunnable);
    }
}

/*
 * Declares a callback contract for a watch connection layer. It has DataCallback-taking result
 * hooks (requests, files, updates, transfers, binding, disconnects, status), setters that push
 * device state, settings and lists, and queries for busy, scanning, pairing, progress and device
 * identity. What each call does and the order in which calls happen are decided by the
 * implementing class; BleDeviceUtils passes one along with a scanned BluetoothDevice.
 */
package app.watch;

import android.bluetooth.BluetoothDevice;

import scanner.model.WatchSummary;

import com.dorlebex.ble.entity.cmd.NotificationSwitch;
import com.dorlebex.ble.sdk.ht.entity.GameRankEntity;

import java.util.List;

import callback.DataCallback;

import app.model.ConfigResult;
import app.model.FemaleCareEvent;
import com.dorlebex.ble.sdk.ht.entity.WatchFaceInfo;

import scanner.model.DeviceInfo2;

public interface AuthCallback {
    void onRequestFinished(DataCallback callback);

    void setNotifyEnabled(boolean flag);

    void setSyncEnabled(boolean isChecked);

    void onEvent(FemaleCareEvent event);

    void onFileReceived(DataCallback callback);

    void onUpdate(DataCallback callback);

    void onConfigLoaded(ConfigResult configResult);

    void onTransferDone(DataCallback callback);

    void onSyncFailed(DataCallback callback);

    void setLanguages(String[] supportLanguage);

    void setVersion(int version);

    void onBindDone(DataCallback callback);

    void onDisconnected(DataCallback callback);

    /**
     * Takes six flags and one int after the switch object, so implementers and callers must agree
     * on this positional order.
     */
    void applyNotificationSwitch(NotificationSwitch notificationSwitch, boolean firstEnabled, boolean secondEnabled, boolean thirdEnabled, boolean fourthEnabled, int value, boolean lastEnabled);

    void setConnected(boolean isChecked);

    /**
     * The battery level is passed as a String, next to an int device type and an int version.
     */
    void setRemoteInfo(boolean connected, String battery, int deviceType, int version);

    /**
     * Turns a Throwable into an int array of codes; the meaning and length of the array are set by
     * the implementer.
     */
    int[] parseErrorCodes(Throwable error);

    String getDeviceName();

    boolean isBusy();

    int getProgress();

    boolean isPaired();

    WatchFaceInfo getWatchFaceInfo2();

    boolean isScanning();

    boolean isEnabled2();

    void setAlarmConfig(boolean firstEnabled, boolean secondEnabled, boolean thirdEnabled, int textSize);

    void onStatusUpdate(DataCallback callback);

    boolean isSupported();

    String getMacAddress();

    boolean isCharging();

    /**
     * Unlike the other DataCallback hooks, this one also passes a success flag.
     */
    void onResult(boolean success, DataCallback callback);

    void setMode(int mode);

    boolean isLinked();

    void setDialList(List<WatchSummary> list);

    void setFaceList(List<DeviceInfo2> themes);

    boolean isReady();

    void setRankList(List<GameRankEntity> list);

    void onMessage(boolean success, String message);

    void setBluetoothDevice(BluetoothDevice d);
}

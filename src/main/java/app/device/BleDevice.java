package app.device;

import android.bluetooth.BluetoothDevice;

import app.watch.WatchSyncView;

import com.dorlebex.ble.entity.cmd.WeatherBean;

import java.util.List;

/**
 * Combines sync view, power-state and wrist contracts, so implementations must provide all of them
 * as well as these device commands.
 */
public interface BleDevice extends WatchSyncView, PowerStateListener, WristDevice  {
    void setConfig(app.device.DeviceInfo2 config);
    /**
     * Values are varargs, so callers may pass none; how they are read depends on type.
     */
    void sendCommand(int type, Object... values);
    void disconnect();
    void setNotify(boolean enable, int value, int value1);
    void setPassword(String password);
    void setLiftEnabled(boolean enable);
    void setDeviceTime(long time);
    void connectDevice(BluetoothDevice device);
    void bindDevice(BluetoothDevice device);
    void sendWeather(List<WeatherBean> weatherBeans);
    String getAddress();
    void onStatusChanged(app.model.DeviceStatus status);
    void resetDevice();
    void setTargetWatchFace(app.model.WatchFaceData watchFace);
    void setLight(boolean value);
    void setSwitch(boolean value);
    void setVibrate(boolean value);
    void setEnabledState(boolean value);
    void startSync();
    void refresh2();
    void setVisible(boolean value);
    void setWatchFaces(List<app.model.WatchFaceData> list);
    void addWatchFace(app.model.WatchFaceData watchFace);
    void syncAll();
    void updateWatchFaces(List<app.model.WatchFaceData> list);
    void removeWatchFace(app.model.WatchFaceData watchFace);
    void setTime();

    int getBattery();

}

/*
 * Contract for a connected Bluetooth wearable. It combines the watch-sync, power-state and
 * wrist-device contracts with its own commands: connecting, binding and disconnecting, pushing
 * messages, weather and time, setting switches such as notify, light, vibrate and wrist wake, and
 * managing the watch faces on the device. getAddress and getBattery expose device state.
 */
package app.device;

import android.bluetooth.BluetoothDevice;

import app.watch.WatchSyncView;

import com.dorlebex.ble.entity.cmd.WeatherBean;

import java.util.List;

public interface BleDevice extends WatchSyncView, PowerStateListener, WristDevice  {
    void setConfig(app.device.DeviceInfo2 config);
    void sendMessagePush(int type, Object... values);
    void disconnect();
    void setNotify(boolean enable, int value, int value1);
    void setPassword(String password);
    /**
     * Also declared by WristDevice, so one implementation serves both contracts.
     */
    void setWristWake(boolean enable);
    void setDeviceTime(long time);
    void connectDevice(BluetoothDevice device);
    void bindDevice(BluetoothDevice device);
    void sendWeather(List<WeatherBean> weatherBeans);
    String getAddress();
    void onStatusChanged(model.ExerciseGoalModel status);
    void resetDevice();
    void setTargetWatchFace(model.ReminderModel watchFace);
    void setLight(boolean value);
    void setSwitch(boolean value);
    void setVibrate(boolean value);
    void setEnabledState(boolean value);
    void startSync();
    void refresh2();
    void setTestMode(boolean value);
    void setWatchFaces(List<model.ReminderModel> list);
    void addWatchFace(model.ReminderModel watchFace);
    void syncAll();
    void updateWatchFaces(List<model.ReminderModel> list);
    void removeWatchFace(model.ReminderModel watchFace);
    void setTime();

    int getBattery();

}

/*
 * Declares the watch calls as three kinds: setters that push values, queries that return a
 * boolean, String, int or model, and calls that take a DataCallback for their answer. A
 * DataCallback turns each onEvent into onResult with the same code and data, so a callback handed
 * to these methods gets its answers in onResult either way. The interface holds no state and sets
 * no order of calls; what each call sends to the watch is up to the implementing class.
 */
package app.watch;

import android.bluetooth.BluetoothDevice;

import com.dorlebex.ble.entity.cmd.NotificationSwitch;
import com.dorlebex.ble.sdk.ht.entity.GameRankEntity;

import java.util.List;

import callback.DataCallback;
import entity.ContactItem;
import model.ExerciseGoalModel;
import app.model.FemaleCareEvent;
import model.ReminderModel;
import scanner.model.WatchSummary;

/**
 * The watch operations the app drives besides connection and sync: settings pushes, reads that
 * answer through a {@link DataCallback}, reminders, locks, labels, games and capability checks.
 */
public interface WatchSyncView {
    boolean isFeature287Supported();

    void onStatusUpdate(DataCallback dataCallback);

    void onRequestFinished(DataCallback dataCallback);

    /**
     * Maps a failure to an array of int codes; the interface does not say how long the array is.
     */
    int[] parseErrorCodes(Throwable throwable);

    /**
     * Takes any number of arguments after the message id, and none at all is allowed.
     */
    void sendMessagePush(int messageId, Object... args);

    void onConfigLoaded(ReminderModel reminderModel);

    ExerciseGoalModel getWatchFaceInfo2();

    void setSyncEnabled(boolean enabled);

    String getDeviceName();

    void setCameraStatus(boolean enabled);

    boolean isPaired();

    boolean isSupported();

    void onFileReceived(DataCallback dataCallback);

    void setConnected(boolean allow);

    void setLanguages(String[] labels);

    void setDialList(List<WatchSummary> list);

    void setFaceList(List<ContactItem> list);

    boolean isBusy();

    void onTransferDone(DataCallback dataCallback);

    void setNotifyEnabled(boolean enabled);

    void onSyncFailed(DataCallback dataCallback);

    void setTestMode(boolean enabled);

    String getMacAddress();

    void disconnectDevice(BluetoothDevice bluetoothDevice);

    int getProgress();

    void setVersion(int count);

    void onBindDone(DataCallback dataCallback);

    void setRankList(List<GameRankEntity> list);

    boolean isCharging();

    void onEvent(FemaleCareEvent femaleCareEvent);

    /**
     * The three booleans and hourStyle match the last display parameters of
     * applyNotificationSwitch below.
     */
    void setAlarmConfig(boolean temperatureUnit, boolean lengthUnit, boolean leftHand, int hourStyle);

    boolean isEnabled2();

    void onDisconnected(DataCallback dataCallback);

    void onResult(boolean unbindUser, DataCallback dataCallback);

    void onMessage(boolean enabled, String password);

    void setMode(int type);

    boolean isScanning();

    void onUpdate(DataCallback dataCallback);

    boolean isLinked();

    void setRemoteInfo(boolean enabled, String password, int start, int end);

    /**
     * The second boolean parameter is named ignored; the interface leaves its use to the
     * implementation.
     */
    void applyNotificationSwitch(NotificationSwitch notificationSwitch, boolean ignored, boolean temperatureUnit,
                                 boolean lengthUnit, boolean leftHand, int hourStyle, boolean extendedFlag);
}

package account;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.dorlebex.ble.entity.cmd.NotificationSwitch;
import com.dorlebex.ble.entity.cmd.WeatherBean;
import com.dorlebex.ble.sdk.ht.entity.GameRankEntity;
import com.dorlebex.ble.sdk.ht.entity.WatchFaceInfo;

import java.util.ArrayList;
import java.util.List;

import app.ble.BleSession;
import app.contact.ContactInfo;
import app.device.DeviceInfo2;
import app.model.FemaleCareEvent;
import app.model.GoalInfo;
import app.model.ReminderConfig;
import callback.DataCallback;
import entity.ContactItem;
import model.ExerciseGoalModel;
import model.ReminderModel;
import scanner.model.WatchSummary;
import watch.BleMsgManager;

/**
 * The watch controller handed out by AccountManager (getWatchController, and under the names the
 * other screens use: getBleClient, getCommandSender, getDeviceManager, getDeviceConnector, ...).
 * It keeps no device state of its own: every call goes to the HT adapter watch.BleMsgManager,
 * whose methods carry other names, converting the app models into the adapter's models on the
 * way. Link-level calls (disconnect) go straight to the Fc connector.
 */
public class WatchController {
    public static final String TAG = "WatchController";

    public final BleMsgManager device;

    public WatchController(BleMsgManager device) {
        this.device = device;
    }

    public BleMsgManager getDevice() {
        return device;
    }

    // ---- connection ----------------------------------------------------------------------------

    /**
     * Connects to a device already known to the app (reconnect or fresh connect, the adapter tells
     * them apart through AccountManager.isReconnect()).
     */
    public void connect(BluetoothDevice bluetoothDevice) {
        device.connectDevice(bluetoothDevice);
    }

    /**
     * Connects by MAC address. An unparsable address or a missing adapter connects nothing.
     */
    public void connect(String address) {
        BluetoothDevice remote = toDevice(address);
        if (remote != null) device.connectDevice(remote);
    }

    /**
     * Binds a device picked on the scan screen; nothing happens while a device is connected.
     */
    public void connectBle(BluetoothDevice bluetoothDevice) {
        device.bindDevice(bluetoothDevice);
    }

    /**
     * Rebinds to the bound device's address.
     */
    public void connectById(String address) {
        device.setPassword(address);
    }

    /**
     * Reconnect to a device that is not among the phone's bonded devices.
     */
    public void connectRemote(BluetoothDevice bluetoothDevice) {
        device.connectDevice(bluetoothDevice);
    }

    /**
     * Resets the session before a new connection is set up.
     */
    public void prepareConnect() {
        BleSession.getInstance().prepareConnect();
    }

    /**
     * Closes the link to the watch. Nothing happens without a client.
     */
    public void disconnect() {
        if (AccountManager.getInstance().getClient() != null) {
            AccountManager.getInstance().getClient().getConnector().disconnect();
        }
    }

    /**
     * Drops the current link and the session's retry count, so a following connect starts clean.
     */
    public void resetState() {
        BleSession.getInstance().retryCount = 0;
        disconnect();
    }

    public void setTargetAddress(String address) {
        BleSession.getInstance().setAddress(address);
    }

    /**
     * Called when the app comes back to the foreground while connected: reloads the watch configs.
     */
    public void restoreLastDevice() {
        device.refreshConfig();
    }

    /**
     * Only reconnect over classic Bluetooth when the watch carries an audio device.
     */
    public boolean canReconnect() {
        return device.isPaired();
    }

    /**
     * 2 connected, 1 connecting, 3 otherwise.
     */
    public int getConnectState() {
        return device.getBattery();
    }

    public void refresh() {
        device.refreshConfig();
    }

    public void reset() {
        device.resetDevice();
    }

    public void applyDeviceInfo(DeviceInfo2 info) {
        device.setConfig(info);
    }

    public void unbindWatch(boolean unbindUser, DataCallback callback) {
        device.onResult(unbindUser, callback);
    }

    /**
     * Sends the device reset command, which clears the data held on the watch.
     */
    public void clearData() {
        device.disconnect();
    }

    public void requestDevicePermission() {
        device.setConnected(true);
    }

    // ---- sync and reads ------------------------------------------------------------------------

    public void beginSync() {
        device.startSync();
    }

    public boolean isSynced() {
        return device.isScanning();
    }

    public boolean isAlarmReady() {
        return device.isCharging();
    }

    public boolean isContactSupported() {
        return device.isSupported();
    }

    public boolean supportsMail() {
        return device.isLinked();
    }

    public boolean supportsSocialApps() {
        return device.isEnabled2();
    }

    public String getFirmwareVersion() {
        return device.getDeviceName();
    }

    public WatchFaceInfo getWatchFaceInfo() {
        return device.getWatchFaceInfo();
    }

    public void fetchDialInfo(DataCallback callback) {
        device.onDisconnected(callback);
    }

    public void fetchDialPower(DataCallback callback) {
        device.onRequestFinished(callback);
    }

    public void fetchAlarms(DataCallback callback) {
        device.onStatusUpdate(callback);
    }

    public void fetchAlarmsLegacy(DataCallback callback) {
        device.onFileReceived(callback);
    }

    public void loadSettings(DataCallback callback) {
        device.onBindDone(callback);
    }

    public void getSettingConfig(DataCallback callback) {
        device.onBindDone(callback);
    }

    public void sendCommand(DataCallback callback) {
        device.onSyncFailed(callback);
    }

    public void queryStatus(DataCallback callback) {
        device.onUpdate(callback);
    }

    public void fetchGameSpaces(DataCallback callback) {
        device.onTransferDone(callback);
    }

    public void requestGameSkins(DataCallback callback) {
        device.onTransferDone(callback);
    }

    public void requestSkins(DataCallback callback) {
        device.onTransferDone(callback);
    }

    public GoalInfo getWatchGoal() {
        ExerciseGoalModel model = device.getWatchFaceInfo2();
        if (model == null) return null;
        return new GoalInfo(model.getStep(), model.getCalorie(), model.getDistance(), model.getTime());
    }

    // ---- settings ------------------------------------------------------------------------------

    public void updateGoal(GoalInfo goal) {
        if (goal == null) return;
        device.onStatusChanged(new ExerciseGoalModel(goal.getDayStep(), goal.getDayKcals(), goal.getDayDistance(), goal.getUpdateTime()));
    }

    public void setTime() {
        device.setTime();
    }

    public void setManualTime(long time) {
        device.setDeviceTime(time);
    }

    public void setWatchSettings(NotificationSwitch notificationSwitch, boolean heartRate, boolean temperatureUnit,
                                 boolean lengthUnit, boolean leftHand, int hourStyle, boolean extendedFlag) {
        device.applyNotificationSwitch(notificationSwitch, heartRate, temperatureUnit, lengthUnit, leftHand, hourStyle, extendedFlag);
    }

    public void setNotificationSwitch(NotificationSwitch notificationSwitch) {
        device.setNotificationSwitch(notificationSwitch);
    }

    public void setDisplayConfig(boolean temperatureUnit, boolean lengthUnit, boolean leftHand, int hourStyle) {
        device.setAlarmConfig(temperatureUnit, lengthUnit, leftHand, hourStyle);
    }

    public void setLeftHand(boolean leftHand) {
        device.setSyncEnabled(leftHand);
    }

    public void setGestureWindow(boolean enabled, int start, int end) {
        device.setNotify(enabled, start, end);
    }

    public void setGestureHeartRate(boolean gesture, boolean heartRate) {
        device.setPowerState(gesture, heartRate);
    }

    public void setGestureEnabledFlag(boolean enabled) {
        device.setWristWake(enabled);
    }

    public void setHeartRateEnabled(boolean enabled) {
        device.setNotifyEnabled(enabled);
    }

    public void setHeartRateMonitor(boolean enabled) {
        device.setNotifyEnabled(enabled);
    }

    public void setCameraMode(boolean enabled) {
        device.setCameraStatus(enabled);
    }

    /**
     * Inverted by the caller: the switch tells whether the watch may change its schedules.
     */
    public void setAlarmSwitch(boolean allow) {
        device.setConnected(allow);
    }

    public void setChildLock(boolean enabled, String password) {
        device.onMessage(enabled, password);
    }

    public void setGameLock(boolean enabled, String password, int start, int end) {
        device.setRemoteInfo(enabled, password, start, end);
    }

    public void setWomenHealth(FemaleCareEvent event) {
        device.onEvent(event);
    }

    public void track(FemaleCareEvent event) {
        device.onEvent(event);
    }

    public void sendWeather(List<WeatherBean> list) {
        device.sendWeather(list);
    }

    public void setIceContacts(String[] numbers) {
        device.setLanguages(numbers);
    }

    public void setContacts(List<ContactInfo> contacts) {
        List<ContactItem> items = new ArrayList<>();
        if (contacts != null) {
            for (ContactInfo contact : contacts) {
                ContactItem item = new ContactItem();
                item.setName(contact.getName());
                item.setNumber(contact.getNumber());
                items.add(item);
            }
        }
        device.setFaceList(items);
    }

    public void saveWatchSummaries(List<WatchSummary> list) {
        device.setDialList(list);
    }

    public void requestGameMax(int gameType) {
        device.setMode(gameType);
    }

    public void sendGameRank(List<GameRankEntity> list) {
        device.setRankList(list);
    }

    // ---- measurement modes ---------------------------------------------------------------------

    /** Heart-rate measurement on the watch. */
    public void setSleepMonitor(boolean enabled) {
        device.setVibrate(enabled);
    }

    /** Blood-oxygen measurement on the watch. */
    public void setGestureEnabled(boolean enabled) {
        device.setSwitch(enabled);
    }

    /** Blood-pressure measurement on the watch. */
    public void setToggle(boolean enabled) {
        device.setLight(enabled);
    }

    /** Temperature measurement on the watch. */
    public void setAutoSleepMonitor(boolean enabled) {
        device.setTestMode(enabled);
    }

    // ---- reminders -----------------------------------------------------------------------------

    public void setAlarms(List<ReminderConfig> list) {
        device.setWatchFaces(toModels(list));
    }

    public void updateAlarms(List<ReminderConfig> list) {
        device.updateWatchFaces(toModels(list));
    }

    public void setDrink(ReminderConfig config) {
        device.setTargetWatchFace(toModel(config));
    }

    public void setHandWash(ReminderConfig config) {
        device.onConfigLoaded(toModel(config));
    }

    public void setSedentary(ReminderConfig config) {
        device.addWatchFace(toModel(config));
    }

    public void setNoDisturb(ReminderConfig config) {
        device.removeWatchFace(toModel(config));
    }

    // ---- messages ------------------------------------------------------------------------------

    /**
     * args follow BleMsgManager.sendMessagePush: {Integer type, content, title, optional extra}.
     */
    public void sendCallReminder(int messageId, Object... args) {
        device.sendMessagePush(messageId, args);
    }

    /**
     * Tells the watch the call is over (type 3, as for a call that went idle).
     */
    public void sendCallEnd() {
        device.sendMessagePush(0, 3, "", "");
    }

    // ---- helpers -------------------------------------------------------------------------------

    public static ReminderModel toModel(ReminderConfig config) {
        if (config == null) return null;
        ReminderModel model = new ReminderModel();
        model.setStart(config.getStart());
        model.setEnd(config.getEnd());
        model.setInterval(config.getInterval());
        model.setEnabled(config.isEnabled());
        model.setDndEnabled(config.isLunchBreak());
        model.setMinuteOfDay(config.getTime());
        model.setRepeat(config.getRepeat());
        model.setLabel(config.getMessage());
        model.setType(config.getMessageType());
        model.setDate(config.getUpdateTime());
        return model;
    }

    public static List<ReminderModel> toModels(List<ReminderConfig> list) {
        if (list == null) return null;
        List<ReminderModel> models = new ArrayList<>();
        for (ReminderConfig config : list) models.add(toModel(config));
        return models;
    }

    public static BluetoothDevice toDevice(String address) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || address == null) return null;
            return adapter.getRemoteDevice(address.toUpperCase());
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "bad address " + address);
            return null;
        }
    }
}

package account;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.dorlebex.ble.entity.cmd.NotificationSwitch;
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.pritezo.fitcloud.sdk.v2.FcSDK;
import com.pritezo.wearkit.base.connector.ConnectorState;

import app.ble.BleController;
import app.data.DataManager;
import app.device.DeviceInfo2;
import app.util.PreferenceStore;
import logging.LogManager;
import scan.BleScanManager;
import watch.BleMsgManager;

/**
 * Watch hub of the app: one process-wide instance holding the Fc SDK client, the HT watch adapter
 * (watch.BleMsgManager, wrapped by WatchController), the scanner, the device info of the watch
 * being connected, and the flags the connect path reads (new bind, reconnect, SDK mode). Screens
 * reach the watch controller under several getter names; they all return the same controller.
 * The SDK client is built on first use and only once an Application exists.
 */
public class AccountManager {
    public static final String TAG = "AccountManager";
    /** Preference key of the saved device info, written by saveDeviceInfo. */
    public static final String KEY_DEVICE_INFO = "KEY_ACCOUNT_DEVICE_INFO";
    /** Preference key the call listener reads the notification switches from. */
    public static final String KEY_NOTIFICATION = "KEY_NOTIFICATION";

    public static volatile AccountManager instance;

    public FcSDK client;
    public AppStatusProvider statusProvider;
    public BleMsgManager watchDevice;
    public WatchController watchController;
    public BleScanManager scanManager;

    public DeviceInfo2 deviceInfo;
    public NotificationSwitch notificationSwitch;
    /** SDK family of the bound watch (4 = HT, the one implemented); 0 until set. */
    public int sdkId = 0;
    public boolean newBind = false;
    public boolean dataEnabled = true;
    public boolean firmwarePageShowing = false;
    /** Text sent with pushes, set once by the main screen (the missed-call text). */
    public String pushText = "";
    /** A ringing number kept until the call listener has handled it. */
    public String pendingIncomingNumber;
    /** Last value computed by getConnectState. */
    public int connectState = 0;

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) instance = new AccountManager();
            }
        }
        return instance;
    }

    public Context getContext() {
        return HitFitApplication.getInstance();
    }

    // ---- SDK and controllers -------------------------------------------------------------------

    /**
     * The Fc SDK. Null only while no Application exists.
     */
    public synchronized FcSDK getClient() {
        if (client == null) {
            Application application = HitFitApplication.getInstance();
            if (application == null) return null;
            statusProvider = new AppStatusProvider(application);
            client = new FcSDK.Builder(application, statusProvider).build();
        }
        return client;
    }

    public FcSDK getSdk() {
        return getClient();
    }

    public synchronized WatchController getWatchController() {
        if (watchController == null) {
            watchDevice = new BleMsgManager();
            watchController = new WatchController(watchDevice);
        }
        return watchController;
    }

    public WatchController getBleClient() {
        return getWatchController();
    }

    public WatchController getCommandSender() {
        return getWatchController();
    }

    public WatchController getCommandManager() {
        return getWatchController();
    }

    public WatchController getDeviceConnector() {
        return getWatchController();
    }

    public WatchController getDeviceManager() {
        return getWatchController();
    }

    public WatchController getDeviceSettings() {
        return getWatchController();
    }

    public WatchController getDeviceConfig() {
        return getWatchController();
    }

    public WatchController getDeviceSdk() {
        return getWatchController();
    }

    public WatchController getAccountInfo() {
        return getWatchController();
    }

    public WatchController getDataManager() {
        return getWatchController();
    }

    public WatchController getDialClient() {
        return getWatchController();
    }

    public WatchController getService() {
        return getWatchController();
    }

    public WatchController getTracker() {
        return getWatchController();
    }

    public WatchController getWatchManager() {
        return getWatchController();
    }

    public WatchController getSkinApi() {
        return getWatchController();
    }

    public WatchController getGameSkinApi() {
        return getWatchController();
    }

    /** The sync-type holder of the app (BleController). */
    public BleController getDeviceStore() {
        return BleController.getInstance();
    }

    /** Project id of the bound watch comes from BleController. */
    public BleController getProjectConfig() {
        return BleController.getInstance();
    }

    public synchronized BleScanManager getBleScanManager(Context context) {
        if (scanManager == null) scanManager = new BleScanManager();
        if (scanManager.context == null && context != null) scanManager.context = context.getApplicationContext();
        return scanManager;
    }

    public BleScanManager getScanManager(Context context) {
        return getBleScanManager(context);
    }

    // ---- device info ---------------------------------------------------------------------------

    /**
     * The info of the watch being connected. When none was set in this process, the one last saved
     * by saveDeviceInfo is restored; null if there is none.
     */
    public synchronized DeviceInfo2 getDeviceInfo() {
        if (deviceInfo == null && getContext() != null) {
            Object saved = PreferenceStore.getObject(getContext(), KEY_DEVICE_INFO);
            if (saved instanceof DeviceInfo2) deviceInfo = (DeviceInfo2) saved;
        }
        return deviceInfo;
    }

    public synchronized void setDeviceInfo(DeviceInfo2 info) {
        deviceInfo = info;
    }

    /**
     * Sets the info and keeps it across restarts.
     */
    public synchronized void saveDeviceInfo(DeviceInfo2 info) {
        deviceInfo = info;
        if (getContext() != null) PreferenceStore.putObject(getContext(), KEY_DEVICE_INFO, info);
    }

    public DeviceInfo2 getCurrentDevice() {
        return getDeviceInfo();
    }

    /**
     * Name of the watch being connected, "" when unknown.
     */
    public String getDeviceName() {
        DeviceInfo2 info = getDeviceInfo();
        return info != null && info.getDeviceName() != null ? info.getDeviceName() : "";
    }

    public UserInfo getUserInfo() {
        return new UserInfo();
    }

    /**
     * The signed-in user as the hub sees it.
     */
    public class UserInfo {
        /** Account of the current user, null when nobody is signed in. */
        public String getAccount() {
            User user = DataManager.getInstance().getCurrentUser();
            return user != null ? user.getAccount() : null;
        }

        /** Link state of the user's watch: 2 connected, 1 connecting, 3 otherwise. */
        public int getBindMode() {
            return getWatchController().getConnectState();
        }
    }

    // ---- SDK mode ------------------------------------------------------------------------------

    public void setSdkId(int sdkId) {
        this.sdkId = sdkId;
    }

    public int getMode() {
        return sdkId;
    }

    public int getSdkType() {
        return sdkId;
    }

    public int getDeviceType() {
        return sdkId;
    }

    public int getLoginType() {
        return sdkId;
    }

    public int getAccountType() {
        return sdkId;
    }

    // ---- connection state ----------------------------------------------------------------------

    public boolean isConnected() {
        return getWatchController().getDevice().isConnected();
    }

    /**
     * Connected and the watch's device info has arrived.
     */
    public boolean isReady() {
        FcSDK sdk = getClient();
        return sdk != null && sdk.getConnector().getConnectorState() == ConnectorState.CONNECTED
                && sdk.getConnector().configFeature().getDeviceInfo() != null;
    }

    /**
     * 0 no client, 4 connected, 3 pre-connected (authenticating), 1 otherwise.
     */
    public int getConnectState() {
        FcSDK sdk = getClient();
        if (sdk == null) {
            connectState = 0;
        } else {
            ConnectorState state = sdk.getConnector().getConnectorState();
            if (state == ConnectorState.CONNECTED) connectState = 4;
            else if (state.compareTo(ConnectorState.PRE_CONNECTED) >= 0) connectState = 3;
            else connectState = 1;
        }
        return connectState;
    }

    /**
     * Refreshes the connect state and logs it when it changed.
     */
    public void checkConnection() {
        int before = connectState;
        int now = getConnectState();
        if (before != now) writeLog("checkConnection", "connect state " + before + " -> " + now);
    }

    /**
     * A connect is a reconnect when it targets the device already bound to the current user.
     */
    public boolean isReconnect() {
        Device bound = DataManager.getInstance().getBindDevice();
        DeviceInfo2 info = getDeviceInfo();
        return bound != null && bound.getDeviceId() != null && info != null && info.getDeviceId() != null
                && bound.getDeviceId().equalsIgnoreCase(info.getDeviceId());
    }

    public boolean isNewBind() {
        return newBind;
    }

    public void setNewBind(boolean newBind) {
        this.newBind = newBind;
    }

    /**
     * Drops the link and the SDK client; both are rebuilt on next use. Device info and mode stay.
     */
    public synchronized void reset() {
        if (client != null) {
            try {
                client.getConnector().disconnect();
                client.release();
            } catch (RuntimeException e) {
                Log.w(TAG, "reset: " + e);
            }
        }
        client = null;
        newBind = false;
        connectState = 0;
        pendingIncomingNumber = null;
    }

    // ---- flags and pushes ----------------------------------------------------------------------

    public void setNotificationSwitch(NotificationSwitch notificationSwitch) {
        this.notificationSwitch = notificationSwitch;
        if (getContext() != null) PreferenceStore.putObject(getContext(), KEY_NOTIFICATION, notificationSwitch);
    }

    public void setDataEnabled(boolean enabled) {
        dataEnabled = enabled;
    }

    public void setFirmwarePageShowing(boolean showing) {
        firmwarePageShowing = showing;
    }

    public void setPendingIncomingNumber(String number) {
        pendingIncomingNumber = number;
    }

    public void setPushText(String text) {
        pushText = text != null ? text : "";
    }

    public String getNotificationExtra() {
        return pushText;
    }

    /**
     * Sends the push text to the watch as a missed-call message (type 4) under the given title.
     */
    public void sendPush(String title) {
        getWatchController().sendCallReminder(0, 4, pushText, title);
    }

    public int[] parseErrorCodes(Throwable throwable) {
        return getWatchController().getDevice().parseErrorCodes(throwable);
    }

    // ---- logs ----------------------------------------------------------------------------------

    /** Into the app's log files. */
    public void writeLog(String tag, String message) {
        LogManager.getInstance().log(LogDataType.OTHER_LOG, tag, message);
    }

    /** Logcat only. */
    public void log(String tag, String message) {
        Log.d(tag, message);
    }
}

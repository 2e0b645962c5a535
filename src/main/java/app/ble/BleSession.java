package app.ble;

import android.util.Log;

import account.AccountManager;
import app.data.DataManager;
import app.sync3.SyncDataParser;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * The session with the bound watch as the watch controller keeps it: the address being connected,
 * the user the pairing belongs to, the connect retry count, the caller shown for an incoming call,
 * and where data read from the watch goes (by default the app's SyncDataParser, which stores it).
 * Sync and unbind requests go to the watch SDK's connector.
 * <p>
 * Open point: converting the SDK's sync records into the parser's command/JSON form is not part of
 * this class yet; a sync currently runs on the watch and reports only its progress and end.
 */
public class BleSession {

    /** Receives data read from the watch: a command code and its JSON payload. */
    public interface DataListener {
        void onData(int cmd, String json);
    }

    private static final String TAG = "BleSession";
    private static final BleSession INSTANCE = new BleSession();

    public int retryCount;
    private volatile boolean connecting;
    private volatile String address;
    private volatile String userId;
    private volatile String callName;
    private volatile String callNumber;
    /** Engineering test mode last asked for: 0 none, 1 vibrate, 2 switch, 3 light, 4 test. */
    private volatile int mode;
    private DataListener listener = new DataListener() {
        @Override
        public void onData(int cmd, String json) {
            SyncDataParser.getInstance().parseData(cmd, json);
        }
    };
    private Disposable syncDisposable;

    public static BleSession getInstance() {
        return INSTANCE;
    }

    /** A new connection attempt begins: retries start from 0. */
    public void prepareConnect() {
        retryCount = 0;
        connecting = true;
    }

    public boolean isConnecting() {
        return connecting;
    }


    public void setAddress(String address) {
        this.address = address;
    }

    /** The user the pairing belongs to; the app's current user when none was set. */
    public String getUserId() {
        return userId != null ? userId : DataManager.getInstance().getCurrentUserId();
    }

    public DataListener getListener() {
        return listener;
    }


    public void setCallName(String callName) {
        this.callName = callName;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public int getMode() {
        return mode;
    }

    public void startVibrateMode() {
        mode = 1;
    }

    public void startSwitchMode() {
        mode = 2;
    }

    public void startLightMode() {
        mode = 3;
    }

    public void startTestMode() {
        mode = 4;
    }

    public void stopMode() {
        mode = 0;
    }

    /** Asks the watch to send the records it holds; the sync ends with state 1 at 100 %. */
    public synchronized void syncHistoryData() {
        if (syncDisposable != null && !syncDisposable.isDisposed()) {
            return;
        }
        try {
            syncDisposable = AccountManager.getInstance().getClient().getConnector().dataFeature().syncData()
                    .subscribe(
                            data -> Log.d(TAG, "sync item type " + data.getType()),
                            error -> {
                                Log.d(TAG, "sync failed: " + error);
                                BleController.getInstance().updateSyncProgress(0, 2);
                            },
                            () -> BleController.getInstance().updateSyncProgress(100, 1));
        } catch (RuntimeException e) {
            Log.d(TAG, "sync not started: " + e);
        }
    }

    /** Same as syncHistoryData: the watch sends everything it holds. */
    public void syncAll() {
        syncHistoryData();
    }

    /** Unbinds the user from the watch and forgets the session. */
    public void unbind() {
        try {
            AccountManager.getInstance().getClient().getConnector().settingsFeature().unbindUser()
                    .subscribe(ok -> Log.d(TAG, "unbind " + ok), error -> Log.d(TAG, "unbind failed: " + error));
        } catch (RuntimeException e) {
            Log.d(TAG, "unbind not sent: " + e);
        }
        connecting = false;
        address = null;
        userId = null;
    }
}

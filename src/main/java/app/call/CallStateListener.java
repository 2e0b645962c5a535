/*
 * Turns phone call state changes into call notices sent to a connected device through
 * AccountManager's command sender, with the message shape chosen by device type. A ringing state
 * marks the listener as waiting. The first later state change schedules timeoutTask 2200 ms ahead,
 * while a call-log change seen by CallLogObserver cancels that task and fires at once, so either
 * path posts message 100 to messageHandler. That handler reads the newest call-log entry and sends
 * a missed-call reminder when that entry is a missed call. Every send is gated by the
 * NotificationSwitch preference, and the handlers and observer share the flags and numbers below
 * on the main looper.
 */
package app.call;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dorlebex.ble.entity.cmd.NotificationSwitch;
import com.dorlebex.ble.log.LogDataType;

import java.util.Timer;

import account.AccountManager;
import app.ble.BleSession;
import logging.LogManager;
import app.util.PreferenceStore;

public class CallStateListener extends PhoneStateListener {
    /**
     * Set in the constructor; used for content-resolver and contact lookups.
     */
    public Context context = null;
    /**
     * Updated only when call notices are enabled in the preference.
     */
    public int lastState = TelephonyManager.CALL_STATE_IDLE;
    public String callNumber = null;
    public Timer timer = null;

    /**
     * False when registering the call-log observer failed in the constructor.
     */
    public boolean isObserverRegistered() {
        return callLogObserver != null;
    }

    public CallLogObserver callLogObserver = null;
    public ContentResolver resolver = null;
    /**
     * Time of the last handled message 100, used to drop repeats that arrive within 1200 ms.
     */
    public long lastHandledTime = 0;
    /**
     * Handles message 100, which comes either from the call-log observer or from timeoutTask after
     * a call leaves the ringing state.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 100:
                    LogManager.getInstance().record(LogDataType.NOTIFICATION, "CallService", "  call handleMessage: ");
                    // Debounce: a second trigger within 1200 ms, such as both the observer and the
                    // timeout firing, is ignored; Math.abs keeps the check working if the clock
                    // moves backward.
                    if (Math.abs(lastHandledTime - System.currentTimeMillis()) < 1200)
                        return;

                    lastHandledTime = System.currentTimeMillis();
                    Log.d("CallService", "Dorin+608, incomingNumber* " + callNumber);

                    // callNumber is set only by a ringing state with a known number while notices
                    // are enabled, so a call never seen ringing produces nothing here.
                    if (TextUtils.isEmpty(callNumber))
                        return;

                    // Non-null only when the newest call-log entry in the time window is a missed
                    // call.
                    String incomingNumber = queryCallLog(context);

                    Log.d("CallService", "Dorin+608, incomingNumber** " + incomingNumber);
                    if (TextUtils.isEmpty(incomingNumber))
                        return;
                    String name = AvatarPlaceholder.getContactName(context, incomingNumber);
                    String content = buildMessage(name);
                    // Always 1; see defaultSlot.
                    int slot = defaultSlot();

                    LogManager.getInstance().record(LogDataType.NOTIFICATION, "CallService", "handleMessage1:-" + callNumber + "-" + name + "-" + content);
                    Log.d("CallService", "handleMessage1:-" + callNumber + "-" + name + "-" + content + "-" + slot);
                    NotificationSwitch notificationSwitch = (NotificationSwitch) PreferenceStore.getObject(AccountManager.getInstance().getContext(), "KEY_NOTIFICATION");
                    if (notificationSwitch != null && !notificationSwitch.isCloseAll() && notificationSwitch.isCall()) {
                        // Type 1 gets the full record with number, name, content and slot. Types
                        // 2, 3 and 5 get only the name, each in its own call shape. Any other type
                        // gets the content with the account's notification extra.
                        switch (AccountManager.getInstance().getDeviceType()) {
                            case 1:

                                AccountManager.getInstance().getCommandSender().sendCallReminder(0, 1,
                                        callNumber,
                                        name,
                                        content,
                                        slot);
                                return;

                            case 3:

                                AccountManager.getInstance().getCommandSender().sendCallReminder(0, 1, name);
                                return;

                            case 2:

                                AccountManager.getInstance().getCommandSender().sendCallReminder(0, "", name);
                                return;
                            case 5:

                                AccountManager.getInstance().getCommandSender().sendCallReminder(1, 1, name);
                                break;
                            default:
                                AccountManager.getInstance().getCommandSender().sendCallReminder(0,
                                        4,
                                        content,
                                        AccountManager.getInstance().getNotificationExtra());
                                return;

                        }
                    } else {
                        // Notices are off: the switch state is logged, and nothing is logged when
                        // no preference is stored.
                        if (notificationSwitch != null)
                            LogManager.getInstance().record(LogDataType.NOTIFICATION, "CallService", " " + notificationSwitch.isCloseAll() + " " + notificationSwitch.isCall());
                    }
                    break;
            }
        }
    };

    /**
     * Returns the number of the newest call-log entry dated within two minutes either side of now,
     * but only if that entry is a missed call; otherwise returns null.
     */
    public final String queryCallLog(Context context) {
        String phone = null;
        final String[] columns = new String[]{
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.NUMBER,
                CallLog.Calls.DATE,
                CallLog.Calls.DURATION,
                CallLog.Calls.TYPE
        };

        // 120000 ms; for example, at time T the query keeps dates strictly between T - 120000 and
        // T + 120000.
        final long TIME_WINDOW = 1000 * 60 * 2; // 窗口：当前时间的前后两分钟内

        // Rows are sorted newest first, so the single row read below is the latest call in the
        // window.
        final Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                columns, CallLog.Calls.DATE + " < " + (System.currentTimeMillis() + TIME_WINDOW) +
                        " and " + CallLog.Calls.DATE + " > " + (System.currentTimeMillis() - TIME_WINDOW),
                null, CallLog.Calls.DATE + " DESC");

        // Only the first row is inspected, so an older missed call behind a newer answered one is
        // not returned.
        if (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            long dateLong = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
            int duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
            int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
            Log.d("CallService", "Dorin+608 getDataList: name=" + name + " number=" + number + "  dateLong=" + dateLong + " duration=" + duration + "  type=" + type);
            if (type == CallLog.Calls.MISSED_TYPE)
                phone = number;
        }
        // Closed on both paths, whether or not a row was found.
        cursor.close();
        return phone;
    }

    public final int defaultSlot() {
        int slot = 1;
        return slot;
    }

    /**
     * Builds "deviceName:message"; for example, device name D and contact name N give "D:N". A
     * null device name is appended as the text null.
     */
    public final String buildMessage(String message) {
        StringBuilder stringBuilder = new StringBuilder();

        String deviceName = AccountManager.getInstance().getDeviceName();
        stringBuilder.append(deviceName);
        stringBuilder.append(":");
        stringBuilder.append(message);
        LogManager.getInstance().record(LogDataType.NOTIFICATION, "CallService", "getMessageContent(), content=" + stringBuilder);
        Log.d("CallService", "getMessageContent(), content=" + stringBuilder);
        return stringBuilder.toString();
    }

    /**
     * Registers the call-log observer on construction; without it the listener relies on
     * timeoutTask alone to trigger message 100.
     */
    public CallStateListener(Context dsContext) {
        super();

        AccountManager.getInstance().log("dorin", "CallService: ");
        LogManager.getInstance().record(LogDataType.NOTIFICATION, "CallService", "CallService(), CallService created!");
        context = dsContext;

        resolver = context.getContentResolver();
        if (callLogObserver == null)
            callLogObserver = new CallLogObserver(messageHandler);
        try {
            // notifyForDescendants is false, so only changes reported for the calls URI itself
            // reach the observer; its callbacks arrive on messageHandler's main looper.
            resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, false, callLogObserver);
        } catch (Exception ex) {
            ex.printStackTrace();
            callLogObserver = null;
            AccountManager.getInstance().log("dorin", "CallService: not permission ");
        }
    }


    /**
     * Reacts to call-log changes, turning the first change after a ringing state into message 100.
     */
    public class CallLogObserver extends ContentObserver {
        public Handler handler;

        public int changeCount = 0;

        public CallLogObserver(Handler handler) {
            super(handler);
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                // Only the first change after a ringing state counts; clearing the flag makes
                // later changes for the same call do nothing.
                if (!awaitingCallLog) {
                    return;
                }
                awaitingCallLog = false;
                Log.d("Dorin+608", "run:  change runnableTimeOut");
                // Cancels the fallback so that message 100 is not sent twice for one call.
                timeoutHandler.removeCallbacks(timeoutTask);
                Message message = new Message();
                message.what = 100;
                handler.sendMessage(message);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Set by a ringing state and cleared by the observer once it has fired for that call.
     */
    public boolean awaitingCallLog;
    /**
     * Set by a ringing state and cleared by the first later state change, which schedules
     * timeoutTask; a second change, such as OFFHOOK followed by IDLE, therefore does not
     * reschedule it.
     */
    public boolean timeoutPending;
    public String lastNumber;

    public Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Compared against the contact name in the throttle check for the default device type.
     */
    public String lastContent = "000000";
    /**
     * True for 1500 ms after a default-type ringing notice; together with a matching lastContent
     * it suppresses a repeat notice.
     */
    public boolean throttled = false;
    public Runnable resetThrottleTask = new Runnable() {
        @Override
        public void run() {
            throttled = false;
        }
    };
    /**
     * Set to 1 by a ringing notice with a known number and back to 0 by the matching idle notice;
     * it gates the off-hook and idle notices.
     */
    public int callStarted = 0;
    // Replays the ringing state once the incoming number has become known
    public Runnable retryRingTask = new Runnable() {
        @Override
        public void run() {
            // Runs 500 ms after a ringing state with no number; if the pending number is still
            // null, nothing happens and no further retry is queued.
            if (AccountManager.getInstance().pendingIncomingNumber != null) {
                onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, AccountManager.getInstance().pendingIncomingNumber);
            }
        }
    };
    /**
     * Fallback trigger for message 100 when no call-log change arrives within 2200 ms of the call
     * leaving the ringing state.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.d("Dorin+608", "run: runnableTimeOut");
            Message message = new Message();
            message.what = 100;
            messageHandler.sendMessage(message);
        }
    };

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        Log.d("CallService", "Dorin+608, incomingNumber " + incomingNumber + "   " + state);
        // Always 1; passed as the ring type for device types 3 and 5 and for the default type.
        Integer ringType = 1;

        // Ringing arms both flags and cancels any timeout still queued from a previous call.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            awaitingCallLog = true;
            timeoutPending = true;
            timeoutHandler.removeCallbacks(timeoutTask);
        } else if (timeoutPending) {
            timeoutPending = false;
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutHandler.postDelayed(timeoutTask, 2200);
        }

        LogManager.getInstance().record(LogDataType.NOTIFICATION, "CallService", "onCallStateChanged(), incomingNumber" + incomingNumber + "   " + state);
        AccountManager.getInstance().log("CallService", "onCallStateChanged(), incomingNumber " + incomingNumber + "   " + state);

        // Falls back to a number stored on AccountManager when the system reports none.
        if (state == TelephonyManager.CALL_STATE_RINGING && incomingNumber == null && AccountManager.getInstance().pendingIncomingNumber != null)
            incomingNumber = AccountManager.getInstance().pendingIncomingNumber;

        // With no number from either source, retryRingTask re-runs this method in 500 ms.
        if (state == TelephonyManager.CALL_STATE_RINGING && incomingNumber == null && AccountManager.getInstance().pendingIncomingNumber == null)
            timeoutHandler.postDelayed(retryRingTask, 500);

        // Leaving the ringing state cancels the retry and forgets the pending number.
        if (state != TelephonyManager.CALL_STATE_RINGING) {
            timeoutHandler.removeCallbacks(retryRingTask);
            AccountManager.getInstance().setPendingIncomingNumber(null);
        }

        try {
            // The session's number and name are updated for every state, even when notices are
            // off.
            BleSession.getInstance().setCallNumber(incomingNumber);
            String name = AvatarPlaceholder.getContactName(context, incomingNumber);
            BleSession.getInstance().setCallName(name);
            NotificationSwitch notificationSwitch = (NotificationSwitch) PreferenceStore.getObject(AccountManager.getInstance().getContext(), "KEY_NOTIFICATION");
            if (notificationSwitch != null && !notificationSwitch.isCloseAll() && notificationSwitch.isCall()) {

                if (state == TelephonyManager.CALL_STATE_RINGING && incomingNumber != null) {
                    callStarted = 1;
                    callNumber = incomingNumber;
                    lastNumber = incomingNumber;
                    // Device type 1 gets nothing on ringing; its notice comes only from the
                    // missed-call path in messageHandler.
                    switch (AccountManager.getInstance().getDeviceType()) {
                        case 1:
                            break;

                        case 2:
                            AccountManager.getInstance().getCommandSender().sendCallReminder(0, name, name);
                            break;

                        case 3:
                            LogManager.getInstance().record(LogDataType.NOTIFICATION, "CallService", "handleMessage: ");
                            AccountManager.getInstance().getCommandSender().sendCallReminder(0, ringType, name);
                            break;

                        case 5:
                            AccountManager.getInstance().getCommandSender().sendCallReminder(1, ringType, name);
                            break;
                        default:
                            // Each default-type ring pushes the throttle reset 1500 ms forward
                            // before the check runs.
                            timeoutHandler.removeCallbacks(resetThrottleTask);
                            timeoutHandler.postDelayed(resetThrottleTask, 1500);
                            // A repeat ring for the same name while throttled returns early, which
                            // also skips the lastState update.
                            if (lastContent.equals(name) && throttled) {
                                return;
                            }
                            throttled = true;
                            AccountManager.getInstance().getCommandSender().sendCallReminder(0, ringType,
                                    name,
                                    name);
                            break;
                    }
                } else {
                    // Every state other than a ringing state with a number clears the pending
                    // number, including a ringing state that arrived without one.
                    AccountManager.getInstance().setPendingIncomingNumber(null);

                    // Call ended after a notified ring: types 2, 3 and 4 each send their end
                    // signal and callStarted resets; other types send nothing.
                    if (state == TelephonyManager.CALL_STATE_IDLE && !TextUtils.isEmpty(incomingNumber) && callStarted == 1) {
                        callStarted = 0;
                        lastNumber = incomingNumber;
                        switch (AccountManager.getInstance().getDeviceType()) {
                            case 2:
                                AccountManager.getInstance().getCommandSender().sendCallReminder(5, 5, "", "");
                                break;
                            case 3:
                                LogManager.getInstance().record(LogDataType.NOTIFICATION, "CallService", "CALL_STATE_IDLE: ");
                                AccountManager.getInstance().getCommandSender().sendCallEnd();
                                break;
                            case 4:
                                LogManager.getInstance().record(LogDataType.NOTIFICATION, "CallService", "CALL_STATE_IDLE: ");
                                AccountManager.getInstance().getCommandSender().sendCallReminder(0, 3, name, name);
                                break;
                        }
                    } else if (state == TelephonyManager.CALL_STATE_OFFHOOK && !TextUtils.isEmpty(incomingNumber) && callStarted == 1) {


                        // Call answered: callStarted stays 1, so the later idle state sends its
                        // end notice as well.
                        lastNumber = incomingNumber;
                        switch (AccountManager.getInstance().getDeviceType()) {
                            case 2:
                                AccountManager.getInstance().getCommandSender().sendCallReminder(4, 4, "", "");
                                break;
                            case 3:
                                LogManager.getInstance().record(LogDataType.NOTIFICATION, "CallService", "CALL_STATE_OFFHOOK: ");
                                AccountManager.getInstance().getCommandSender().sendCallEnd();
                                break;
                            case 4:
                                LogManager.getInstance().record(LogDataType.NOTIFICATION, "CallService", "CALL_STATE_OFFHOOK: ");
                                AccountManager.getInstance().getCommandSender().sendCallReminder(0, 2, name, name);
                                break;
                        }
                    }
                }
                lastState = state;
            }
        } catch (Exception ex) {
            // Any failure in lookup or sending is printed and swallowed, so the listener keeps
            // receiving states.
            ex.printStackTrace();
        }
    }
}

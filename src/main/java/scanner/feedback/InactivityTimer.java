/*
 * Runs the timeout callback once the device has been on battery for 5 minutes without restartTimer
 * being called. start registers a battery-change receiver whose updates are posted to the handler
 * and fed into setOnBattery. While registered, each power change restarts the countdown; on
 * external power no countdown is scheduled.
 */
package scanner.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;

/**
 * Runs a callback after a period of inactivity if the device is on battery power.
 */
public final class InactivityTimer {

    public final BroadcastReceiver receiver;
    public final Context context;
    public Runnable onTimeout;
    public boolean registered = false;
    public Handler handler;
    public boolean onBattery;

    public InactivityTimer(Context context, Runnable onTeimeout) {
        this.context = context;
        this.onTimeout = onTeimeout;
        receiver = new PowerConnectionReceiver();
        handler = new Handler();
    }

    /**
     * Cancels any pending countdown first, so repeated calls keep only one; on battery it
     * schedules onTimeout 5 minutes out.
     */
    public void restartTimer() {
        cancelPending();
        if (onBattery) {
            handler.postDelayed(onTimeout, 5 * 60 * 1000L);
        }
    }

    public void stop() {
        cancelPending();
        unregisterReceiver();
    }

    /**
     * Outside the registered period only the flag is stored; the countdown waits for the next
     * restartTimer.
     */
    public final void setOnBattery(boolean onBattery) {
        this.onBattery = onBattery;
        if (registered) {
            restartTimer();
        }
    }

    public final void registerReceiver() {
        if (!registered) {
            // The battery-changed broadcast is sticky, so the current power state is delivered
            // soon after registering.
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registered = true;
        }
    }

    public void start() {
        registerReceiver();
        // onBattery starts false, so the first countdown normally comes from the receiver's first
        // report rather than from this call.
        restartTimer();
    }

    public final void unregisterReceiver() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public final void cancelPending() {
        // A null token clears every callback and message on this handler, including power updates
        // posted by the receiver.
        handler.removeCallbacksAndMessages(null);
    }

    public final class PowerConnectionReceiver extends BroadcastReceiver {
        public PowerConnectionReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // A missing plugged extra defaults to -1, which counts as on battery, as does 0.
                final boolean onBattery = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0;
                handler.post(() -> onPowerChanged(onBattery));
            }
        }

        private void onPowerChanged(boolean onBattery) {
            setOnBattery(onBattery);
        }
    }
}

package ui.base;

import android.app.Activity;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/** Remembers the activity in front, and throttles events that may arrive in bursts. */
public class ActivityHolder {

    private static final ActivityHolder INSTANCE = new ActivityHolder();

    private WeakReference<Activity> activity = new WeakReference<>(null);
    private long lastTime;

    public static ActivityHolder getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activity.get();
    }

    /**
     * True when at least intervalMs have passed since the last call that returned true (always
     * true the first time); a true result starts a new interval.
     */
    public synchronized boolean isIntervalElapsed(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastTime != 0 && now - lastTime < intervalMs) {
            return false;
        }
        lastTime = now;
        return true;
    }
}

package account;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.state.StatusProvider;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import org.jetbrains.annotations.NotNull;

/**
 * Foreground state of the app process, handed to the Fc SDK builder by AccountManager. The app is
 * active while at least one of its activities is started. observeState replays the current value
 * to each new subscriber and then reports every change.
 */
public class AppStatusProvider implements StatusProvider, Application.ActivityLifecycleCallbacks {
    public final BehaviorSubject<Boolean> stateSubject = BehaviorSubject.createDefault(false);
    public int startedCount = 0;
    /**
     * Time the app last went to the background; 0 while it is active or before any activity ran.
     */
    public long inactiveSince = 0L;

    public AppStatusProvider(Application application) {
        if (application != null) application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public synchronized boolean isActive() {
        return startedCount > 0;
    }

    @NotNull
    @Override
    public Observable<Boolean> observeState() {
        return stateSubject.distinctUntilChanged();
    }

    /**
     * True when the app is in the background and has stayed there for more than ts milliseconds.
     */
    @Override
    public synchronized boolean isExpired(long ts) {
        if (isActive() || inactiveSince == 0L) return false;
        return System.currentTimeMillis() - inactiveSince > ts;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
        inactiveSince = 0L;
        if (startedCount == 1) stateSubject.onNext(true);
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (startedCount > 0) startedCount--;
        if (startedCount == 0) {
            inactiveSince = System.currentTimeMillis();
            stateSubject.onNext(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

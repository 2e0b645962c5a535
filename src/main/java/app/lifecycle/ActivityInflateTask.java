/*
 * Holds a deferred onInflate call: it keeps the activity and both bundles. execute passes them to
 * the delegate from DeferredLifecycleHelper.zaa rather than to its delegate argument. getType
 * reports 0 for this task so the task can be told apart from the others.
 */
package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;

public final class ActivityInflateTask implements LifecycleTask {
    public final Activity activity;
    public final Bundle extras;
    public final DeferredLifecycleHelper helper;
    public final Bundle savedState;

    public ActivityInflateTask(DeferredLifecycleHelper helper, Activity activity, Bundle savedState, Bundle extras) {
        this.helper = helper;
        this.activity = activity;
        this.savedState = savedState;
        this.extras = extras;
    }

    @Override
    public final void execute(LifecycleDelegate delegate) {
        LifecycleDelegate current = DeferredLifecycleHelper.zaa(this.helper);
        Activity activity = this.activity;
        Bundle bundle = this.savedState;
        current.onInflate(activity, bundle, this.extras);
    }

    @Override
    public final int getType() {
        return 0;
    }
}

/*
 * Holds a deferred onResume call, made on the delegate from DeferredLifecycleHelper.zaa rather
 * than the argument; getType is 5.
 */
package app.lifecycle;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;

public final class ResumeTask implements LifecycleTask {
    public final DeferredLifecycleHelper helper;

    public ResumeTask(DeferredLifecycleHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void execute(LifecycleDelegate delegate) {
        DeferredLifecycleHelper.zaa(this.helper).onResume();
    }

    @Override
    public final int getType() {
        return 5;
    }
}

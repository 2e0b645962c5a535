/*
 * Holds a deferred onStart call, made on the delegate from DeferredLifecycleHelper.zaa rather than
 * the argument; getType is 4.
 */
package app.lifecycle;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;

public final class StartTask implements LifecycleTask {
    public final DeferredLifecycleHelper helper;

    public StartTask(DeferredLifecycleHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void execute(LifecycleDelegate delegate) {
        DeferredLifecycleHelper.zaa(this.helper).onStart();
    }

    @Override
    public final int getType() {
        return 4;
    }
}

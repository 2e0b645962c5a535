/*
 * Holds a deferred onCreate call with the saved bundle. execute runs it on the delegate from
 * DeferredLifecycleHelper.zaa and ignores its argument; getType is 1.
 */
package app.lifecycle;

import android.os.Bundle;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;

public final class CreateTask implements LifecycleTask {
    public final DeferredLifecycleHelper helper;
    public final Bundle savedState;

    public CreateTask(DeferredLifecycleHelper helper, Bundle savedState) {
        this.helper = helper;
        this.savedState = savedState;
    }

    @Override
    public final void execute(LifecycleDelegate delegate) {
        DeferredLifecycleHelper.zaa(this.helper).onCreate(this.savedState);
    }

    @Override
    public final int getType() {
        return 1;
    }
}

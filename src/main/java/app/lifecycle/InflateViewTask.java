/*
 * Holds a deferred view creation. execute asks the delegate from DeferredLifecycleHelper.zaa for
 * its view, using the stored inflater, parent and bundle, and places that view in the container;
 * getType is 2.
 */
package app.lifecycle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;

public final class InflateViewTask implements LifecycleTask {
    public final FrameLayout container;
    public final DeferredLifecycleHelper helper;
    public final LayoutInflater inflater;
    public final ViewGroup parent;
    public final Bundle savedState;

    public InflateViewTask(DeferredLifecycleHelper helper, FrameLayout container, LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        this.helper = helper;
        this.container = container;
        this.inflater = inflater;
        this.parent = parent;
        this.savedState = savedState;
    }

    @Override
    public final void execute(LifecycleDelegate delegate) {
        // Clearing first leaves the container holding only the new view, so running the task again
        // does not stack views.
        this.container.removeAllViews();
        this.container.addView(DeferredLifecycleHelper.zaa(this.helper).onCreateView(this.inflater, this.parent, this.savedState));
    }

    @Override
    public final int getType() {
        return 2;
    }
}

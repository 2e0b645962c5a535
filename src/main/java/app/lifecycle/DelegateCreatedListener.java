/*
 * Once the delegate exists, it is passed to the helper through zac. Each task in zab's LinkedList
 * then runs in list order with zaa's delegate. After the loop the list is emptied and zad is
 * called with null.
 */
package app.lifecycle;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;

import java.util.LinkedList;

public final class DelegateCreatedListener implements OnDelegateCreatedListener {
    public final DeferredLifecycleHelper helper;

    public DelegateCreatedListener(DeferredLifecycleHelper helper) {
        this.helper = helper;
    }

    @Override // com.google.android.gms.dynamic.OnDelegateCreatedListener
    public final void onDelegateCreated(LifecycleDelegate delegate) {
        DeferredLifecycleHelper.zac(this.helper, delegate);
        for (LifecycleTask task : (LinkedList<LifecycleTask>) DeferredLifecycleHelper.zab(this.helper)) {
            task.execute(DeferredLifecycleHelper.zaa(this.helper));
        }
        DeferredLifecycleHelper.zab(this.helper).clear();
        DeferredLifecycleHelper.zad(this.helper, null);
    }
}

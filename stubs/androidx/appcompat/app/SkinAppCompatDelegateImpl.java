// Stand-in for Android-skin-support's appcompat part (skin.support:skin-support-appcompat), which
// no registry here serves. The library places this class in androidx.appcompat.app and hands out
// one delegate per activity from get(). The other skin stand-ins resolve colours through the
// app's own resources, so this one keeps AppCompat's default inflation and only does the
// per-activity caching that an overridden getDelegate() relies on.
package androidx.appcompat.app;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public final class SkinAppCompatDelegateImpl {
    private static final Map<Activity, WeakReference<AppCompatDelegate>> DELEGATES = new WeakHashMap<>();

    private SkinAppCompatDelegateImpl() {
    }

    /**
     * Returns the delegate kept for this activity, creating it on the first call. getDelegate() is
     * called many times during an activity's life, and every call must get the same instance.
     * The value is held weakly so the map does not keep a finished activity alive; while the
     * activity lives, its window and layout inflater keep the delegate reachable.
     */
    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        synchronized (DELEGATES) {
            WeakReference<AppCompatDelegate> ref = DELEGATES.get(activity);
            AppCompatDelegate delegate = ref != null ? ref.get() : null;
            if (delegate == null) {
                delegate = AppCompatDelegate.create(activity, callback);
                DELEGATES.put(activity, new WeakReference<>(delegate));
            }
            return delegate;
        }
    }
}

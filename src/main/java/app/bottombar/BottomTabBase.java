/*
 * Base for a tab bar view: keeps the root view, offers empty onBind and refresh hooks for
 * subclasses, and caches decoded bitmaps under weak references.
 */
package app.bottombar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class BottomTabBase {
    public View view;
    public HashMap<String, WeakReference<Bitmap>> bitmapCache = new HashMap<>();


    public BottomTabBase(View view) {
        this.view = view;
    }

    public void onBind() {

    }

    public View getView() {
        return view;
    }

    public void refresh() {

    }

    /**
     * Returns the cached bitmap while its weak reference still holds one; otherwise it decodes the
     * file again and caches it under key. A file BitmapFactory cannot decode yields null, which is
     * returned and decoded again on the next call.
     */
    public Bitmap getCachedBitmap(String key, String path) {

        if (bitmapCache.get(key) != null && bitmapCache.get(key).get() != null) {
            return bitmapCache.get(key).get();
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);

        bitmapCache.put(key, new WeakReference<>(bitmap));
        return bitmap;
    }
}

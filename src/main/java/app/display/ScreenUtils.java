/*
 * Caches the display size in static fields, which are filled lazily on the first width request.
 */
package app.display;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕工具類
 */
public class ScreenUtils {
    /** 螢幕寬度（像素） */
    public static int screenWidth = 0;
    /** 螢幕高度（像素） */
    public static int screenHeight = 0;

    public static void loadScreenMetrics(Context mContext) {
        // The context must be an Activity, or the cast fails. The results go into the shared
        // static fields.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context mContext) {
        if (null == mContext) {
            return -1;
        }
        // Zero marks the cache as not yet filled, so metrics load only on the first call.
        if (0 == screenWidth) {
            loadScreenMetrics(mContext);
        }
        return screenWidth;
    }
}

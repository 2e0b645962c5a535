/*
 * Converts dp and sp values to whole pixels using the display metrics of the given context, or of
 * the system when no context is given for sp.
 */
package app.prefs;

import android.content.Context;
import android.content.res.Resources;

import app.log.LogHelper;

public class DisplayUtil {


    public static DisplayUtil instance;

    public static DisplayUtil getInstance() {
        if (instance == null) {
            instance = new DisplayUtil();
        }
        return instance;
    }
    public static int dp2px(float dp, Context context) {
        // Adding 0.5 before the cast rounds to nearest: 10dp at density 2.75 is 27.5, plus 0.5
        // truncates to 28.
        return (int) (dp * getDensity(context) + 0.5F);
    }

    public static   float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int sp2px(float sp, Context context) {
        // A null context falls back to system resources. scaledDensity includes the user's font
        // scale.
        float scaledDensity = (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics().scaledDensity;
        LogHelper.logDebug("8888", "sp2px: "+sp * scaledDensity);
        return (int) ((sp * scaledDensity) + 0.5f);
    }

    public int dp2pxByDpi(float dp, Context context) {
        int densityDpi;
        try {
            densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // Divides by the 160 dpi baseline: at 480 dpi, 10dp gives 30. Returns 0 when the metrics
        // cannot be read.
        return (int) ((dp * (densityDpi / 160f)) + 0.5f);
    }
}

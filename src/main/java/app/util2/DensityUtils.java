/*
 * Scales a dp value by the display density and rounds it to whole pixels; the five extra names all
 * forward to dpToPx.
 */
package app.util2;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /** dp to px, rounded to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        // The density is the screen's scale factor, for example 2.75.
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds half up for positive values: 10 dp at 2.75 gives
        // 27.5, which becomes 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }
}

/*
 * Three names for the same conversion, each forwarding to DensityUtils.dpToPx, so the results
 * match it exactly: 10 dp at density 2 gives 20 px.
 */
package app.util2;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class DimenUtils {

    private DimenUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }
}

/*
 * Reads colors from theme attributes through ThemeResolver and mixes packed ARGB ints. blendColors
 * scales the foreground's alpha and hands the result to overlayColor, which composites it onto the
 * background with ColorUtils.
 */
package app.color;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import app.theme.ThemeResolver;

/**
 * Theme color helper.
 */
public class ThemeColors {

    public static int getThemeColor(Context context, int attr, int defaultValue) {
        TypedValue typedValue = ThemeResolver.resolveAttr(context, attr);
        // A null resolution falls back to defaultValue; otherwise the raw data field is returned,
        // which holds the packed color for color attributes.
        return typedValue != null ? typedValue.data : defaultValue;
    }

    public static int getViewThemeColor(View baseView, int attr, int defaultValue) {
        return getThemeColor(baseView.getContext(), attr, defaultValue);
    }

    public static int getViewColor(View baseView, int attr) {
        return ThemeResolver.resolveViewColor(baseView, attr);
    }

    public static int getThemeColorByName(Context context, int attr, String value) {
        return ThemeResolver.resolveColorByName(context, attr, value);
    }

    /**
     * Composites the foreground color over the background color.
     */
    public static int overlayColor(int bkgColor, int ftgColor) {
        // The arguments are swapped here because compositeColors takes the foreground first.
        return ColorUtils.compositeColors(ftgColor, bkgColor);
    }

    /**
     * Scales the foreground alpha by the ratio, then composites it over the background.
     */
    public static int blendColors(int bkgColor, int ftgColor, float ratio) {
        // Example: alpha 200 with ratio 0.5 gives 100. The ratio must keep the result within 0 to
        // 255, because setAlphaComponent rejects any other value.
        int alpha = Math.round(Color.alpha(ftgColor) * ratio);

        int newColor = ColorUtils.setAlphaComponent(ftgColor, alpha);

        return overlayColor(bkgColor, newColor);
    }

    public static int blendViewColors(View baseView, int bkgAttr, int ftgAttr, float ratio) {
        int bkg = getViewColor(baseView, bkgAttr);
        int ftg = getViewColor(baseView, ftgAttr);

        return blendColors(bkg, ftg, ratio);
    }

    /**
     * Multiplies the color's alpha by alpha / 255.
     */
    public static int applyAlpha(int color, int alpha) {
        int originalAlpha = Color.alpha(color);
        // Integer division truncates, e.g. 128 * 128 / 255 = 64; an alpha of 255 leaves the
        // original alpha unchanged.
        int combinedAlpha = originalAlpha * alpha / 255;
        return ColorUtils.setAlphaComponent(color, combinedAlpha);
    }
}

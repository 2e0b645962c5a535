/*
 * Each method passes its five arguments unchanged to DrawableUtils.createShape and returns a new
 * GradientDrawable from each call, so the class adds no behaviour of its own. There, any shape
 * other than oval falls back to a rectangle, and a stroke width of 0 or less leaves the border off
 * whatever strokeColor is.
 */
package app.util2;

import android.graphics.drawable.GradientDrawable;

/**
 * Builds skin-coloured backgrounds: (strokeWidth px, corner radius px, shape 0 = rectangle /
 * 1 = oval, strokeColor, fillColor).
 */
public class DrawableFactory {

    /**
     * Holds static methods only, so instances are never made.
     */
    private DrawableFactory() {
    }

    public static GradientDrawable createBackground(int strokeWidth, int radius, int shape, int strokeColor, int fillColor) {
        return DrawableUtils.createShape(strokeWidth, radius, shape, strokeColor, fillColor);
    }

    public static GradientDrawable createDrawable(int strokeWidth, int radius, int shape, int strokeColor, int fillColor) {
        return DrawableUtils.createShape(strokeWidth, radius, shape, strokeColor, fillColor);
    }

    public static GradientDrawable createRoundRect(int strokeWidth, int radius, int shape, int strokeColor, int fillColor) {
        return DrawableUtils.createShape(strokeWidth, radius, shape, strokeColor, fillColor);
    }

    public static GradientDrawable createShape(int strokeWidth, int radius, int shape, int strokeColor, int fillColor) {
        return DrawableUtils.createShape(strokeWidth, radius, shape, strokeColor, fillColor);
    }
}

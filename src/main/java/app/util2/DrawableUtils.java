/*
 * Each builder returns a new GradientDrawable and keeps no state, so changing one drawable never
 * affects later calls. The five-int overloads forward straight to createShape. The overloads that
 * take GradientParams go through createCorners, which replaces the single radius with per-corner
 * radii. The overload that takes an Orientation builds a multi-colour fill and reads its border
 * colour from a string.
 */
package app.util2;

import android.graphics.drawable.GradientDrawable;

import app.drawable.GradientParams;

/**
 * Builds the solid, rounded and bordered backgrounds the screens draw behind their views, so
 * that skin colours can be applied at run time.
 * <p>
 * The common parameters are: {@code strokeWidth} (px, 0 for none), {@code radius} (corner radius
 * in px), {@code shape} ({@link GradientDrawable#RECTANGLE} = 0, {@link GradientDrawable#OVAL} = 1),
 * {@code strokeColor} and {@code fillColor}.
 */
public class DrawableUtils {

    /**
     * Holds static methods only, so instances are never made.
     */
    private DrawableUtils() {
    }

    public static GradientDrawable createShape(int strokeWidth, int radius, int shape,
                                               int strokeColor, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        // Any shape value other than OVAL (1) becomes RECTANGLE, so 2 or 3 also gives a rectangle.
        drawable.setShape(shape == GradientDrawable.OVAL ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        // GradientDrawable uses the corner radius only for rectangles; ovals ignore it.
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        // A width of 0 or less skips setStroke, so strokeColor is then unused and no border is
        // drawn.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /** A rectangle whose four corners take the radii of {@code params}. */
    private static GradientDrawable createCorners(int strokeWidth, int radius, int shape,
                                                  int fillColor, GradientParams params) {
        // fillColor is passed as both border and fill colour, so any border drawn here takes the
        // fill colour.
        GradientDrawable drawable = createShape(strokeWidth, radius, shape, fillColor, fillColor);
        // With null params the uniform radius set by createShape stays in place.
        if (params != null) {
            // setCornerRadii replaces the single radius; it reads x and y pairs in the order
            // top-left, top-right, bottom-right, bottom-left.
            drawable.setCornerRadii(params.toCornerRadii());
        }
        return drawable;
    }

    /**
     * Same as createShape, like every other overload here that takes five ints.
     */
    public static GradientDrawable createBackground(int strokeWidth, int radius, int shape, int strokeColor, int fillColor) {
        return createShape(strokeWidth, radius, shape, strokeColor, fillColor);
    }

    public static GradientDrawable createButtonBackground(int strokeWidth, int radius, int shape, int strokeColor, int fillColor) {
        return createShape(strokeWidth, radius, shape, strokeColor, fillColor);
    }

    public static GradientDrawable createCornerDrawable(int strokeWidth, int radius, int shape, int strokeColor, int fillColor) {
        return createShape(strokeWidth, radius, shape, strokeColor, fillColor);
    }

    /**
     * A null fifth argument resolves to this GradientParams overload, because null cannot be an
     * int. This overload and the two other GradientParams methods have no strokeColor of their
     * own.
     */
    public static GradientDrawable createCornerDrawable(int strokeWidth, int radius, int shape, int fillColor, GradientParams params) {
        return createCorners(strokeWidth, radius, shape, fillColor, params);
    }

    public static GradientDrawable createCornersDrawable(int strokeWidth, int radius, int shape, int fillColor, GradientParams params) {
        return createCorners(strokeWidth, radius, shape, fillColor, params);
    }

    public static GradientDrawable createDrawable(int strokeWidth, int radius, int shape, int strokeColor, int fillColor) {
        return createShape(strokeWidth, radius, shape, strokeColor, fillColor);
    }

    /**
     * Draws a solid fillColor with per-corner radii; only the Orientation overload below draws a
     * gradient.
     */
    public static GradientDrawable createGradientDrawable(int strokeWidth, int radius, int shape, int fillColor, GradientParams params) {
        return createCorners(strokeWidth, radius, shape, fillColor, params);
    }

    /**
     * A gradient fill of {@code colors} in the given orientation. {@code strokeColor} is a colour
     * string ("#RRGGBB"); blank means no border.
     */
    public static GradientDrawable createGradientDrawable(int strokeWidth, int radius, int shape, String strokeColor,
                                                          GradientDrawable.Orientation orientation, int[] colors) {
        // The colours are spread along the orientation, for example left to right for LEFT_RIGHT,
        // in array order.
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setShape(shape == GradientDrawable.OVAL ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        // The border needs both a positive width and a non-blank colour string; trim makes "  "
        // count as blank. parseColor throws IllegalArgumentException for text it cannot parse.
        if (strokeWidth > 0 && strokeColor != null && !strokeColor.trim().isEmpty()) {
            drawable.setStroke(strokeWidth, android.graphics.Color.parseColor(strokeColor));
        }
        return drawable;
    }

    public static GradientDrawable createRoundBackground(int strokeWidth, int radius, int shape, int strokeColor, int fillColor) {
        return createShape(strokeWidth, radius, shape, strokeColor, fillColor);
    }

    public static GradientDrawable createRoundDrawable(int strokeWidth, int radius, int shape, int strokeColor, int fillColor) {
        return createShape(strokeWidth, radius, shape, strokeColor, fillColor);
    }

    public static GradientDrawable createRoundRect(int strokeWidth, int radius, int shape, int strokeColor, int fillColor) {
        return createShape(strokeWidth, radius, shape, strokeColor, fillColor);
    }

    public static GradientDrawable createRoundRectDrawable(int strokeWidth, int radius, int shape, int strokeColor, int fillColor) {
        return createShape(strokeWidth, radius, shape, strokeColor, fillColor);
    }

    public static GradientDrawable createRoundedBackground(int strokeWidth, int radius, int shape, int strokeColor, int fillColor) {
        return createShape(strokeWidth, radius, shape, strokeColor, fillColor);
    }

    public static GradientDrawable createRoundedDrawable(int strokeWidth, int radius, int shape, int strokeColor, int fillColor) {
        return createShape(strokeWidth, radius, shape, strokeColor, fillColor);
    }

    public static GradientDrawable createRoundedShape(int strokeWidth, int radius, int shape, int strokeColor, int fillColor) {
        return createShape(strokeWidth, radius, shape, strokeColor, fillColor);
    }

    public static GradientDrawable createShapeDrawable(int strokeWidth, int radius, int shape, int strokeColor, int fillColor) {
        return createShape(strokeWidth, radius, shape, strokeColor, fillColor);
    }

    public static GradientDrawable createStrokeDrawable(int strokeWidth, int radius, int shape, int strokeColor, int fillColor) {
        return createShape(strokeWidth, radius, shape, strokeColor, fillColor);
    }

    /**
     * Like the other aliases, a border and rounded corners appear only when the caller passes a
     * positive strokeWidth and radius.
     */
    public static GradientDrawable createStrokedRoundRect(int strokeWidth, int radius, int shape, int strokeColor, int fillColor) {
        return createShape(strokeWidth, radius, shape, strokeColor, fillColor);
    }
}

package app.drawable;

/**
 * Corner radii (px) of a shape whose corners differ, given left side first: top-left,
 * bottom-left, top-right, bottom-right. For example (0, r, 0, r) rounds the two bottom corners
 * and (r, r, 0, 0) the left side.
 */
public class GradientParams {

    private final float topLeft;
    private final float bottomLeft;
    private final float topRight;
    private final float bottomRight;

    public GradientParams(float topLeft, float bottomLeft, float topRight, float bottomRight) {
        this.topLeft = topLeft;
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
    }

    public float getTopLeft() {
        return topLeft;
    }

    public float getBottomLeft() {
        return bottomLeft;
    }

    public float getTopRight() {
        return topRight;
    }

    public float getBottomRight() {
        return bottomRight;
    }

    /**
     * The eight values {@link android.graphics.drawable.GradientDrawable#setCornerRadii} takes
     * (top-left, top-right, bottom-right, bottom-left; x and y each).
     */
    public float[] toCornerRadii() {
        return new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft};
    }
}

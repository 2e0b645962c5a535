/*
 * Mutable pair of float coordinates with public fields and accessors; both start at 0.
 */
package app.point;

public class FloatPoint {
    public float x;
    public float y;

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}

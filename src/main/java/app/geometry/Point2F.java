/*
 * Immutable 2D float point with helpers for ordering the three points of a triangle. Distances
 * find the vertex opposite the longest side, and a cross product then fixes the winding of the
 * other two.
 */
package app.geometry;

public class Point2F {
    public final float x;
    public final float y;

    public Point2F(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The sign tells which side of the line from point1 to point2 the point lies on. For point
     * (0,1), point1 (0,0) and point2 (1,0): 1*1 - 0*0 = 1.
     */
    public static float crossProduct(Point2F point, Point2F point1, Point2F point2) {
        return (point2.x - point1.x) * (point.y - point1.y) - (point2.y - point1.y) * (point.x - point1.x);
    }

    /**
     * Puts the vertex opposite the longest side in the middle and orders the rest by cross-product
     * sign. For A(0,0), B(4,0), C(0,3), BC=5 is the longest side. cross(B,A,C) = -12, so B and C
     * swap and the result is [C, A, B].
     */
    public static void sortTriangle(Point2F[] array) {
        float f = distance(array[0], array[1]);
        float f2 = distance(array[1], array[2]);
        float f3 = distance(array[0], array[2]);
        Point2F point = null;
        Point2F point2;
        Point2F point3;
        if (f2 >= f && f2 >= f3) {
            point = array[0];
            point2 = array[1];
            point3 = array[2];
        } else if (f3 >= f2 && f3 >= f) {
            point = array[1];
            point2 = array[0];
            point3 = array[2];
        } else {
            point = array[2];
            point2 = array[0];
            point3 = array[1];
        }
        if (crossProduct(point2, point, point3) < 0.0f) {
            Point2F dstPoint = point2;
            point2 = point3;
            point3 = dstPoint;
        }
        array[0] = point2;
        array[1] = point;
        array[2] = point3;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof Point2F) {
            Point2F otherPoint = (Point2F) other;
            return this.x == otherPoint.x && this.y == otherPoint.y;
        }
        return false;
    }

    public static float distance(Point2F p1, Point2F p2) {
        return com.google.zxing.common.detector.MathUtils.distance(p1.x, p1.y, p2.x, p2.y);
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    @Override
    public final int hashCode() {
        return Float.floatToIntBits(this.x) * 31 + Float.floatToIntBits(this.y);
    }

    @Override
    public final String toString() {
        return "(" + this.x + ',' + this.y + ')';
    }
}

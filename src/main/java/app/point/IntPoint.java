/*
 * Mutable pair of int coordinates with public fields and accessors; both start at 0.
 */
package app.point;

public class IntPoint {
    public int x;
    public int y;

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y){
        this.y = y;
    }
}

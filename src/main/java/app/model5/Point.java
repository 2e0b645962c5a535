/*
 * Mutable pair of integer coordinates, posX and posY, read directly or through getters and
 * setters.
 */
package app.model5;

public class Point {
    public int posX;
    public int posY;

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }
}

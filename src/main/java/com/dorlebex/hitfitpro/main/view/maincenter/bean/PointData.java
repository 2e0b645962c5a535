package com.dorlebex.hitfitpro.main.view.maincenter.bean;

/**
 * A point of a drawn shape, in view pixels.
 */
public class PointData {

    public float x;
    public float y;

    public PointData(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}

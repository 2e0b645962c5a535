/*
 * Holds a screen's type code and pixel size as three ints with accessors, and computes nothing.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

/**
 * Watch screen: type 2 = rectangular, size in pixels.
 */
public class ScreenInfo implements Serializable {

    public int type;
    /**
     * width and height default to 0 when absent, so any ratio built from them must guard against
     * division by zero.
     */
    public int width;
    public int height;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

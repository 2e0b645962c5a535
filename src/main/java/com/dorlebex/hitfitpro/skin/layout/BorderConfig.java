package com.dorlebex.hitfitpro.skin.layout;

import java.io.Serializable;

/**
 * One border of the middle section, read from the skin layout JSON: a colour string such as
 * "#FF000000" and a width in dp. Entry 0 outlines the data card, entry 1 rings the avatar.
 */
public class BorderConfig implements Serializable {

    public String color;
    public int width;

    public String getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}

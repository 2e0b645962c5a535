package com.dorlebex.hitfitpro.skin.layout;

import java.io.Serializable;

/**
 * Font of a skin element: its colour ("#RRGGBB"), the font type (0 keeps the default typeface,
 * other values pick one through FontUtils) and the text size in sp as a string.
 */
public class FontConfig implements Serializable {

    public String color;
    public int type;
    public String size;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}

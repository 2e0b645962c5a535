package com.dorlebex.hitfitpro.skin.layout;

import java.io.Serializable;
import java.util.List;

/**
 * Icon of a skin element: the image file (relative to the skin folder), its tint colours, an
 * optional background colour, and the mode (1 shows the image file).
 */
public class IconConfig implements Serializable {

    public String image;
    public List<String> color;
    public String backgroundColor;
    public int mode;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<String> getColor() {
        return color;
    }

    public void setColor(List<String> color) {
        this.color = color;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}

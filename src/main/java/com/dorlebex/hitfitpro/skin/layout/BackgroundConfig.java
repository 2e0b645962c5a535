/*
 * Serializable background description made of a mode, an image, a color and a url. BottomConfig,
 * CommonConfig, FuncConfigEntity, MiddleConfig, TopConfig, SkinSideEntity and UserPreference all
 * use it for their background fields.
 */
package com.dorlebex.hitfitpro.skin.layout;

import java.io.Serializable;

public class BackgroundConfig implements Serializable {

    public int mode;
    public String image;
    public String color;
    public String url;

    public BackgroundConfig() {
    }

    /**
     * Sets only mode, image and color, so url stays null until setUrl is called. The no-argument
     * constructor leaves mode at 0 and all strings null.
     */
    public BackgroundConfig(int mode, String image, String color) {
        this.mode = mode;
        this.image = image;
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public String getImage() {
        return image;
    }

    public int getMode() {
        return mode;
    }

    public String getUrl() {
        return url;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

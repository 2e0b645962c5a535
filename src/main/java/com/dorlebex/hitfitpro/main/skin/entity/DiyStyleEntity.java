/*
 * Serializable value object for one style entry: an integer style id, an image string, a
 * background drawable string, a background colour string and an integer type. The two-argument
 * constructor sets only styleId and img; everything else, including type, keeps its default of 0
 * or null until its setter is called.
 */
package com.dorlebex.hitfitpro.main.skin.entity;

import java.io.Serializable;

public class DiyStyleEntity implements Serializable {
    public int styleId;
    public String img;
    public String bgDrawable;

    public DiyStyleEntity(int styleId, String img) {
        this.styleId = styleId;
        this.img = img;
    }

    public DiyStyleEntity() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int type;


    public String bgColor;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }
}

/*
 * Holds one serializable set of layout values: a numeric config id and type, a tag and a string
 * id, float margins, integer paddings, width and height, four floats with a Pre suffix, a
 * rotation, a ratio string and a picture path. Every field is public and also has a plain getter
 * and setter that neither checks nor converts, so direct field access and the accessors behave the
 * same.
 */
package com.dorlebex.hitfitpro.main.skin.Config;

import java.io.Serializable;

/**
 * Masker type
 */
public class MainMaskerConfig implements Serializable {

    /**
     * All numeric fields start at 0 and all String fields at null until set; nothing here checks
     * ranges, so negative sizes or rotations pass straight through.
     */
    public int cfgId;
    public int cstType;
    public String tag;
    public float marginX;
    public float marginY;
    public int paddingTop;
    public int paddingBottom;
    public int paddingStart;
    public int paddingEnd;
    public int height;
    public int width;
    public String id;
    /**
     * The four Pre floats are stored exactly as given; no method here relates them to width and
     * height or to each other.
     */
    public float cstWPre;
    public float cstHPre;
    public float targetWidthPre;
    public float targetHeightPre;
    public int rotation;
    /**
     * ratio is kept as text and never parsed in this class, so whoever reads it decides its
     * format.
     */
    public String ratio;


    /**
     * Because no serialVersionUID is declared, Java derives one from the class's shape, so adding,
     * removing or retyping any field makes instances serialized earlier fail to deserialize.
     */
    public String picPath;

    public int getCfgId() {
        return cfgId;
    }

    public void setCfgId(int cfgId) {
        this.cfgId = cfgId;
    }

    public int getCstType() {
        return cstType;
    }

    public void setCstType(int cstType) {
        this.cstType = cstType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public float getMarginX() {
        return marginX;
    }

    public void setMarginX(float marginX) {
        this.marginX = marginX;
    }

    public float getMarginY() {
        return marginY;
    }

    public void setMarginY(float marginY) {
        this.marginY = marginY;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public int getPaddingStart() {
        return paddingStart;
    }

    public void setPaddingStart(int paddingStart) {
        this.paddingStart = paddingStart;
    }

    public int getPaddingEnd() {
        return paddingEnd;
    }

    public void setPaddingEnd(int paddingEnd) {
        this.paddingEnd = paddingEnd;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getCstWPre() {
        return cstWPre;
    }

    public void setCstWPre(float cstWPre) {
        this.cstWPre = cstWPre;
    }

    public float getCstHPre() {
        return cstHPre;
    }

    public void setCstHPre(float cstHPre) {
        this.cstHPre = cstHPre;
    }

    public float getTargetWidthPre() {
        return targetWidthPre;
    }

    public void setTargetWidthPre(float targetWidthPre) {
        this.targetWidthPre = targetWidthPre;
    }

    public float getTargetHeightPre() {
        return targetHeightPre;
    }

    public void setTargetHeightPre(float targetHeightPre) {
        this.targetHeightPre = targetHeightPre;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}

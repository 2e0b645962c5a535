/*
 * Serializable home item with the same fields and accessors as ADConfig: inUse, showTop, mode,
 * hide, link, image and funcId. It has no logic beyond get and set.
 */
package com.dorlebex.hitfitpro.skin.layout;

import java.io.Serializable;

import home.HomeItem;

public class FindMyConfig extends HomeItem implements Serializable {

    /**
     * As in ADConfig, inUse, mode and hide are ints while showTop is a boolean, so the ints cannot
     * be used directly as conditions.
     */
    public int inUse;
    public boolean showTop;
    public int mode;
    public int hide;
    public String link;

    public String image;

    public int funcId;

    public int getFuncId() {
        return funcId;
    }

    public int getHide() {
        return hide;
    }

    public String getImage() {
        return image;
    }

    public int getInUse() {
        return inUse;
    }

    public String getLink() {
        return link;
    }

    public int getMode() {
        return mode;
    }

    public boolean isShowTop() {
        return showTop;
    }

    public void setFuncId(int funcId) {
        this.funcId = funcId;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInUse(int inUse) {
        this.inUse = inUse;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
    }
}

/*
 * Serializable root of a skin definition that ties the other layout classes together. global holds
 * a CommonConfig and userPreference holds a UserPreference. The top, middle and bottom lists hold
 * section configs whose function lists use FuncConfigEntity, and BackgroundConfig is reused at
 * several levels. Every field is public and also has a getter and setter. Nothing is derived or
 * validated, so any part not supplied stays null, 0 or false.
 */
package com.dorlebex.hitfitpro.skin.layout;

import java.io.Serializable;
import java.util.List;

public class SkinEntity implements Serializable {

    public int id;

    public String localPath;

    public boolean fixed;

    public String other;

    public CommonConfig global;

    public UserPreference userPreference;

    /**
     * Mask entries are kept in the order given, and this class neither sorts nor removes
     * duplicates.
     */
    public List<SkinMaskerConfig> masker;

    /**
     * top, middle and bottom are lists, so a skin can supply several configs per section, or none
     * when a list is null or empty.
     */
    public List<TopConfig> top;

    public List<MiddleConfig> middle;

    public List<BottomConfig> bottom;

    public BrandElement brandElement;

    public String stylePreview;

    public List<SkinMaskerConfig> getMasker() {
        return masker;
    }

    public List<BottomConfig> getBottom() {
        return bottom;
    }

    public CommonConfig getGlobal() {
        return global;
    }

    public int getId() {
        return id;
    }

    public List<MiddleConfig> getMiddle() {
        return middle;
    }

    public String getOther() {
        return other;
    }

    public String getStylePreview() {
        return stylePreview;
    }

    public List<TopConfig> getTop() {
        return top;
    }

    public UserPreference getUserPreference() {
        return userPreference;
    }

    public BrandElement getBrandElement() {
        return brandElement;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setBottom(List<BottomConfig> bottom) {
        this.bottom = bottom;
    }

    public void setBrandElement(BrandElement brandElement) {
        this.brandElement = brandElement;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setGlobal(CommonConfig global) {
        this.global = global;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMasker(List<SkinMaskerConfig> masker) {
        this.masker = masker;
    }

    public void setMiddle(List<MiddleConfig> middle) {
        this.middle = middle;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setStylePreview(String stylePreview) {
        this.stylePreview = stylePreview;
    }

    public void setTop(List<TopConfig> top) {
        this.top = top;
    }

    public void setUserPreference(UserPreference userPreference) {
        this.userPreference = userPreference;
    }
}

/*
 * Serializable middle-section layout with an id, an icon type, an upperCase value, a list of
 * border settings, a background and a list of function configs. All are public fields with
 * accessors.
 */
package com.dorlebex.hitfitpro.skin.layout;

import java.io.Serializable;
import java.util.List;

import home.HomeItem;

public class MiddleConfig extends HomeItem implements Serializable {


    public int id;

    public int iconType;

    /**
     * This is an int, unlike the boolean upperCase in FuncConfigEntity. This class does not relate
     * the section's value to the values in its entries.
     */
    public int upperCase;
    /**
     * Holds a list of BorderConfig rather than a single border, and it is null until set.
     */
    public List<BorderConfig> border;

    public BackgroundConfig background;

    public List<FuncConfigEntity> list;

    public BackgroundConfig getBackground() {
        return background;
    }

    public List<BorderConfig> getBorder() {
        return border;
    }

    public int getIconType() {
        return iconType;
    }

    public int getId() {
        return id;
    }

    public List<FuncConfigEntity> getList() {
        return list;
    }

    public int getUpperCase() {
        return upperCase;
    }

    public void setBackground(BackgroundConfig background) {
        this.background = background;
    }

    public void setBorder(List<BorderConfig> border) {
        this.border = border;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setList(List<FuncConfigEntity> list) {
        this.list = list;
    }

    public void setUpperCase(int upperCase) {
        this.upperCase = upperCase;
    }
}

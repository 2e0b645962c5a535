/*
 * Serializable bottom-section layout with an id, an inUse value, a background, a list of
 * per-function configs and a list of color strings. All are public fields with matching accessors.
 */
package com.dorlebex.hitfitpro.skin.layout;

import java.io.Serializable;
import java.util.List;

import home.HomeItem;

public class BottomConfig extends HomeItem implements Serializable {

    public int id;
    public int inUse;

    public BackgroundConfig background;


    /**
     * Each entry configures one function. The list is returned exactly as stored, so it is null if
     * it was never set.
     */
    public List<FuncConfigEntity> list;

    /**
     * The color strings are kept exactly as given, with no parsing or validation here.
     */
    public List<String> color;

    public BackgroundConfig getBackground() {
        return background;
    }

    public List<String> getColor() {
        return color;
    }

    public int getId() {
        return id;
    }

    public int getInUse() {
        return inUse;
    }

    public List<FuncConfigEntity> getList() {
        return list;
    }

    public void setBackground(BackgroundConfig background) {
        this.background = background;
    }

    public void setColor(List<String> color) {
        this.color = color;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInUse(int inUse) {
        this.inUse = inUse;
    }

    public void setList(List<FuncConfigEntity> list) {
        this.list = list;
    }
}

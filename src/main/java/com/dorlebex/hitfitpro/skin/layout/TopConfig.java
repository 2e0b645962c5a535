/*
 * Serializable top-section layout with an id, a type, an inUse value, a background and a list of
 * function configs. Unlike BottomConfig, it has no color list.
 */
package com.dorlebex.hitfitpro.skin.layout;

import java.io.Serializable;
import java.util.List;

import home.HomeItem;

public class TopConfig extends HomeItem implements Serializable {

    public int id;

    public int type;

    public int inUse;

    /**
     * getList returns this list by reference, so adding or removing entries through it changes
     * this config.
     */
    public List<FuncConfigEntity> list;

    public BackgroundConfig background;

    public BackgroundConfig getBackground() {
        return background;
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

    public int getType() {
        return type;
    }

    public void setBackground(BackgroundConfig background) {
        this.background = background;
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

    public void setType(int type) {
        this.type = type;
    }
}

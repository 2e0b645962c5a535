package com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity;

import java.io.Serializable;

/**
 * One choice of the ranking type list: its name, the statistic it ranks (dataType 1 steps,
 * 2 distance, 3 calories), and its icon, either a drawable (type 0) or an image url (type 1).
 */
public class TypeSelectEntity implements Serializable {

    public String name;
    public boolean select;
    public int dataType;
    public int type;
    public int drawable;
    public String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

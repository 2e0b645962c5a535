package com.dorlebex.hitfitpro.dial.entity;

import com.dorlebex.http.utils.ble.entity.WatchFaceBrief;

import java.io.Serializable;

/**
 * One row of the watch-face ranking: the face (style), its preview url and how often it was
 * downloaded (count). time is when the row was cached.
 */
public class RankEntity implements Serializable {

    public int id;
    public String url;
    public int count;
    public long time;
    public DataItem style;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public DataItem getStyle() {
        return style;
    }

    public void setStyle(DataItem style) {
        this.style = style;
    }

    /**
     * The face as the shop lists it; filled from the ranking response by field name.
     */
    public static class DataItem extends WatchFaceBrief {
    }
}

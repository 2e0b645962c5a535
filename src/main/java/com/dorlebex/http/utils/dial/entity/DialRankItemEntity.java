/*
 * Chart reply holding one shared baseUrl and two lists of DataItem entries. Each entry pairs a
 * count with a Style.
 */
package com.dorlebex.http.utils.dial.entity;

import com.dorlebex.http.utils.ble.entity.WatchFaceBrief;

import java.io.Serializable;
import java.util.List;

/**
 * Watch-face popularity chart: paid (vip) and free lists with download counts.
 */
public class DialRankItemEntity implements Serializable {

    public String baseUrl;
    public List<DataItem> vip;
    /**
     * The vip and free lists use the same DataItem type, so both have the same shape; either is
     * null when unset.
     */
    public List<DataItem> free;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public List<DataItem> getVip() {
        return vip;
    }

    public void setVip(List<DataItem> vip) {
        this.vip = vip;
    }

    public List<DataItem> getFree() {
        return free;
    }

    public void setFree(List<DataItem> free) {
        this.free = free;
    }

    public static class DataItem implements Serializable {

        /**
         * Defaults to 0 when absent.
         */
        public int num;
        public Style style;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public Style getStyle() {
            return style;
        }

        public void setStyle(Style style) {
            this.style = style;
        }
    }

    /**
     * Declares no members of its own, so it has exactly the fields and accessors of
     * WatchFaceBrief.
     */
    public static class Style extends WatchFaceBrief {
    }
}

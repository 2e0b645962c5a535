/*
 * Holds a watch face's display state as public fields with getters and setters, and computes
 * nothing. It has price, sale and tag fields much like those of WatchFaceBrief, some under other
 * names such as picUrl and originPrice, but it does not extend that class. Data therefore moves
 * between the two only by copying field by field. A field added to one is not picked up by the
 * other.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

/**
 * A watch face as the detail screen shows it: list data, detail price, ownership, like state and its variants.
 */
public class WatchFaceShopMessage implements Serializable {

    /**
     * id and styleId are separate ints; nothing here ties them together.
     */
    public int id;
    public String picUrl;
    public int styleId;
    public String tagValue;
    /**
     * originPrice and salePrice are doubles, so exact equality can fail on amounts like 0.1.
     */
    public double originPrice;
    public long tagStart;
    public long tagEnd;
    public int tagStatus;
    public long saleStart;
    public long saleEnd;
    public double salePrice;
    public int saleStatus;
    /**
     * own and like default to false when unset, which is indistinguishable from an explicit false.
     */
    public boolean own;
    public boolean like;
    /**
     * Null until set; it is the only nested object in this class.
     */
    public WatchFaceStyleMessage style;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public String getTagValue() {
        return tagValue;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(double originPrice) {
        this.originPrice = originPrice;
    }

    public long getTagStart() {
        return tagStart;
    }

    public void setTagStart(long tagStart) {
        this.tagStart = tagStart;
    }

    public long getTagEnd() {
        return tagEnd;
    }

    public void setTagEnd(long tagEnd) {
        this.tagEnd = tagEnd;
    }

    public int getTagStatus() {
        return tagStatus;
    }

    public void setTagStatus(int tagStatus) {
        this.tagStatus = tagStatus;
    }

    public long getSaleStart() {
        return saleStart;
    }

    public void setSaleStart(long saleStart) {
        this.saleStart = saleStart;
    }

    public long getSaleEnd() {
        return saleEnd;
    }

    public void setSaleEnd(long saleEnd) {
        this.saleEnd = saleEnd;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(int saleStatus) {
        this.saleStatus = saleStatus;
    }

    public boolean isOwn() {
        return own;
    }

    public void setOwn(boolean own) {
        this.own = own;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public WatchFaceStyleMessage getStyle() {
        return style;
    }

    public void setStyle(WatchFaceStyleMessage style) {
        this.style = style;
    }
}

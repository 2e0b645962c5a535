/*
 * Stores one style brief as public fields with getter and setter pairs, and has no behaviour.
 * WatchFaceItemMessage extends it with a classifyId. Nothing here chooses between price and
 * salePrice, or checks saleStatus, tagStatus or either time window. Those decisions are left to
 * whatever code reads the fields, and it must keep them consistent itself.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

/**
 * What the shop tells of one watch face (a style brief): id, name, preview pic, prices, sale window, tag and unlock
 * type (keysType 1 = unlocked with PK keys). Shared by the store list items and the ranking rows; Gson fills it by
 * field name.
 */
public class WatchFaceBrief implements Serializable {

    public int id;
    public String name;
    public String pic;
    /**
     * Prices are doubles, so amounts such as 0.1 are not exact. Compare with a tolerance or round
     * before display rather than using ==.
     */
    public double price;
    public double salePrice;
    public int saleStatus;
    /**
     * saleStart and saleEnd bound the sale, but nothing here checks them against each other, the
     * clock or saleStatus.
     */
    public long saleStart;
    public long saleEnd;
    /**
     * A plain int, so a brief sent without keysType reads as 0, never as 1.
     */
    public int keysType;
    public int tagType;
    public int tagStatus;
    /**
     * tagStart and tagEnd are independent of tagStatus, as with the sale fields; tagValue may be
     * null.
     */
    public long tagStart;
    public long tagEnd;
    public String tagValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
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

    public int getKeysType() {
        return keysType;
    }

    public void setKeysType(int keysType) {
        this.keysType = keysType;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public int getTagStatus() {
        return tagStatus;
    }

    public void setTagStatus(int tagStatus) {
        this.tagStatus = tagStatus;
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

    public String getTagValue() {
        return tagValue;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }
}

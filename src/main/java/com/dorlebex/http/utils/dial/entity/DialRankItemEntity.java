package com.dorlebex.http.utils.dial.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Watch-face popularity chart: paid (vip) and free lists with download counts.
 */
public class DialRankItemEntity implements Serializable {

    public String baseUrl;
    public List<DataItem> vip;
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

    public static class Style implements Serializable {

        public int id;
        public String name;
        public String pic;
        public double price;
        public double salePrice;
        public int saleStatus;
        public long saleStart;
        public long saleEnd;
        public int keysType;
        public int tagType;
        public int tagStatus;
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
}

package com.dorlebex.hitfitpro.dial.entity;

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
    public static class DataItem implements Serializable {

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

/*
 * Holds one style variant's ids, name, relative paths, checksum, size and count as public fields
 * with accessors and no logic.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

/**
 * One variant of a watch-face style: picture and bin paths (relative), bin md5 and size, download count.
 */
public class WatchFaceStyleItemDataMessage implements Serializable {

    public int id;
    public int styleId;
    public String name;
    public String pic;
    public String bin;
    /**
     * Only stored: nothing here hashes a file or compares a hash against it.
     */
    public String binMd5;
    /**
     * A long, so sizes past the int limit of 2147483647 bytes still fit. An unset size reads as 0.
     */
    public long binSize;
    public int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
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

    public String getBin() {
        return bin;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public String getBinMd5() {
        return binMd5;
    }

    public void setBinMd5(String binMd5) {
        this.binMd5 = binMd5;
    }

    public long getBinSize() {
        return binSize;
    }

    public void setBinSize(long binSize) {
        this.binSize = binSize;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

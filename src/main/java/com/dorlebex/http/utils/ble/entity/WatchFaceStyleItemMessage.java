/*
 * Holds one style's detail as public fields with getters and setters: an int source style id, a
 * name, a double price, two booleans and a list of variants.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one style (watchface/getItem): price, ownership, like state and variants.
 */
public class WatchFaceStyleItemMessage implements Serializable {

    public int srcStyleId;
    public String name;
    /**
     * A double, so exact comparisons can fail; own and like below default to false.
     */
    public double price;
    public boolean own;
    public boolean like;
    /**
     * Holds WatchFaceStyleItemDataMessage, while WatchFaceStyleMessage holds a different item
     * type, so moving variants between the two needs a conversion.
     */
    public List<WatchFaceStyleItemDataMessage> items;

    public int getSrcStyleId() {
        return srcStyleId;
    }

    public void setSrcStyleId(int srcStyleId) {
        this.srcStyleId = srcStyleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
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

    public List<WatchFaceStyleItemDataMessage> getItems() {
        return items;
    }

    public void setItems(List<WatchFaceStyleItemDataMessage> items) {
        this.items = items;
    }
}

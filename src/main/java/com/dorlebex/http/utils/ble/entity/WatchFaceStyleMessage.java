/*
 * Holds a style's name, type, description and item list as public fields with getters and setters
 * and no logic.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The variants of a style as the detail screen keeps them.
 */
public class WatchFaceStyleMessage implements Serializable {

    public String name;
    /**
     * A String, not an int code like the type fields elsewhere, so compare it with equals.
     */
    public String styleType;
    public String description;
    /**
     * Null until set, not empty.
     */
    public List<WatchFaceStyleItem> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStyleType() {
        return styleType;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<WatchFaceStyleItem> getItems() {
        return items;
    }

    public void setItems(List<WatchFaceStyleItem> items) {
        this.items = items;
    }
}

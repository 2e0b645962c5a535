/*
 * Holds a store class: two int ids, a type code, three text fields and a list of
 * WatchFaceItemMessage. Each is exposed through a getter and setter with no logic.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A store class (category) with its watch faces.
 */
public class WatchFaceClassMessage implements Serializable {

    /**
     * id and classifyId are separate ints, and nothing here requires them to be equal.
     */
    public int id;
    public int classifyId;
    public int classifyType;
    public String title;
    public String content;
    public String description;
    /**
     * Each WatchFaceItemMessage carries its own classifyId, which is never checked against this
     * class's. The list is null, not empty, when unset.
     */
    public List<WatchFaceItemMessage> styleBriefs;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public int getClassifyType() {
        return classifyType;
    }

    public void setClassifyType(int classifyType) {
        this.classifyType = classifyType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<WatchFaceItemMessage> getStyleBriefs() {
        return styleBriefs;
    }

    public void setStyleBriefs(List<WatchFaceItemMessage> styleBriefs) {
        this.styleBriefs = styleBriefs;
    }
}

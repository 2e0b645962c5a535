/*
 * Plain serializable holder for one store tag, filled and read through public fields or the
 * matching getters and setters, with no checks or logic of its own.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A store tag grouping several classes by classifyId.
 */
public class WatchTagMessage implements Serializable {

    public int tagLibId;
    public String tagName;
    public int tagType;
    /**
     * Holds a list of class ids, not a single id. It stays null until set, and the getter returns
     * this same list object, so changes made through it change this tag.
     */
    public List<Integer> classifyId;

    public int getTagLibId() {
        return tagLibId;
    }

    public void setTagLibId(int tagLibId) {
        this.tagLibId = tagLibId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public List<Integer> getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(List<Integer> classifyId) {
        this.classifyId = classifyId;
    }
}

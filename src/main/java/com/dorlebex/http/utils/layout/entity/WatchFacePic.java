package com.dorlebex.http.utils.layout.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Base pictures of the store (picture and point paths, relative to baseUrl until joined).
 */
public class WatchFacePic implements Serializable {

    public List<String> picture;
    public List<String> point;

    public List<String> getPicture() {
        return picture;
    }

    public void setPicture(List<String> picture) {
        this.picture = picture;
    }

    public List<String> getPoint() {
        return point;
    }

    public void setPoint(List<String> point) {
        this.point = point;
    }
}

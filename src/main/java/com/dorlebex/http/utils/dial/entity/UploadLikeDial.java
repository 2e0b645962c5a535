/*
 * Two-field request body with getters and setters; both ids are ints that default to 0, so they
 * serialize as 0 when left unset.
 */
package com.dorlebex.http.utils.dial.entity;

import java.io.Serializable;

/**
 * Body of watchface/like and unlike.
 */
public class UploadLikeDial implements Serializable {

    public int projectId;
    public int styleId;

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }
}

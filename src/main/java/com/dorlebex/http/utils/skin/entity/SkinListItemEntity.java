/*
 * Describes one skin entry in the list that SkinListEntity.getList returns. It holds an id, an md5
 * string, a URL, a projectList kept as one string, and a map of name translations. Gson fills the
 * public fields by name, and fields missing from the JSON keep their defaults, null or 0.
 */
package com.dorlebex.http.utils.skin.entity;

import java.io.Serializable;
import java.util.HashMap;

public class SkinListItemEntity implements Serializable {

    public int id;
    public String md5;
    /**
     * Maps String keys to String values. It stays null if the JSON entry has no such object.
     */
    public HashMap<String, String> nameTranslation;
    public String projectList;
    public String url;

    public int getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public HashMap<String, String> getNameTranslation() {
        return nameTranslation;
    }

    public String getProjectList() {
        return projectList;
    }

    public String getUrl() {
        return url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNameTranslation(HashMap<String, String> nameTranslation) {
        this.nameTranslation = nameTranslation;
    }

    public void setProjectList(String projectList) {
        this.projectList = projectList;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Serializable record for one entry in a module's content list, holding int fields plus a JSON
 * string in resource. getLayoutReSource turns that string into a FeatureSettings object each time
 * it is called. The setters only store values and never touch the parsed form.
 */
package com.dorlebex.http.utils.layout.entity;

import be.FeatureSettings;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 模块数据列表内容
 */

public class ContentEntity implements Serializable {

    public int dataType;
    public int id;
    public int layout2Id;
    public int moduleType;
    public String resource;
    public int sequence;
    public int showType;

    /**
     * Returns null both when resource is null and when parsing throws anything, so a null result
     * does not tell which case happened.
     */
    public FeatureSettings getLayoutReSource() {
        try{
            if(resource!=null) {
                // A fresh Gson parse runs per call, so callers that need the object repeatedly
                // should keep the returned instance.
                return new Gson().fromJson(resource, FeatureSettings.class);
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return null;
    }



    public int getDataType() {
        return dataType;
    }

    public int getId() {
        return id;
    }

    public int getLayout2Id() {
        return layout2Id;
    }

    public int getModuleType() {
        return moduleType;
    }

    public String getResource() {
        return resource;
    }

    public int getSequence() {
        return sequence;
    }

    public int getShowType() {
        return showType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLayout2Id(int layout2Id) {
        this.layout2Id = layout2Id;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}

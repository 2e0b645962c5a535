/*
 * Holds one AI dial record as read from JSON: checksums and URLs for its bin and zip files, chip,
 * screen and SDK ids, timestamps, and a data string that itself contains JSON. getConfig decodes
 * that string into a list of AiConfig when asked; every other member is a plain getter or setter.
 */
package com.dorlebex.http.utils.dial.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AIDialInfoItem implements Serializable {
    private String binMd5;
    private String binUrl;
    /**
     * chipId, screenId and sdkId are kept as ints exactly as decoded; nothing in this class checks
     * them against one another.
     */
    private int chipId;
    /**
     * createTime and updateTime are longs here, whereas DialInfoBean.DataItem keeps createTime as
     * a String.
     */
    private long createTime;
    /**
     * Raw JSON text. getConfig parses it again on every call, so a setData call changes what the
     * next getConfig returns.
     */
    private String data;
    private int delStatus;
    private int id;
    private String name;
    private int screenId;
    private int sdkId;
    private long updateTime;
    private String zipMd5;
    private String zipUrl;

    /**
     * The result depends on data. Malformed JSON leaves the starting empty ArrayList in place,
     * while a null data string makes Gson return null. Callers can therefore get an empty list,
     * null or the parsed configs.
     */
    public List<AiConfig> getConfig(){
        Gson gson = new Gson();
        List<AiConfig> configs = new ArrayList<>();
        try {
            // The TypeToken keeps AiConfig as the element type so that each element is decoded
            // into that class.
            configs = gson.fromJson(this.data,new TypeToken<List<AiConfig>>() {}.getType());
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        return configs;
    }

    public String getBinMd5() {
        return binMd5;
    }

    public String getBinUrl() {
        return binUrl;
    }

    public int getChipId() {
        return chipId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getData() {
        return data;
    }

    public int getDelStatus() {
        return delStatus;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getScreenId() {
        return screenId;
    }

    public int getSdkId() {
        return sdkId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getZipMd5() {
        return zipMd5;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setBinMd5(String binMd5) {
        this.binMd5 = binMd5;
    }

    public void setBinUrl(String binUrl) {
        this.binUrl = binUrl;
    }

    public void setChipId(int chipId) {
        this.chipId = chipId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDelStatus(int delStatus) {
        this.delStatus = delStatus;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public void setSdkId(int sdkId) {
        this.sdkId = sdkId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setZipMd5(String zipMd5) {
        this.zipMd5 = zipMd5;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }
}

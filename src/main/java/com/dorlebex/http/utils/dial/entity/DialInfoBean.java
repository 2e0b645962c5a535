/*
 * Models a dial list reply as a plain bean. The data field is a list of DataItem entries, each
 * describing one dial by its bin file (size, URL, version), images, name, counts and type. Unlike
 * the BaseResponse entities, this class has no parsing step: the list is a typed field with
 * getters and setters only.
 */
package com.dorlebex.http.utils.dial.entity;

import java.io.Serializable;
import java.util.List;

import pd.BaseResult;

public class DialInfoBean extends BaseResult implements Serializable {


    /**
     * Typed directly as a list, so it is filled when the reply is deserialized; it stays null when
     * nothing sets it.
     */
    public List<DataItem> data;

    public List<DataItem> getData() {
        return data;
    }

    public void setData(List<DataItem> data) {
        this.data = data;
    }

    /**
     * Static, unlike the DataItem classes in the other dial entities, so an instance can be
     * created without an enclosing DialInfoBean.
     */
    public static class DataItem implements Serializable{
        /**
         * binSize is an int, so it holds sizes only up to Integer.MAX_VALUE.
         */
        public int binSize;
        public String binUrl;
        public int binVersion;
        /**
         * createTime is text here, while AIDialInfoItem keeps it as a long, so convert it before
         * comparing times across the two.
         */
        public String createTime;
        public String creatorId;
        public String customer;
        public String deviceImgUrl;
        public int dialNum;
        /**
         * downloadCount is a String, so convert it to a number before sorting or adding counts.
         */
        public String downloadCount;
        /**
         * hasComponent is stored as an int, not a boolean; this class gives no meaning to its
         * values.
         */
        public int hasComponent;
        public int id;
        public String imgUrl;
        public int lcd;
        public String name;
        public String previewImgUrl;
        public String toolVersion;
        public String type;

        public int getBinSize() {
            return binSize;
        }

        public void setBinSize(int binSize) {
            this.binSize = binSize;
        }

        public String getBinUrl() {
            return binUrl;
        }

        public void setBinUrl(String binUrl) {
            this.binUrl = binUrl;
        }

        public int getBinVersion() {
            return binVersion;
        }

        public void setBinVersion(int binVersion) {
            this.binVersion = binVersion;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public String getCustomer() {
            return customer;
        }

        public void setCustomer(String customer) {
            this.customer = customer;
        }

        public String getDeviceImgUrl() {
            return deviceImgUrl;
        }

        public void setDeviceImgUrl(String deviceImgUrl) {
            this.deviceImgUrl = deviceImgUrl;
        }

        public int getDialNum() {
            return dialNum;
        }

        public void setDialNum(int dialNum) {
            this.dialNum = dialNum;
        }

        public String getDownloadCount() {
            return downloadCount;
        }

        public void setDownloadCount(String downloadCount) {
            this.downloadCount = downloadCount;
        }

        public int getHasComponent() {
            return hasComponent;
        }

        public void setHasComponent(int hasComponent) {
            this.hasComponent = hasComponent;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getLcd() {
            return lcd;
        }

        public void setLcd(int lcd) {
            this.lcd = lcd;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPreviewImgUrl() {
            return previewImgUrl;
        }

        public void setPreviewImgUrl(String previewImgUrl) {
            this.previewImgUrl = previewImgUrl;
        }

        public String getToolVersion() {
            return toolVersion;
        }

        public void setToolVersion(String toolVersion) {
            this.toolVersion = toolVersion;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}

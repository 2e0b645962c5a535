/*
 * Response wrapper whose getData2 parses the inherited data payload into a list of DataItem
 * records. Each record is tied to a box by boxId and has a name, count, picture URL, probability
 * and type, plus creation and update timestamps.
 */
package com.dorlebex.http.utils.leader.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import response.BaseResponse;

public class GiftEntity extends BaseResponse implements Serializable {

    public List<DataItem> getData2(){
        try {
            // The TypeToken keeps the DataItem element type for Gson; a syntax error is printed
            // and turns into null, not an empty list.
            return new Gson().fromJson(parseStringByData(data),new TypeToken<List<DataItem>>(){}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gson fills this field by field using the JSON key names as written here, so renaming a field
     * silently stops that key from mapping.
     */
    public static class DataItem implements Serializable{

        public int boxId;
        public long createTime;
        public int delStatus;
        public int id;
        public String keysName;
        public int nums;
        public String picUrl;
        /**
         * An int, so a fractional probability in the payload makes Gson reject the whole list.
         */
        public int probability;
        public int type;
        /**
         * Both timestamps are long so they can hold values past the int range.
         */
        public long updateTime;

        public int getBoxId() {
            return boxId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getDelStatus() {
            return delStatus;
        }

        public int getId() {
            return id;
        }

        public String getKeysName() {
            return keysName;
        }

        public int getNums() {
            return nums;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getProbability() {
            return probability;
        }

        public int getType() {
            return type;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setBoxId(int boxId) {
            this.boxId = boxId;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDelStatus(int delStatus) {
            this.delStatus = delStatus;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setKeysName(String keysName) {
            this.keysName = keysName;
        }

        public void setNums(int nums) {
            this.nums = nums;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setProbability(int probability) {
            this.probability = probability;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }

}

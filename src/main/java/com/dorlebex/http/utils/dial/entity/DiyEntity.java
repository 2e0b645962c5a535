/*
 * Reads a DIY dial reply whose data is one object giving a file URL and md5 plus type, screen, SDK
 * and UI ids, and decodes it on request into DataItem.
 */
package com.dorlebex.http.utils.dial.entity;

import com.google.gson.Gson;

import java.io.Serializable;

import response.BaseResponse;

public class DiyEntity extends BaseResponse implements Serializable {


    /**
     * Any exception yields null without printing anything, so null may mean malformed JSON, data
     * that decodes to null, or a failure inside parseStringByData.
     */
    public DataItem getData2() {
        try{
            Gson gson = new Gson();
            String strData = parseStringByData(data);
            DataItem item = gson.fromJson(strData,DataItem.class);
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Not static, so each instance belongs to a DiyEntity; it has only fields with getters and
     * setters.
     */
    public class DataItem implements Serializable {

        /**
         * md5 and url arrive together in the same object; nothing here checks that the md5 matches
         * the file.
         */
        public String md5;
        /**
         * screenId and sdkId are ints, as in AIDialInfoItem; this class does not compare or
         * validate them.
         */
        public int screenId;
        public int sdkId;
        /**
         * type and uiId are kept as plain ints with no range checks.
         */
        public int type;
        public int uiId;
        public String url;

        public String getMd5() {
            return md5;
        }

        public int getScreenId() {
            return screenId;
        }

        public int getSdkId() {
            return sdkId;
        }

        public int getType() {
            return type;
        }

        public int getUiId() {
            return uiId;
        }

        public String getUrl() {
            return url;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setScreenId(int screenId) {
            this.screenId = screenId;
        }

        public void setSdkId(int sdkId) {
            this.sdkId = sdkId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUiId(int uiId) {
            this.uiId = uiId;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

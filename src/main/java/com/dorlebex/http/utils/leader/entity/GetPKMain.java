/*
 * Response wrapper whose getData2 parses the inherited data payload into one ItemData record. The
 * record holds score, box, like and win counters, timestamps, and nested lists of PKHistory and
 * PkUser entries. parseData is a holder set only through its setter, and getData2 does not fill
 * it. A caller that wants to keep the parsed record can store it there.
 */
package com.dorlebex.http.utils.leader.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.List;

import response.BaseResponse;

/**
 * 游戏首页面
 */

public class GetPKMain extends BaseResponse implements Serializable {

    public ItemData parseData;

    public ItemData getParseData() {
        return parseData;
    }

    public void setParseData(ItemData parseData) {
        this.parseData = parseData;
    }

    public ItemData getData2(){
        try {
            // A new parse runs on each call; malformed JSON is printed and yields null.
            return new Gson().fromJson(parseStringByData(data), ItemData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every field is filled by Gson from the JSON key of the same name. Keys absent from the
     * payload leave ints and longs at zero and references at null.
     */
    public static class ItemData implements Serializable{

        public int boxNums;
        /**
         * Declared as List<Object>, so Gson fills it with untyped maps, lists, strings and Double
         * numbers rather than instances of a typed class.
         */
        public List<Object> boxes;
        public int count;
        /**
         * Kept as long, unlike the int counters, so values beyond the int range still parse.
         */
        public long createTime;
        public int delStatus;
        public int id;
        public int likeNums;
        /**
         * The PKHistory element type is taken from the generic field declaration, so records
         * arrive as typed objects.
         */
        public List<PKHistory> pkRecords;
        public List<PkUser> pkWebUser;
        public int score;
        /**
         * Held as a String, so a JSON number under this key is read back by Gson as its text
         * rather than rejected.
         */
        public String totalKeys;
        public int totalScore;
        public long updateTime;
        public int userId;
        public int webId;
        public int winNums;

        public int getBoxNums() {
            return boxNums;
        }

        /**
         * Returns the live list rather than a copy, so changes made by callers affect this record.
         */
        public List<Object> getBoxes() {
            return boxes;
        }

        public int getCount() {
            return count;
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

        public int getLikeNums() {
            return likeNums;
        }

        public List<PKHistory> getPkRecords() {
            return pkRecords;
        }

        public List<PkUser> getPkWebUser() {
            return pkWebUser;
        }

        public int getScore() {
            return score;
        }

        public String getTotalKeys() {
            return totalKeys;
        }

        public int getTotalScore() {
            return totalScore;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public int getUserId() {
            return userId;
        }

        public int getWebId() {
            return webId;
        }

        public int getWinNums() {
            return winNums;
        }

        public void setBoxNums(int boxNums) {
            this.boxNums = boxNums;
        }

        public void setBoxes(List<Object> boxes) {
            this.boxes = boxes;
        }

        public void setCount(int count) {
            this.count = count;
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

        public void setLikeNums(int likeNums) {
            this.likeNums = likeNums;
        }

        public void setPkRecords(List<PKHistory> pkRecords) {
            this.pkRecords = pkRecords;
        }

        public void setPkWebUser(List<PkUser> pkWebUser) {
            this.pkWebUser = pkWebUser;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setTotalKeys(String totalKeys) {
            this.totalKeys = totalKeys;
        }

        public void setTotalScore(int totalScore) {
            this.totalScore = totalScore;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setWebId(int webId) {
            this.webId = webId;
        }

        public void setWinNums(int winNums) {
            this.winNums = winNums;
        }
    }
}

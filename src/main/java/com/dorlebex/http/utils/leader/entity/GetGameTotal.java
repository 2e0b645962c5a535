/*
 * Response wrapper that parses the inherited data payload into a list of DataItem game records via
 * getData2. Each record carries ids, names, picture URLs, a description, a download figure and a
 * nested list of DataGameSkin entries, all filled by Gson from matching JSON keys.
 */
package com.dorlebex.http.utils.leader.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import response.BaseResponse;

/**
 * 获取游戏列表
 */

public class GetGameTotal extends BaseResponse implements Serializable {

    public List<DataItem> getData2(){
        try {
            // On malformed JSON the error is printed and null is returned, not an empty list.
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<DataItem>>(){}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Field names must match the JSON keys exactly, since Gson maps them by name and no
     * annotations rename them here.
     */
    public static class DataItem implements Serializable{

        public String description;
        /**
         * Parsed as an int, so a JSON value with a fraction or beyond int range makes the whole
         * list parse fail.
         */
        public int downloadData;
        public int gameId;
        public String gameName;
        public String gamePic;
        /**
         * Stays null when the JSON omits gameSkins, so check it before iterating.
         */
        public List<DataGameSkin> gameSkins;
        public String picUrl;

        public String getDescription() {
            return description;
        }

        public int getDownloadData() {
            return downloadData;
        }

        public int getGameId() {
            return gameId;
        }

        public String getGameName() {
            return gameName;
        }

        public String getGamePic() {
            return gamePic;
        }

        public List<DataGameSkin> getGameSkins() {
            return gameSkins;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDownloadData(int downloadData) {
            this.downloadData = downloadData;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public void setGamePic(String gamePic) {
            this.gamePic = gamePic;
        }

        public void setGameSkins(List<DataGameSkin> gameSkins) {
            this.gameSkins = gameSkins;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }


}

/*
 * Serializable holder for one game entry: its name, description, download count, image and link
 * URLs, type, a flag value, whether the watch supports it, and its skins as DataGameSkin objects.
 * Every field is public and also has a plain getter and setter, so callers can use either. No
 * method validates or derives anything.
 */
package com.dorlebex.hitfitpro.game.entity;

import com.dorlebex.http.utils.leader.entity.DataGameSkin;

import java.io.Serializable;
import java.util.List;

public class GameEntity implements Serializable {
    public String description;       // 游戏描述
    public int downloadData;         // 下载数量
    public int flag;
    public String gameName;          // 游戏名称
    /**
     * Stays null until set. getGameSkins returns this same list, so a caller's edits to it show up
     * in the entity.
     */
    public List<DataGameSkin> gameSkins; // 游戏皮肤列表
    public boolean hasWatch;         // 手表是否支持该游戏
    public String picUrl;            // 游戏图片URL
    public int type;                 // 游戏类型
    public String url;

    public GameEntity() {

    }

    /**
     * Stores imgUrl in url, not picUrl. picUrl, gameName and the other unset fields keep their
     * Java defaults (null, 0, false) until set.
     */
    public GameEntity( String imgUrl, int type,int flag) {
        this.url = imgUrl;
        this.type = type;
        this.flag = flag;
    }

    // Getters and Setters
    public String getDescription() {
        return description;
    }

    public int getDownloadData() {
        return downloadData;
    }

    public int getFlag() {
        return flag;
    }

    public String getGameName() {
        return gameName;
    }

    public List<DataGameSkin> getGameSkins() {
        return gameSkins;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHasWatch() {
        return hasWatch;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadData(int downloadData) {
        this.downloadData = downloadData;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameSkins(List<DataGameSkin> gameSkins) {
        this.gameSkins = gameSkins;
    }

    public void setHasWatch(boolean hasWatch) {
        this.hasWatch = hasWatch;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

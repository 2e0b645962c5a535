/*
 * Holds the data for one watch face: identifiers (id, styleId, bluetoothId, classifyId, history),
 * the binary's size, URL and MD5, preview image URLs, and flags for AI and DIY variants. Some
 * fields are public and others private, but each has a getter and setter that only read or assign
 * it, so a direct field write and a setter call have the same effect. Nothing is validated or
 * defaulted, so missing strings stay null and numbers stay 0.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

public class WatchFaceStyleItem implements Serializable {
    /**
     * id is separate from styleId; DialHistoryItem has styleId but no id, so copying a history
     * item into this class leaves id at 0 unless it is set.
     */
    private int id;
    private String name;
    public int tagType;
    private int rawable;
    private String rawablePath;
    public int history;
    public int styleId;
    private int count;
    public int bluetoothId;
    public int dialType;
    public int classifyId;
    /**
     * A long, matching time and binSize in DialHistoryItem, so values can be copied between the
     * two classes without narrowing.
     */
    public long time;
    public long binSize;    // 表盘二进制文件大小
    private String binUrl;    // 表盘二进制文件下载链接
    private String binMd5;    // 表盘二进制文件md5
    /**
     * These boolean fields keep the is prefix while their accessors are isAI/setAI, isDiy/setDiy
     * and isNewDiy/setNewDiy. A JavaBeans-based mapper therefore sees properties named AI, diy and
     * newDiy, whereas a field-based one such as Gson uses isAI, isDiy and isNewDiy as keys.
     */
    private boolean isAI;
    private boolean isDiy;
    private boolean isNewDiy;
    private String picUrl;
    private String picUrl2;
    private String originalPic;//原图
    private String colour;//颜色
    private String volume;//音量信息

    public String getBinMd5() {
        return binMd5;
    }

    public long getBinSize() {
        return binSize;
    }

    public String getBinUrl() {
        return binUrl;
    }

    public int getBluetoothId() {
        return bluetoothId;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public String getColour() {
        return colour;
    }

    public int getCount() {
        return count;
    }

    public int getDialType() {
        return dialType;
    }

    public int getHistory() {
        return history;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOriginalPic() {
        return originalPic;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPicUrl2() {
        return picUrl2;
    }

    public int getRawable() {
        return rawable;
    }

    public String getRawablePath() {
        return rawablePath;
    }

    public int getStyleId() {
        return styleId;
    }

    public int getTagType() {
        return tagType;
    }

    public long getTime() {
        return time;
    }

    public String getVolume() {
        return volume;
    }

    public boolean isAI() {
        return isAI;
    }

    public boolean isDiy() {
        return isDiy;
    }

    public boolean isNewDiy() {
        return isNewDiy;
    }

    public void setAI(boolean AI) {
        isAI = AI;
    }

    public void setBinMd5(String binMd5) {
        this.binMd5 = binMd5;
    }

    public void setBinSize(long binSize) {
        this.binSize = binSize;
    }

    public void setBinUrl(String binUrl) {
        this.binUrl = binUrl;
    }

    public void setBluetoothId(int bluetoothId) {
        this.bluetoothId = bluetoothId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDialType(int dialType) {
        this.dialType = dialType;
    }

    public void setDiy(boolean diy) {
        isDiy = diy;
    }

    public void setHistory(int history) {
        this.history = history;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewDiy(boolean newDiy) {
        isNewDiy = newDiy;
    }

    public void setOriginalPic(String originalPic) {
        this.originalPic = originalPic;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPicUrl2(String picUrl2) {
        this.picUrl2 = picUrl2;
    }

    public void setRawable(int rawable) {
        this.rawable = rawable;
    }

    public void setRawablePath(String rawablePath) {
        this.rawablePath = rawablePath;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}

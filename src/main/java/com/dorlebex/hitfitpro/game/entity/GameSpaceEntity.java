/*
 * Serializable value object for one game type: how many skins it has, a one-byte flag written to
 * the bin file, and the space the game itself takes. The four fields are set through the
 * constructor or the setters and read back unchanged.
 */
package com.dorlebex.hitfitpro.game.entity;

import java.io.Serializable;

/**
 * 游戏空间
 */
public class GameSpaceEntity implements Serializable {
    /**
     * 游戏类型
     */
    public int gameType;
    /**
     * 游戏皮肤数量
     */
    public int skinNum;
    /**
     * bin文件的用uint8写入的标志位
     */
    public byte binFlag;
    /**
     * 游戏本身所占空间
     */
    public int spaceSize;

    public GameSpaceEntity(int gameType, int skinNum, byte binFlag, int spaceSize) {
        this.gameType = gameType;
        this.skinNum = skinNum;
        // binFlag is a signed byte, so a uint8 such as 200 reads back as -56. Use getBinFlag() &
        // 0xFF to get 200 again.
        this.binFlag = binFlag;
        this.spaceSize = spaceSize;
    }

    public GameSpaceEntity() {
    }

    // Getters and setters for each field
    public byte getBinFlag() {
        return binFlag;
    }

    public int getGameType() {
        return gameType;
    }

    public int getSkinNum() {
        return skinNum;
    }

    public int getSpaceSize() {
        return spaceSize;
    }

    public void setBinFlag(byte binFlag) {
        this.binFlag = binFlag;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setSkinNum(int skinNum) {
        this.skinNum = skinNum;
    }

    public void setSpaceSize(int spaceSize) {
        this.spaceSize = spaceSize;
    }
}

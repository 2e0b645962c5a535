/*
 * Describes the room one game takes on the watch, built either empty with setters or in one step
 * with the four-argument constructor in field order.
 */
package com.dorlebex.ble.sdk.ht.entity;

/** Space of one game on the watch: type, skin count, bin flag, size in bytes. */
public class HTGameSpace {
    private int gameType;
    private int skinNum;
    /**
     * Stored as a byte, so the flag can only hold -128 to 127.
     */
    private byte binFlag;
    /**
     * A byte count held in an int, so at most 2147483647 bytes, just under 2 GiB.
     */
    private int spaceSize;

    public HTGameSpace() {
    }

    /**
     * Stores each argument as given; nothing is checked.
     */
    public HTGameSpace(int gameType, int skinNum, byte binFlag, int spaceSize) {
        this.gameType = gameType;
        this.skinNum = skinNum;
        this.binFlag = binFlag;
        this.spaceSize = spaceSize;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getSkinNum() {
        return skinNum;
    }

    public void setSkinNum(int skinNum) {
        this.skinNum = skinNum;
    }

    public byte getBinFlag() {
        return binFlag;
    }

    public void setBinFlag(byte binFlag) {
        this.binFlag = binFlag;
    }

    public int getSpaceSize() {
        return spaceSize;
    }

    public void setSpaceSize(int spaceSize) {
        this.spaceSize = spaceSize;
    }

    @Override
    public String toString() {
        return "HTGameSpace{gameType=" + gameType + ", skinNum=" + skinNum + ", binFlag=" + binFlag + ", spaceSize=" + spaceSize + "}";
    }
}

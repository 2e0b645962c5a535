/*
 * Flat record of one skin, with public fields and matching accessors. It only carries values and
 * checks none of them, including whether binMd5 matches any bytes.
 */
package com.dorlebex.http.utils.leader.entity;

import java.io.Serializable;

/**
 * A game skin: absolute binUrl, md5 of the decrypted bin, preview picture.
 */
public class DataGameSkin implements Serializable {

    /**
     * id names the skin itself, while gameId and binId point at its game and its bin; all three
     * are 0 when unset.
     */
    public int id;
    public int gameId;
    public int binId;
    public String binUrl;
    /**
     * Kept as a String, so comparing it with a computed digest depends on matching its letter case
     * and hex layout.
     */
    public String binMd5;
    public String skinPic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getBinId() {
        return binId;
    }

    public void setBinId(int binId) {
        this.binId = binId;
    }

    public String getBinUrl() {
        return binUrl;
    }

    public void setBinUrl(String binUrl) {
        this.binUrl = binUrl;
    }

    public String getBinMd5() {
        return binMd5;
    }

    public void setBinMd5(String binMd5) {
        this.binMd5 = binMd5;
    }

    public String getSkinPic() {
        return skinPic;
    }

    public void setSkinPic(String skinPic) {
        this.skinPic = skinPic;
    }
}

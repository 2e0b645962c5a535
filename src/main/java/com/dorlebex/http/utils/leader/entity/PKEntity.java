/*
 * Four int fields with getters and setters; each defaults to 0, so an unset field is serialized as
 * 0 rather than left out.
 */
package com.dorlebex.http.utils.leader.entity;

import java.io.Serializable;

/**
 * Body of the PK start call.
 */
public class PKEntity implements Serializable {

    /**
     * gameType and pkType are codes whose values this class neither lists nor checks.
     */
    public int gameType;
    public int pkId;
    public int pkType;
    public int userId;

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public int getPkType() {
        return pkType;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}

/*
 * Three-field record of a past match with plain accessors. The boolean getter uses the "is"
 * prefix, so bean tools see a property named win.
 */
package com.dorlebex.http.utils.leader.entity;

import java.io.Serializable;

/**
 * One past PK of the user.
 */
public class PKHistory implements Serializable {

    public int gameType;
    /**
     * A long that defaults to 0 when absent.
     */
    public long startTime;
    public boolean win;

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isWin() {
        return win;
    }

    public void setWin(boolean win) {
        this.win = win;
    }
}

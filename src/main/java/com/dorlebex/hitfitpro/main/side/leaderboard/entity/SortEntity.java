package com.dorlebex.hitfitpro.main.side.leaderboard.entity;

import java.io.Serializable;

/**
 * The last known rank (sort) of a user in a game leaderboard of one area type, with its trend and
 * the time it was stored.
 */
public class SortEntity implements Serializable {

    public String userId;
    public int gameType;
    public int areaType;
    public int sort;
    public int trend;
    public long time;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getAreaType() {
        return areaType;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getTrend() {
        return trend;
    }

    public void setTrend(int trend) {
        this.trend = trend;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

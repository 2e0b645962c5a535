/*
 * A plain holder for one game's ranking, filled field by field after the no-arg constructor; which
 * int stands for up, down or same is set by the code that fills trend, not here.
 */
package com.dorlebex.ble.sdk.ht.entity;

/** Rank of the user in one game: game type, rank, trend (up/down/same). */
public class GameRankEntity {
    private int gameType;
    private int rank;
    private int trend;

    public GameRankEntity() {
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getTrend() {
        return trend;
    }

    public void setTrend(int trend) {
        this.trend = trend;
    }

    @Override
    public String toString() {
        return "GameRankEntity{gameType=" + gameType + ", rank=" + rank + ", trend=" + trend + "}";
    }
}

/*
 * Holds one game result, built either empty and filled by setters or in one step through the
 * five-argument constructor, whose parameters follow the field order.
 */
package com.dorlebex.ble.sdk.ht.entity;

/** A game record: type, duration (s), score, level, time played (ms). */
public class HTGameData {
    private int type;
    /**
     * Seconds, so 90 means a game of a minute and a half.
     */
    private int duration;
    private int score;
    private int level;
    /**
     * Milliseconds need a long: an int would overflow after 2^31 ms, which is about 24.8 days.
     */
    private long timestamp;

    public HTGameData() {
    }

    /**
     * Copies each argument straight into its field with no checking.
     */
    public HTGameData(int type, int duration, int score, int level, long timestamp) {
        this.type = type;
        this.duration = duration;
        this.score = score;
        this.level = level;
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "HTGameData{type=" + type + ", duration=" + duration + ", score=" + score + ", level=" + level + ", timestamp=" + timestamp + "}";
    }
}

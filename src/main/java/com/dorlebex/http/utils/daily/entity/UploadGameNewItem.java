/*
 * Outer wrapper holding a list of DataItem records; each record is a flat set of public fields
 * with getters and setters and no logic. UploadGameItem reuses DataItem as the element type of the
 * upload reply, so changing its fields changes both the request and the reply.
 */
package com.dorlebex.http.utils.daily.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Watch-game scores to upload (data/uploadGameDetail sends datas as the body).
 */
public class UploadGameNewItem implements Serializable {

    /**
     * Null until set; the getter returns the list itself, not a copy.
     */
    public List<DataItem> datas;

    public List<DataItem> getDatas() {
        return datas;
    }

    public void setDatas(List<DataItem> datas) {
        this.datas = datas;
    }

    /**
     * Static nested, so it can be built and serialized without an outer instance.
     */
    public static class DataItem implements Serializable {

        public int projectId;
        public int userId;
        public int duration;
        /**
         * A long, so it holds values past the int limit of 2147483647. The other six fields are
         * ints that default to 0.
         */
        public long startTime;
        public int level;
        public int score;
        public int type;

        public int getProjectId() {
            return projectId;
        }

        public void setProjectId(int projectId) {
            this.projectId = projectId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}

/*
 * Describes one entry of the config list in AppInfo: an id and a type plus a nested DataItem of
 * settings. DataItem stores strings and lists exactly as parsed, and its only derived answer is
 * isOpen, which reads status as a flag. All accessors read or assign fields directly with no
 * defaults, so any field missing from the source stays null or 0.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;
import java.util.List;

public class WatchConfig implements Serializable {
    public int id;
    public int type;
    public DataItem config;

    public DataItem getConfig() {
        return config;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setConfig(DataItem config) {
        this.config = config;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Static nested and Serializable, so it can be created by Gson or written through Java
     * serialization without a WatchConfig around it; start, end, interval and status are kept as
     * strings, not numbers.
     */
    public static class DataItem implements Serializable {
        public String end;
        public String interval;
        public String start;
        public String status;
        public String pass;
        public int total;
        public int type;
        public int mode;
        public List<Integer> supTy;
        public List<Integer> watTy;
        public List<String> pic;

        public String getEnd() {
            return end;
        }

        public String getInterval() {
            return interval;
        }

        public int getMode() {
            return mode;
        }

        public String getPass() {
            return pass;
        }

        public List<String> getPic() {
            return pic;
        }

        public String getStart() {
            return start;
        }

        public String getStatus() {
            return status;
        }

        public List<Integer> getSupTy() {
            return supTy;
        }

        public int getTotal() {
            return total;
        }

        public int getType() {
            return type;
        }

        public List<Integer> getWatTy() {
            return watTy;
        }

        /**
         * Treats status as on unless it is null, empty or exactly "0". The test is a plain string
         * comparison, so "1" and "2" give true, "0" gives false, and "00" or " " also give true.
         */
        public boolean isOpen() {
            if(status != null && !status.equals("") && !status.equals("0")) {
                return true;
            } else {
                return false;
            }
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public void setInterval(String interval) {
            this.interval = interval;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setPass(String pass) {
            this.pass = pass;
        }

        public void setPic(List<String> pic) {
            this.pic = pic;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSupTy(List<Integer> supTy) {
            this.supTy = supTy;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setWatTy(List<Integer> watTy) {
            this.watTy = watTy;
        }
    }
}

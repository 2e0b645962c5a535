/*
 * Mutable holder for one Date, three int values and an enabled flag, with a plain getter and
 * setter for each and no checks.
 */
package app.model4;

import java.util.Date;

public class SyncRecord {

    /**
     * Stored and returned by reference, so a caller that changes the Date after setUpdateTime also
     * changes this record.
     */
    public Date updateTime;//上次更新时间
    public int count;
    public int total;
    public int index;
    /**
     * Until the setters run, the flag is false, the ints are 0 and updateTime is null.
     */
    public boolean enabled;

    public Date getUpdateTime() {
        return updateTime;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public int getIndex() {
        return index;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

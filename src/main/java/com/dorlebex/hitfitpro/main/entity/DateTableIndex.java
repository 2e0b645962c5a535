package com.dorlebex.hitfitpro.main.entity;

/**
 * One entry of a watch date index table (commands 0x62, 0x6A, 0x6B): the date and the first/last record index stored
 * for it. Parsed by Gson from the sync JSON; each table has its own subclass.
 */
public abstract class DateTableIndex {

    private int year;
    private int month;
    private int day;
    private int start_index;
    private int end_index;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getStart_index() {
        return start_index;
    }

    public void setStart_index(int start_index) {
        this.start_index = start_index;
    }

    public int getEnd_index() {
        return end_index;
    }

    public void setEnd_index(int end_index) {
        this.end_index = end_index;
    }

    /** The subclass's name, as toString prints it. */
    protected abstract String tableName();

    @Override
    public String toString() {
        return tableName() + "{" + year + "-" + month + "-" + day + ", " + start_index + ".." + end_index + "}";
    }
}

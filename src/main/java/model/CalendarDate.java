/*
 * Holds a calendar day as three public int fields with plain accessors, and is Serializable so
 * instances can be passed or stored with Java serialization.
 */
package model;

import java.io.Serializable;

/** A calendar day; month runs 1-12. */
public class CalendarDate implements Serializable {

    public int year;
    public int month;
    public int day;

    public int getYear() {
        return year;
    }

    /**
     * The setters store any value unchecked, so month 0 or day 32 is kept as given.
     */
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
}

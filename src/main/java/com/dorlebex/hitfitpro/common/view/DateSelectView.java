/*
 * Lays out three equal-width wheels for year, month and day and keeps their lists consistent with
 * each other and with today. A settled year wheel calls setMonths, which rebuilds the months for
 * that year and then calls setDays, which rebuilds the days. curYear is written before setDays
 * reads it, so the year must always be set first. The wheels stay empty until setRange or setDate
 * fills the years. setDate drives the chain itself because selecting a value on a wheel does not
 * fire its listener.
 */
package com.dorlebex.hitfitpro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.LinearLayout;

import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Year, month and day wheels for picking a date up to today. A year change rebuilds the months, a
 * month change rebuilds the days; the picked date is read through getCurYear/Month/Day (month
 * 1-12).
 */
public class DateSelectView extends LinearLayout {

    /**
     * Wheels in index order year, month, day; the listeners and every method here rely on that
     * order.
     */
    public List<TextScrollView> scrollViews = new ArrayList<>();
    /**
     * (value, label) pairs; months carry names from string resources as labels while their value
     * stays 1-12.
     */
    public List<Pair<Integer, String>> yearList = new ArrayList<>();
    public List<Pair<Integer, String>> monthList = new ArrayList<>();
    public List<Pair<Integer, String>> dayList = new ArrayList<>();
    public int curYear;
    public int curMonth;
    public int curDay;
    /**
     * Taken once at construction, so a view kept alive past midnight keeps the old day as its
     * upper limit.
     */
    public int todayYear;
    public int todayMonth;
    public int todayDay;
    /**
     * Inclusive bounds of yearList; the defaults match setRange(0, 100).
     */
    public int minYear;
    public int maxYear;

    public DateSelectView(Context context) {
        this(context, null);
    }

    public DateSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        Calendar today = Calendar.getInstance();
        todayYear = today.get(Calendar.YEAR);
        todayMonth = today.get(Calendar.MONTH) + 1;
        todayDay = today.get(Calendar.DAY_OF_MONTH);
        curYear = todayYear;
        curMonth = todayMonth;
        curDay = todayDay;
        minYear = todayYear - 100;
        maxYear = todayYear;
        for (int i = 0; i < 3; i++) {
            TextScrollView view = new TextScrollView(context);
            view.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            scrollViews.add(view);
            addView(view);
        }
        // Listeners receive the pair's value, so month and day arrive as numbers, not as their
        // labels.
        scrollViews.get(0).setOnScrollListener((value, text) -> setMonths(value));
        scrollViews.get(1).setOnScrollListener((value, text) -> setDays(value));
        scrollViews.get(2).setOnScrollListener((value, text) -> curDay = value);
    }

    /**
     * The years offered: from maxOffset years back (or from year maxOffset itself when it is a
     * calendar year such as 1900) up to minOffset years back.
     */
    public void setRange(int minOffset, int maxOffset) {
        // Example with minOffset 18 and maxOffset 80: years run from todayYear - 80 to todayYear -
        // 18. A negative minOffset counts as 0, so no future year is offered.
        maxYear = todayYear - Math.max(0, minOffset);
        minYear = maxOffset >= 1000 ? maxOffset : todayYear - maxOffset;
        // An inverted range, such as minOffset 10 with maxOffset 5, collapses to the single year
        // maxYear.
        if (minYear > maxYear) {
            minYear = maxYear;
        }
        yearList.clear();
        for (int y = minYear; y <= maxYear; y++) {
            yearList.add(new Pair<>(y, String.valueOf(y)));
        }
        scrollViews.get(0).setList(yearList);
        // The previous year is kept when it still fits, else it is pulled to the nearest end.
        // refresh then reports it, which rebuilds months and days through the year listener.
        scrollViews.get(0).selectValue(Math.max(minYear, Math.min(maxYear, curYear)));
        scrollViews.get(0).refresh();
    }

    /**
     * Moves the wheels to the date (month 1-12), kept within the offered range.
     */
    public void setDate(int year, int month, int day) {
        // Without a range the year list would be empty and nothing below could be selected.
        if (yearList.isEmpty()) {
            setRange(0, 100);
        }
        curYear = Math.max(minYear, Math.min(maxYear, year));
        scrollViews.get(0).selectValue(curYear);
        setMonths(curYear);
        // If the month is not offered, e.g. a later month of the current year, the wheel keeps its
        // position and the days follow that month instead.
        scrollViews.get(1).selectValue(month);
        setDays(scrollViews.get(1).getCurIndex() < monthList.size()
                ? monthList.get(scrollViews.get(1).getCurIndex()).first : month);
        scrollViews.get(2).selectValue(day);
        // When the day is past the last offered day, the wheel position decides curDay.
        curDay = dayList.isEmpty() ? day : dayList.get(scrollViews.get(2).getCurIndex()).first;
    }

    public final void setMonths(int year) {
        curYear = year;
        // The current year stops at this month; e.g. in March only January to March are listed.
        int last = year == todayYear ? todayMonth : 12;
        int index = scrollViews.get(1).getCurIndex();
        monthList.clear();
        for (int m = 1; m <= last; m++) {
            monthList.add(new Pair<>(m, getMonthName(m)));
        }
        scrollViews.get(1).setList(monthList);
        // setList already clamped the index, but a month that vanished (say November when
        // switching to a current year that has reached only March) sends the wheel back to January
        // rather than the nearest month.
        if (index >= monthList.size()) {
            scrollViews.get(1).resetIndex();
        }
        // monthList is never empty here, since last is at least 1.
        setDays(monthList.get(scrollViews.get(1).getCurIndex()).first);
        scrollViews.get(1).invalidate();
    }

    public final void setDays(int month) {
        curMonth = month;
        // Relies on curYear having been set by setMonths or setDate before this call.
        int last = daysInMonth(curYear, month);
        if (curYear == todayYear && month == todayMonth) {
            last = todayDay;
        }
        int index = scrollViews.get(2).getCurIndex();
        dayList.clear();
        for (int d = 1; d <= last; d++) {
            dayList.add(new Pair<>(d, String.valueOf(d)));
        }
        scrollViews.get(2).setList(dayList);
        // A day that no longer exists moves to the month's last day; e.g. 31 becomes 28 when
        // switching to February of a non-leap year.
        if (index >= dayList.size()) {
            scrollViews.get(2).setValue(dayList.size() - 1);
        }
        curDay = dayList.get(scrollViews.get(2).getCurIndex()).first;
        scrollViews.get(2).invalidate();
    }

    public static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the time fields taken from now, so only year, month and day 1 decide the
        // result. The month goes from 1-12 to Calendar's 0-11, and getActualMaximum counts 29 for
        // a leap February.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public final String getMonthName(int month) {
        int[] ids = {R.string.common_jan, R.string.common_feb, R.string.common_mar, R.string.common_apr,
                R.string.common_may, R.string.common_jun, R.string.common_jul, R.string.common_aug,
                R.string.common_sep, R.string.common_oct, R.string.common_nov, R.string.common_dec};
        // Out-of-range months are clamped, so 0 gives January and 13 gives December instead of an
        // array index error.
        return getContext().getString(ids[Math.max(1, Math.min(12, month)) - 1]);
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }
}

/*
 * A month-and-day picker built from three scroll wheels kept in scrollViews: index 0 holds years
 * and is hidden, index 1 holds months and index 2 holds days. Scrolling the year wheel rebuilds
 * the month list, and scrolling the month wheel rebuilds the day list for curYear. The day wheel
 * stores the day and reports the full date to the listener. setYearRange must be called first to
 * fill the years and months, and setInitialSelection defers the starting positions to each wheel's
 * init callback.
 */
package com.dorlebex.hitfitpro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.LinearLayout;

import com.dorlebex.wowmewear.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateNoYearSelectView extends LinearLayout {
    public Context context;
    public List<TextScrollView> scrollViews;
    public List<Pair<Integer, String>> yearList;
    public List<Pair<Integer, String>> monthList;
    public List<Pair<Integer, String>> dayList;
    /**
     * Mode 0 lists every day of a month, and mode 1 starts the current month at today's day. Any
     * other value gives the day range {0, 0}.
     */
    public int mode = 0;              //0 YYYYMMdd 1 YYYYMMdd (大于等于今日)
    /**
     * Lets the first day-wheel callback after a listener is set pass without notifying. The flag
     * clears only while a listener exists.
     */
    public boolean ignoreScroll = true;

    public int curYear;
    public int curMonth;
    public int curDay;
    /**
     * Today's date is read once in the constructor and stays fixed for the view's lifetime.
     */
    public int todayYear;   //今日年份
    public int todayMonth;  //今日月份
    public int todayDay;    //今日几日

    public DateNoYearSelectView(Context context) {
        this(context, null);
    }

    public DateNoYearSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateNoYearSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        yearList = new ArrayList<>();
        monthList = new ArrayList<>();
        dayList = new ArrayList<>();


        todayYear = getTodayYear();
        todayMonth = getTodayMonth();
        todayDay = getTodayDay();


        scrollViews = new ArrayList<TextScrollView>() {{
            add(new TextScrollView(context));
            add(new TextScrollView(context));
            add(new TextScrollView(context));
        }};
        // Zero width with equal weight gives each wheel an equal share of the row.
        for (int i = 0; i < scrollViews.size(); i++) {  //设置重力
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, LayoutParams.MATCH_PARENT, 1f);
            scrollViews.get(i).setLayoutParams(layoutParams);
        }
        // The wheels are added as month, day, year, so they appear left to right in that order.
        // setYearRange later hides the year wheel.
        this.addView(scrollViews.get(1));
        this.addView(scrollViews.get(2));
        this.addView(scrollViews.get(0));

        // The first callback argument is treated as the year value.
        scrollViews.get(0).setOnScrollListener((index, text) -> {
            onMonthScrolled(index, text);
        });  // 年滚轮监听
        scrollViews.get(1).setOnScrollListener((index, text) -> {
            refreshDays(index, text);
        });  // 月滚轮监听
        scrollViews.get(2).setOnScrollListener((index, text) -> {
            onDayScrolled(index, text);
        });  // 日滚轮监听
    }






    /**
     * 年份滚轮
     */
    private void onMonthScrolled(int year, String text) {
        setMonth(year);
    }

    private String getTodayDateStr() {
        Date date = new Date(System.currentTimeMillis());
        // Locale.US keeps the digits ASCII, so the Integer.parseInt calls below succeed whatever
        // the device language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return simpleDateFormat.format(date);
    }

    //获得今年
    private int getTodayYear() {
        String dateStr = getTodayDateStr();
        String[] split = dateStr.split("-");
        // split[0] is the year from the yyyy-MM-dd pattern. The next two methods take parts 1 and
        // 2 the same way, each formatting the current time again.
        return Integer.parseInt(split[0]);
    }

    //获得今月
    private int getTodayMonth() {
        String dateStr = getTodayDateStr();
        String[] split = dateStr.split("-");
        return Integer.parseInt(split[1]);
    }
    private int getTodayDay() {
        String dateStr = getTodayDateStr();
        String[] split = dateStr.split("-");
        return Integer.parseInt(split[2]);
    }


    //设置月份范围
    private void setMonth(int year) {
        // The wheel position is read before the list is replaced so it can be kept while still in
        // range.
        int index = scrollViews.get(1).getCurIndex();
        // curYear is set here, and refreshDays uses it for month lengths, so February's length
        // depends on the year that last reached setMonth.
        curYear = year;
        int[] range = getMonthRange(year);
        monthList.clear();
        for (int i = range[0]; i <= range[1]; i++)
            monthList.add(new Pair(i, getMonthName(i)));
        scrollViews.get(1).setList(monthList);
        // An index equal to or past the new list size is reset instead of being left beyond the
        // list.
        if (monthList.size() <= index)
            scrollViews.get(1).resetIndex();
        scrollViews.get(1).refresh();
    }






    /**
     * 日滚轮
     */
    private void onDayScrolled(int day, String text) {
        curDay = day;
        // Only this branch touches ignoreScroll, so the call that gets skipped is the first one
        // made after a listener is set.
        if (listener != null) {
            if (ignoreScroll)
                ignoreScroll = false;
            else
                listener.onDateChanged(curYear, curMonth, curDay);
        }
    }

    //刷新日
    private void refreshDays(int month, String text) {
        // Example: the day wheel sits at index 30 (the 31st) and a 30-day month is chosen. The new
        // list has size 30, and 30 <= 30 resets the index.
        int index = scrollViews.get(2).getCurIndex();
        curMonth = month;
        int[] range = getDayRange(curYear, month);
        dayList.clear();
        for (int i = range[0]; i <= range[1]; i++)
            dayList.add(new Pair(i, "" + i));
        scrollViews.get(2).setList(dayList);
        if (dayList.size() <= index)
            scrollViews.get(2).resetIndex();
        scrollViews.get(2).refresh();
    }








    /**
     * Always 1 to 12, whatever the year.
     */
    public final int[] getMonthRange(int year) {
        int start = 1;
        int end = 12;

        return new int[]{start, end};
    }

    // 添加对年月的监听
    public OnDateChangeListener listener;

    public interface OnDateChangeListener {
        public void onDateChanged(int year, int month, int day);
    }

    public void setOnScrollListener(OnDateChangeListener listener) {
        this.listener = listener;
    }



    //根据年月设置日的范围
    public final int[] getDayRange(int year, int month) {
        // Starting at 0 means a mode other than 0 or 1 returns {0, 0}, and refreshDays then adds
        // day 0 as the only entry.
        int dayStart = 0, dayEnd = 0;
        if (mode == 0) {
            dayStart = 1;
            dayEnd = getDaysInMonth(year, month);
        } else if (mode == 1) {
            dayEnd = getDaysInMonth(year, month);
            // Example in mode 1: if today is the 12th of a 30-day current month, the range is {12,
            // 30}. Any other month starts at 1.
            if (year == todayYear && month == todayMonth) {
                dayStart = todayDay;
            } else {
                dayStart = 1;
            }
        }
        return new int[]{dayStart, dayEnd};
    }



    public final int getDaysInMonth(int year, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                if (isLeapYear(year))
                    return 29;
                else
                    return 28;
            default:
                // A month outside 1 to 12 has 0 days, so mode 0 returns {1, 0} and the day list
                // ends up empty.
                return 0;  // 用于处理月份不正确的情况
        }
    }







    public final boolean isLeapYear(int year) {
        // Gregorian rule: a year is leap if divisible by 4 but not by 100, or divisible by 400. A
        // year divisible by 100 but not by 400 is not leap.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }


    public final String getMonthName(int month) {
        int[] ids = {R.string.common_jan, R.string.common_feb, R.string.common_mar, R.string.common_apr,
                R.string.common_may, R.string.common_jun, R.string.common_jul, R.string.common_aug,
                R.string.common_sep, R.string.common_oct, R.string.common_nov, R.string.common_dec};

        // Months 1 to 12 map to ids[month − 1], and 0 or below falls back to the first name. A
        // month above 12 indexes past the array and throws ArrayIndexOutOfBoundsException.
        if (month > 0) {
            return context.getResources().getString(ids[month - 1]);
        }
        return context.getResources().getString(ids[0]);
    }

    //设置范围
    public void setYearRange(int mode, int year) {
        this.mode = mode;
        yearList.clear();
        // year counts years back from today: year 5 gives six entries, todayYear − 5 through
        // todayYear.
        for (int i = todayYear - year; i <= todayYear; i++) {
            yearList.add(new Pair(i, "" + i));
        }
        scrollViews.get(0).setList(yearList);
        // The year list is still filled even though its wheel is hidden.
        scrollViews.get(0).setVisibility(GONE);

        // Builds the month list for the current year, which also sets curYear. The day list is
        // filled only once the month wheel reports a scroll.
        setMonth(todayYear);
    }

    //根据范围来选择位置
    public void setInitialSelection(int year, int month, int day) {
        // Each selection waits for that wheel's init callback, so calling this before the wheels
        // initialise still applies the values.
        scrollViews.get(0).setOnInitListener(() -> selectYear(year));
        scrollViews.get(1).setOnInitListener(() -> selectMonth(month));
        scrollViews.get(2).setOnInitListener(() -> selectDay(day));
    }

    private void selectYear(int year) {
        scrollViews.get(0).selectValue(year);
        scrollViews.get(0).refresh();
    }

    private void selectMonth(int month) {
        scrollViews.get(1).selectValue(month);
        scrollViews.get(1).refresh();
    }

    private void selectDay(int day) {
        scrollViews.get(2).selectValue(day);
        scrollViews.get(2).refresh();
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    /**
     * curDay changes only through day-wheel callbacks, so it stays 0 until the first one.
     */
    public int getCurDay() {
        return curDay;
    }
}

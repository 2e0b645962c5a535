/*
 * The constructor builds the label row and a seven-column grid, gets the subclass's adapter from
 * createAdapter, installs the fling detector and last calls setDate with today. days is one list
 * shared with that adapter: setDate refills it in place and showDays tells the adapter to redraw.
 * Dates travel as zero-padded "yyyy-MM-dd" strings that parse and format convert to and from
 * Calendar. Only onDayTapped and moveWeek call dispatchDate, so setDate from code notifies nobody.
 */
package com.dorlebex.hitfitpro.main.view.dateselect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlebex.wowmewear.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.model4.SyncRecord;
import skin.support.content.res.SkinCompatResources;

/**
 * Common part of the home-page week strips: a row of weekday names over the seven days of the
 * week that holds the selected date ("yyyy-MM-dd"). Tapping a day up to today selects it;
 * swiping sideways moves the selection a week back or forward (never past today). Each subclass
 * shows the days through its own adapter and reports a new selection to its own callback.
 */
public abstract class WeekCalendarBaseView extends LinearLayout {

    public LinearLayout labelRow;
    public GridView gridView;
    /**
     * Refilled in place by setDate and never replaced, because the adapter holds this same list.
     */
    public ArrayList<SyncRecord> days = new ArrayList<>();
    public List<String> labels = new ArrayList<>();
    public String selectedDate;
    public GestureDetector gestureDetector;

    public WeekCalendarBaseView(Context context) {
        this(context, null);
    }

    public WeekCalendarBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekCalendarBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Labels use the default locale's first day of week, the same first day setDate starts
        // each week on, so names line up with the columns.
        labels = weekLabels();
        labelRow = new LinearLayout(context);
        labelRow.setOrientation(HORIZONTAL);
        int labelColor = SkinCompatResources.getColor(context, R.color.home_top_text_color2);
        for (String label : labels) {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setText(label);
            text.setTextSize(12);
            text.setTextColor(labelColor);
            labelRow.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(labelRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        gridView = new GridView(context);
        gridView.setNumColumns(7);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setSelector(android.R.color.transparent);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // createAdapter runs inside this constructor, before the subclass's own constructor body;
        // the adapter it stores must exist before setDate below calls showDays.
        gridView.setAdapter(createAdapter(context, days, labels));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // A week change needs more than 40 dp of sideways travel and a fling faster across
                // than up or down; leftward (dx < 0) goes a week forward, rightward a week back.
                float minDistance = 40 * getResources().getDisplayMetrics().density;
                if (Math.abs(dx) > minDistance && Math.abs(velocityX) > Math.abs(velocityY)) {
                    moveWeek(dx < 0 ? 7 : -7);
                    return true;
                }
                return false;
            }
        });
        setDate(today());
    }

    /**
     * The adapter showing the seven days; its taps must end in {@link #onDayTapped(String)}.
     */
    public abstract BaseAdapter createAdapter(Context context, ArrayList<SyncRecord> days, List<String> labels);

    /**
     * Hands the current days and selection to the adapter and redraws it.
     */
    public abstract void showDays(List<SyncRecord> days, String selectedDate);

    /**
     * Tells the subclass's callback about a new selection.
     */
    public abstract void dispatchDate(String date);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the detector before normal dispatch, so flings that start on a cell
        // are still seen, and the normal return value lets taps reach the cells.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows the week of the date ("yyyy-MM-dd") with that date selected. A date that cannot be
     * read selects today.
     */
    public void setDate(String date) {
        Calendar calendar = parse(date);
        if (calendar == null) {
            calendar = parse(today());
        }
        selectedDate = format(calendar);
        days.clear();
        Calendar day = (Calendar) calendar.clone();
        // Days back to the week's first day: with Monday (2) first and a Sunday (1), (1 - 2 + 7) %
        // 7 = 6, so the week starts six days earlier.
        int offset = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
        day.add(Calendar.DAY_OF_MONTH, -offset);
        for (int i = 0; i < 7; i++) {
            // Each day is a SyncRecord holding the year in index, the month 1 to 12 in total and
            // the day of month in count, plus the Date itself.
            SyncRecord record = new SyncRecord();
            record.setIndex(day.get(Calendar.YEAR));
            record.setTotal(day.get(Calendar.MONTH) + 1);
            record.setCount(day.get(Calendar.DAY_OF_MONTH));
            record.setEnabled(true);
            record.setUpdateTime(day.getTime());
            days.add(record);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        showDays(days, selectedDate);
    }

    public String getDate() {
        return selectedDate;
    }

    public final void onDayTapped(String date) {
        selectedDate = date;
        dispatchDate(date);
    }

    public final void moveWeek(int dayCount) {
        // A selection that cannot be parsed leaves the week unchanged.
        Calendar calendar = parse(selectedDate);
        if (calendar == null) {
            return;
        }
        calendar.add(Calendar.DAY_OF_MONTH, dayCount);
        String target = format(calendar);
        String today = today();
        // Padded "yyyy-MM-dd" strings sort like dates. A step past today lands on today unless
        // today is already selected, then nothing happens: from three days before today one
        // forward swipe selects today and a second does nothing.
        if (target.compareTo(today) > 0) {
            if (selectedDate.equals(today)) {
                return;
            }
            target = today;
        }
        setDate(target);
        dispatchDate(selectedDate);
    }

    public static List<String> weekLabels() {
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        int first = Calendar.getInstance().getFirstDayOfWeek();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Maps positions 0..6 to Calendar day numbers 1..7, which index getShortWeekdays; with
            // first = 2, position 6 gives (1 + 6) % 7 + 1 = 1, Sunday.
            int day = (first - 1 + i) % 7 + 1;
            list.add(names[day]);
        }
        return list;
    }

    public static String today() {
        return format(Calendar.getInstance());
    }

    public static String format(Calendar calendar) {
        // Locale.US keeps the digits ASCII in any default locale, so the strings stay comparable
        // and parseable.
        return String.format(Locale.US, "%04d-%02d-%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static Calendar parse(String date) {
        if (date == null) {
            return null;
        }
        // Only the first three parts and the first two characters of the day are read, so
        // "yyyy-MM-dd HH:mm" parses to that day.
        String[] parts = date.trim().split("-");
        if (parts.length < 3) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            // clear zeroes the time fields, giving midnight; the lenient Calendar rolls an
            // out-of-range month or day over, and only non-numeric parts give null.
            calendar.clear();
            calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
                    Integer.parseInt(parts[2].length() > 2 ? parts[2].substring(0, 2) : parts[2]));
            return calendar;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

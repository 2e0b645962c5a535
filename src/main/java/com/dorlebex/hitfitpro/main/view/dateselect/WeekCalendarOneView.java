/*
 * createAdapter, called from the base constructor, builds a CalendarOneDateAdapter over the base's
 * shared day list and gives it onDayTapped as its listener. showDays pushes each new week and
 * selection into that adapter and redraws it. dispatchDate sends each selection from taps and
 * swipes to whichever of the two callbacks are set.
 */
package com.dorlebex.hitfitpro.main.view.dateselect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import app.model4.SyncRecord;

/**
 * Week strip of the "one" home layout. A newly selected date ("yyyy-MM-dd") goes to the
 * callbacks set with setOnCallBack.
 */
public class WeekCalendarOneView extends WeekCalendarBaseView {

    public interface OnDateCallBack {
        void onDateSelect(String date);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(String date);
    }

    /**
     * Has no initialiser: createAdapter sets it during the base constructor, and an initialiser
     * here would run afterwards and reset it to null.
     */
    public CalendarOneDateAdapter adapter;
    public OnDateCallBack onDateCallBack;
    public OnWeekChangeListener onWeekChangeListener;

    public WeekCalendarOneView(Context context) {
        super(context);
    }

    public WeekCalendarOneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeekCalendarOneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BaseAdapter createAdapter(Context context, ArrayList<SyncRecord> days, List<String> labels) {
        adapter = new CalendarOneDateAdapter(context, days, labels);
        adapter.setListener(this::onDayTapped);
        return adapter;
    }

    @Override
    public void showDays(List<SyncRecord> days, String selectedDate) {
        adapter.setDates(days);
        adapter.setSelectedDate(selectedDate);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dispatchDate(String date) {
        // Both callbacks get every new selection, the date callback first, including taps inside
        // the same week.
        if (onDateCallBack != null) {
            onDateCallBack.onDateSelect(date);
        }
        if (onWeekChangeListener != null) {
            onWeekChangeListener.onWeekChange(date);
        }
    }

    public void setOnCallBack(OnDateCallBack onDateCallBack) {
        this.onDateCallBack = onDateCallBack;
    }

    /**
     * Both setOnCallBack overloads take a one-String interface, so a lambda argument matches both
     * and only compiles when cast to the wanted interface.
     */
    public void setOnCallBack(OnWeekChangeListener onWeekChangeListener) {
        this.onWeekChangeListener = onWeekChangeListener;
    }
}

/*
 * createAdapter, called from the base constructor, builds a CalendarXmasDateAdapter over the
 * base's shared day list and gives it onDayTapped as its listener. showDays pushes each new week
 * and selection into that adapter and redraws it. dispatchDate forwards selections to
 * onDateCallBack when one is set.
 */
package com.dorlebex.hitfitpro.main.view.dateselect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import app.model4.SyncRecord;

/**
 * Week strip of the Christmas home layout. A newly selected date ("yyyy-MM-dd") goes to the
 * callback set with setOnCallBack.
 */
public class WeekCalendarXmasView extends WeekCalendarBaseView {

    public interface OnDateCallBack {
        void onDateSelect(String date);
    }

    /**
     * Has no initialiser: createAdapter sets it during the base constructor, and an initialiser
     * here would run afterwards and reset it to null.
     */
    public CalendarXmasDateAdapter adapter;
    public OnDateCallBack onDateCallBack;

    public WeekCalendarXmasView(Context context) {
        super(context);
    }

    public WeekCalendarXmasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeekCalendarXmasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BaseAdapter createAdapter(Context context, ArrayList<SyncRecord> days, List<String> labels) {
        adapter = new CalendarXmasDateAdapter(context, days, labels);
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
        if (onDateCallBack != null) {
            onDateCallBack.onDateSelect(date);
        }
    }

    public void setOnCallBack(OnDateCallBack onDateCallBack) {
        this.onDateCallBack = onDateCallBack;
    }
}

/*
 * createAdapter, called from the base constructor, builds a CalendarManDateAdapter over the base's
 * shared day list and gives it onDayTapped as its listener. showDays pushes each new week and
 * selection into that adapter and redraws it. dispatchDate forwards selections from taps and
 * swipes to onSelectDateTimeCallBack when one is set.
 */
package com.dorlebex.hitfitpro.main.view.dateselect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import app.model4.SyncRecord;

/**
 * Week strip of the "man" home layout. A newly selected date ("yyyy-MM-dd") goes to the
 * callback set with setOnCallBack.
 */
public class WeekCalendarManView extends WeekCalendarBaseView {

    public interface OnSelectDateTimeCallBack {
        void onSelectDateTime(String date);
    }

    /**
     * Has no initialiser: createAdapter sets it during the base constructor, and an initialiser
     * here would run afterwards and reset it to null.
     */
    public CalendarManDateAdapter adapter;
    public OnSelectDateTimeCallBack onSelectDateTimeCallBack;

    public WeekCalendarManView(Context context) {
        super(context);
    }

    public WeekCalendarManView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeekCalendarManView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BaseAdapter createAdapter(Context context, ArrayList<SyncRecord> days, List<String> labels) {
        adapter = new CalendarManDateAdapter(context, days, labels);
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
        if (onSelectDateTimeCallBack != null) {
            onSelectDateTimeCallBack.onSelectDateTime(date);
        }
    }

    public void setOnCallBack(OnSelectDateTimeCallBack onSelectDateTimeCallBack) {
        this.onSelectDateTimeCallBack = onSelectDateTimeCallBack;
    }

    /**
     * Same as setDate: shows the week and selects the date without calling the callback.
     */
    public void setCurrentDate(String date) {
        setDate(date);
    }
}

/*
 * Shows a vertical list of four calendar months, starting with the current one, and records the
 * day the user taps as a "year-month-day" string. Each month is an ItemState: its position holds
 * the year, its size holds the 1-based month number, and its label holds the month name.
 * CalendarAdapter draws the days and reports taps through DayClickListener. Pressing the back icon
 * returns the last selected date to the caller.
 */
package com.dorlebex.hitfitpro.female;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.calendar.ItemState;
import app.calendar.ui.CalendarAdapter;

import app.util2.DateTimeUtils;
import app.util2.FormatUtils;

import callback.DayClickListener;

import skin.support.content.res.SkinCompatResources;

public class FemaleCareCalendarActivity extends BaseActivity implements View.OnClickListener {
    public List<ItemState> months = new ArrayList<>();
    /**
     * Starts as DateTimeUtils.currentIsoDate(), so the caller gets a value even if no day is
     * tapped.
     */
    public String selectedDate;
    public ImageView backIcon;
    public RecyclerView recyclerView;
    public TextView sunText, monText, tueText, wedText, thuText, friText, satText;

    public final void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // With a reversed layout, item 0 (the current month) sits at the bottom and later months
        // stack above it.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        loadMonths();
        CalendarAdapter adapter = new CalendarAdapter(this, months, new DayClickListener() {
            @Override
            public void onDayClick(int year, int month, int day) {
                // Month and day go through DateTimeUtils.padTwoDigitsLong, and the parts are
                // joined with dashes.
                selectedDate = year + "-" + DateTimeUtils.padTwoDigitsLong(month) + "-" + DateTimeUtils.padTwoDigitsLong(day);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    // Current month followed by the next three months.
    public final void loadMonths() {
        // Clearing first keeps the list at exactly four months if this runs again.
        months.clear();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        ItemState first = new ItemState();
        first.setPosition(year);
        first.setSize(month);
        first.setLabel(FormatUtils.getMonthName(this, first.getSize()));
        first.setItems(new ArrayList<>());
        months.add(first);
        for (int i = 0; i < 3; i++) {
            ItemState next = new ItemState();
            // Calendar.add rolls over the year, so after month 12 the next item has month 1 and
            // the following year.
            calendar.add(Calendar.MONTH, 1);
            next.setPosition(calendar.get(Calendar.YEAR));
            next.setSize(calendar.get(Calendar.MONTH) + 1);
            next.setLabel(FormatUtils.getMonthName(this, next.getSize()));
            next.setItems(new ArrayList<>());
            months.add(next);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            Intent intent = new Intent();
            intent.putExtra("date", selectedDate);
            // Result code 1 is used instead of RESULT_OK, so the caller must check for 1 before
            // reading the "date" extra.
            setResult(1, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_calendar);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);
        sunText = (TextView) findViewByIds(R.id.tv_text_sun);
        monText = (TextView) findViewByIds(R.id.tv_text_mon);
        tueText = (TextView) findViewByIds(R.id.tv_text_tue);
        wedText = (TextView) findViewByIds(R.id.tv_text_wed);
        thuText = (TextView) findViewByIds(R.id.tv_text_thu);
        friText = (TextView) findViewByIds(R.id.tv_text_fri);
        satText = (TextView) findViewByIds(R.id.tv_text_sat);
        // Headers are filled from index 0 (Sunday) to 6 (Saturday), following the order of the
        // view ids.
        sunText.setText(FormatUtils.getShortWeekday(0));
        monText.setText(FormatUtils.getShortWeekday(1));
        tueText.setText(FormatUtils.getShortWeekday(2));
        wedText.setText(FormatUtils.getShortWeekday(3));
        thuText.setText(FormatUtils.getShortWeekday(4));
        friText.setText(FormatUtils.getShortWeekday(5));
        satText.setText(FormatUtils.getShortWeekday(6));
        backIcon.setOnClickListener(this);
        // selectedDate is set before initView attaches the adapter, so it has a value before any
        // tap.
        selectedDate = DateTimeUtils.currentIsoDate();
        initView();
    }
}

/*
 * Shows a scrolling list of the current month and the eleven months before it, lets the user pick
 * a past day, and hands that day back to the calling screen. onCreate reads "DAILY_TYPE" to choose
 * which DataManager date list gets marked and reads "DAILY_DATE" (or today) as the starting
 * selection. It then calls initView, which builds the month items through loadMonths and gives
 * them, with the selection, to CalendarAdapter. A day tap returns through DayClickListener and
 * becomes a dash-joined year-month-day string, which sendResultAndFinish returns. markedDates and
 * selectedDate must be set before initView runs, because loadMonths reads both.
 */
package com.dorlebex.hitfitpro.main.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import app.calendar.ItemState;
import app.data.DataManager;
import app.log.LogHelper;
import app.util2.DateTimeUtils;
import app.util2.FormatUtils;
import callback.DayClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class CalendarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One ItemState per month with the newest month first; each item stores the year in position
     * and the 1-based month in size.
     */
    public List<ItemState> monthList = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * All month items share this one list, so onCreate must replace it before loadMonths hands it
     * to each item.
     */
    public List<String> markedDates = new ArrayList<>();
    public String selectedDate;
    public int position = 0;
    /**
     * Index in monthList of the month that holds selectedDate, where 0 is the current month;
     * initView uses it to decide where to scroll.
     */
    public int jumpPosition = 0;
    public TextView sunDay;
    public TextView monDay;
    public TextView tueDay;
    public TextView wedDay;
    public TextView thuDay;
    public TextView friDay;
    public TextView satDay;
    public ImageView back;
    public TextView title;

    public final void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Reverse layout puts item 0 (the current month) at the bottom, so older months stack
        // above it and the user scrolls up to reach them.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        loadMonths();
        CalendarAdapter adapter = new CalendarAdapter(this, selectedDate, monthList, new DayClickListener() {
            @Override
            public void onDayClick(int year, int month, int day) {
                LogHelper.logDebug("acme_test", "onCallBacK: " + year + month + day);
                // Builds the same dash-joined, padded form that CalendarView compares against, for
                // example month 3 and day 7 become "-03-07" after the year.
                String selectedDay = year + "-" + DateTimeUtils.padTwoDigitsLong(month) + "-" + DateTimeUtils.padTwoDigitsLong(day);
                selectedDate = selectedDay;
                sendResultAndFinish();
            }
        });
        recyclerView.setAdapter(adapter);
        // Both scrolls are posted with a 150 ms delay so the adapter has laid out its rows first,
        // and each runs only while activityRun is set. For the current month a fixed 450 px nudge
        // is applied. For the oldest month (index 11) a large -8000 px scroll reaches the far end
        // of the list. Any other index scrolls to the item one past the target.
        if (jumpPosition == 0) {
            handler.postDelayed(() -> {
                if (activityRun) recyclerView.scrollBy(0, 450);
            }, 150);
        } else {
            handler.postDelayed(() -> {
                if (activityRun) {
                    if (jumpPosition == 11) {
                        recyclerView.scrollBy(0, -8000);
                    } else {
                        recyclerView.scrollToPosition(jumpPosition + 1);
                    }
                }
            }, 150);
        }
    }

    public final void sendResultAndFinish() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("date", selectedDate);
        // The result code is the literal 1, not RESULT_OK, so callers must test for 1; the date
        // travels in the "date" extra.
        setResult(1, resultIntent);
        finish();
    }

    public final void loadMonths() {
        monthList.clear();
        Calendar calendar = Calendar.getInstance();
        ItemState itemState = new ItemState();
        itemState.setPosition(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is 0-based, so 1 is added to store a month in the range 1 to 12.
        itemState.setSize(calendar.get(Calendar.MONTH) + 1);
        itemState.setLabel(FormatUtils.getMonthName(this, itemState.getSize()));
        itemState.setItems(markedDates);

        // Only the month field of the selected date is compared below, not its year.
        long parse = DateTimeUtils.parseIsoDateMillis(selectedDate);
        Calendar selectCalendar = Calendar.getInstance();
        selectCalendar.setTimeInMillis(parse);
        int selectedMonth = selectCalendar.get(Calendar.MONTH);
        int currentMonth = calendar.get(Calendar.MONTH);
        if (selectedMonth == currentMonth) {
            jumpPosition = 0;
        }

        // current month followed by the eleven months before it
        monthList.add(itemState);
        for (int i = 0; i < 11; i++) {
            ItemState itemState1 = new ItemState();
            // Steps back one month on each pass, and Calendar rolls the year over at January; for
            // example, current month 2 gives months 1, then 12 of the previous year, and so on.
            calendar.add(Calendar.MONTH, -1);
            itemState1.setPosition(calendar.get(Calendar.YEAR));
            itemState1.setSize(calendar.get(Calendar.MONTH) + 1);
            if (selectedMonth == calendar.get(Calendar.MONTH)) {
                // Uses i + 1 because index 0 already holds the current month.
                jumpPosition = i + 1;
            }
            itemState1.setLabel(FormatUtils.getMonthName(this, itemState1.getSize()));
            itemState1.setItems(markedDates);
            monthList.add(itemState1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back icon also returns a result, carrying whatever selectedDate holds, which is the
        // starting date if no day was tapped.
        if (id == R.id.iv_back) {
            sendResultAndFinish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_calendar);
        back = (ImageView) findViewByIds(R.id.iv_back);
        back.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        title = (TextView) findViewByIds(R.id.tv_title);
        title.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        sunDay = (TextView) findViewByIds(R.id.tv_text_sun);
        monDay = (TextView) findViewByIds(R.id.tv_text_mon);
        tueDay = (TextView) findViewByIds(R.id.tv_text_tue);
        wedDay = (TextView) findViewByIds(R.id.tv_text_wed);
        thuDay = (TextView) findViewByIds(R.id.tv_text_thu);
        friDay = (TextView) findViewByIds(R.id.tv_text_fri);
        satDay = (TextView) findViewByIds(R.id.tv_text_sat);
        sunDay.setText(FormatUtils.getShortWeekday(0));
        monDay.setText(FormatUtils.getShortWeekday(1));
        tueDay.setText(FormatUtils.getShortWeekday(2));
        wedDay.setText(FormatUtils.getShortWeekday(3));
        thuDay.setText(FormatUtils.getShortWeekday(4));
        friDay.setText(FormatUtils.getShortWeekday(5));
        satDay.setText(FormatUtils.getShortWeekday(6));
        title.setText(getString(R.string.calendar_title));
        recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);
        // Types 3 to 5 all read blood dates and pass 1, 2 or 3; any other type leaves markedDates
        // as the empty list, so no day is marked.
        int heartType = getIntent().getIntExtra("DAILY_TYPE", 0);
        if (heartType == 0) {
            markedDates = DataManager.getInstance().listDailyDates();
        } else if (heartType == 1) {
            markedDates = DataManager.getInstance().listSleepDates();
        } else if (heartType == 2) {
            markedDates = DataManager.getInstance().listHeartRateDates();
        } else if (heartType == 3) {
            markedDates = DataManager.getInstance().listBloodDates(1);
        } else if (heartType == 4) {
            markedDates = DataManager.getInstance().listBloodDates(2);
        } else if (heartType == 5) {
            markedDates = DataManager.getInstance().listBloodDates(3);
        }
        Gson gson = new Gson();
        Log.d(TAG, "CalendarActivity: " + gson.toJson(markedDates));
        back.setOnClickListener(this);
        // Defaults to today and is replaced only when DAILY_DATE is not blank.
        selectedDate = DateTimeUtils.currentIsoDate();
        String monthDay = getIntent().getStringExtra("DAILY_DATE");
        if (!FormatUtils.isBlank(monthDay)) {
            selectedDate = monthDay;
        }
        // Recolors the back icon with theme_text_color, overriding the nav_text_color filter
        // applied earlier in this method.
        back.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        initView();
    }
}

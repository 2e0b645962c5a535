/*
 * Shows blood oxygen statistics for one day or one week and lets the user pick another date or
 * open device settings. onCreate styles the views, reads the date from the launching intent (or
 * uses today) and calls loadData. loadData fills the latest reading at once, then fetches day or
 * week stats from BloodOxygenStats on a new background thread. That thread posts the result map to
 * the main-looper handler, which routes it through the static dispatch helpers to applyDayData or
 * applyWeekData to fill the text fields and the chart. The viewType, date and records fields are
 * shared between loadData, the apply methods and the chart touch callback.
 */
package com.dorlebex.hitfitpro.bloodoxygen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.bloodoxygen.view.BloodOxygenChartView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.heartrate.DeviceHeartRateActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import analytics.AnalyticsEvents;

import app.ble.BleController;
import app.log.LogHelper;
import app.manager.DeviceSettingsManager;
import app.measure.ui.BloodOxygenStats;
import app.point.IntPoint;
import app.util2.DateTimeUtils;
import app.util2.DimenUtils;
import app.util2.DrawableFactory;

import skin.support.content.res.SkinCompatResources;

/**
 * Serves as its own click listener for the back and date views, and as the chart's touch-select
 * listener, so a tapped chart position arrives in onCallBack as an index into records.
 */
public class BloodOxygenActivity extends BaseActivity implements View.OnClickListener, BloodOxygenChartView.TouchSelectListener {

    public ConstraintLayout alarmLayout, averageLayout, lastValueLayout, rangeLayout;
    public ConstraintLayout tipLayout, blogLayout;
    public BloodOxygenChartView chartView;
    public RecyclerView blogRecycler;
    /**
     * Replaced by each applied day or week result and indexed by onCallBack; it is null until the
     * first background result has been applied.
     */
    public List<IntPoint> records; //数据

    public TextView timeDayText, timeHourText, bloodValueText; //日期、时间、血氧率范围
    public TextView lastTimeText, lastValueText; //最近数据
    public TextView minNormalText, maxNormalText, alarmValueText, avgValueText; //最低、最高、未达标、平均值
    public TextView totalText, blogTitleText; //数值说明、博客标题
    /**
     * Selects which stats loadData requests and how onCallBack labels a selection; any value other
     * than "DAY" takes the week path.
     */
    public String viewType = "DAY";
    /**
     * ISO date string: it comes from the intent, from the calendar result, or from currentIsoDate,
     * and is passed to getWeekDates with the pattern "yyyy-MM-dd".
     */
    public String date = null;
    public ImageView backImage, rightImage;
    public View switchLayout;
    public View manualMeasureLayout;
    public TextView setButton;
    public TextView titleText;
    /**
     * Set true in onCreate and false in onDestroy; the handler checks it, so a background query
     * that finishes after the screen is destroyed does not update its views.
     */
    public boolean active;
    public BloodOxygenStats repository;
    /**
     * Bound to the main looper so the results from the worker threads in loadData are applied on
     * the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!active) return;

            // The message code picks the apply method: 0x65 carries the day-stats map and 0x66 the
            // week-stats map, both in msg.obj; any other code is ignored.
            switch (msg.what) {
                case 0x65:
                    dispatchDayResult(BloodOxygenActivity.this, msg);
                    break;

                case 0x66:
                    dispatchWeekResult(BloodOxygenActivity.this, msg);
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_blood_oxygen);

        active = true;
        repository = new BloodOxygenStats();

        lastValueLayout = findViewByIds(R.id.layout_last_value);
        rangeLayout = findViewByIds(R.id.layout_rang);
        alarmLayout = findViewByIds(R.id.layout_bloodAlarm);
        averageLayout = findViewByIds(R.id.layout_average);
        blogLayout = findViewByIds(R.id.layout_blog);
        tipLayout = findViewByIds(R.id.layout_tip);

        bloodValueText = findViewByIds(R.id.tv_blood_value);
        minNormalText = findViewByIds(R.id.tv_minNormalValue);
        maxNormalText = findViewByIds(R.id.tv_maxNormalValue);
        alarmValueText = findViewByIds(R.id.tv_bloodAlarmValue);
        avgValueText = findViewByIds(R.id.tv_bloodAvgValue);
        timeDayText = findViewByIds(R.id.tv_time_day);
        timeHourText = findViewByIds(R.id.tv_time_hour);
        lastTimeText = findViewByIds(R.id.tv_last_time);
        lastValueText = findViewByIds(R.id.tv_last_value);
        totalText = findViewByIds(R.id.tv_total);
        blogRecycler = findViewByIds(R.id.recycler_blog);
        blogTitleText = findViewByIds(R.id.tv_blog_title);

        backImage = findViewByIds(R.id.iv_back);
        backImage.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        chartView = findViewByIds(R.id.view_chart);

        lastValueLayout.setBackground(DrawableFactory.createRoundRect(0, DimenUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        rangeLayout.setBackground(DrawableFactory.createRoundRect(DimenUtils.dp2px(this, 1), DimenUtils.dp2px(this, 11), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        alarmLayout.setBackground(DrawableFactory.createRoundRect(DimenUtils.dp2px(this, 1), DimenUtils.dp2px(this, 11), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        averageLayout.setBackground(DrawableFactory.createRoundRect(DimenUtils.dp2px(this, 1), DimenUtils.dp2px(this, 11), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        blogLayout.setBackground(DrawableFactory.createRoundRect(DimenUtils.dp2px(this, 1), DimenUtils.dp2px(this, 11), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        tipLayout.setBackground(DrawableFactory.createRoundRect(DimenUtils.dp2px(this, 1), DimenUtils.dp2px(this, 11), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));

        timeHourText.setBackground(DrawableFactory.createRoundRect(DimenUtils.dp2px(this, 1), DimenUtils.dp2px(this, 18), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        timeDayText.setBackground(DrawableFactory.createRoundRect(DimenUtils.dp2px(this, 1), DimenUtils.dp2px(this, 18), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));

        backImage.setOnClickListener(this);
        timeDayText.setOnClickListener(this);

        chartView.setOnTouchSelectCallBack(this);

        // The "DATE" extra is optional; when it is absent today's date is used, so loadData never
        // sees a null date.
        date = getIntent().getStringExtra("DATE");
        if (date == null) date = DateTimeUtils.currentIsoDate();

        // loadData touches only views found above and the repository, so it must stay after those
        // assignments. Its results land later, on views that are also already assigned.
        loadData();

        blogLayout.setVisibility(View.GONE);
        titleText = findViewByIds(R.id.tv_title);
        titleText.setText(R.string.home_moduleSpO2);
        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));

        // 数据源开关引导区
        switchLayout = findViewByIds(R.id.layout_switch);
        // switchLayout, setButton and rightImage must be found before refreshSwitchVisibility runs
        // below, because it reads switchLayout.
        setButton = findViewByIds(R.id.btn_set);
        rightImage = findViewByIds(R.id.iv_right);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageDrawable(getDrawable(R.drawable.iamge_setting));
        rightImage.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_click_color));
        setButton.setOnClickListener(this::openDeviceHeartRate);
        rightImage.setOnClickListener(this::openDeviceHeartRateSettings);
        refreshSwitchVisibility();

        switchLayout.setBackground(DrawableFactory.createRoundRect(DimenUtils.dp2px(this, 1.0f), DimenUtils.dp2px(this, 10), 0, Color.parseColor("#FF3838"), Color.parseColor("#FFFFFF")));
        setButton.setBackground(DrawableFactory.createRoundRect(0, DimenUtils.dp2px(this, 6.0f), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        // 手动测量入口
        manualMeasureLayout = findViewByIds(R.id.layout_manual_measurement);
        manualMeasureLayout.setOnClickListener(this::openManualMeasurement);
        manualMeasureLayout.setBackground(DrawableFactory.createRoundRect(DimenUtils.dp2px(this, 1.0f), DimenUtils.dp2px(this, 10), 0
                , SkinCompatResources.getColor(this, R.color.theme_text_color5)
                , SkinCompatResources.getColor(this, R.color.translate_color)));

        sendFirebase(AnalyticsEvents.bloodOxygenEnter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume because DeviceHeartRateActivity may have changed the heart
        // rate switch. Its result for request 1002 is not handled in onActivityResult, so this
        // refresh is what picks up the change.
        refreshSwitchVisibility();
    }

    /**
     * A missing setting entity counts as the switch being on. For example, a bound device with a
     * null entity hides the prompt, while no bound device shows it whatever the setting is.
     */
    public final void refreshSwitchVisibility() {
        DeviceSettingsManager deviceSettingsManager = DeviceSettingsManager.getInstance();
        DeviceSettingEntity settingEntity = deviceSettingsManager.getSettingEntity();
        //已绑定设备且心率开关开启时，不显示数据源引导区
        if (BleController.getInstance().hasBoundDevice() && (settingEntity == null || settingEntity.isHeartRateOpen())) {
            switchLayout.setVisibility(View.GONE);
        } else {
            switchLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Used by setButton; it opens the heart rate settings with "from" set to 2 and request code
     * 1002, the same as the settings icon handler below.
     */
    private void openDeviceHeartRate(View view) {
        Intent intent = new Intent(this, DeviceHeartRateActivity.class);
        intent.putExtra("from", 2);
        startActivityForResult(intent, 1002);
    }

    private void openDeviceHeartRateSettings(View view) {
        Intent intent = new Intent(this, DeviceHeartRateActivity.class);
        intent.putExtra("from", 2);
        startActivityForResult(intent, 1002);
    }

    /**
     * Started without a result, so returning from manual measurement does not reload the stats
     * here.
     */
    private void openManualMeasurement(View view) {
        Intent intent = new Intent(this, BOManualMeasurementActivity.class);
        intent.putExtra("from", 1);
        startActivity(intent);
    }


    /**
     * Fills the latest-reading row first: latest is read as a pair, with index 0 passed to
     * formatMinutesSecondsOrDash and index 1 shown as the value. A value of 0 is treated as no
     * reading and shows a fixed placeholder time. It then starts the day or week query.
     */
    public final void loadData() {
        int[] latest = repository.getLatestReading();
        if (latest[1] == 0) {
            lastTimeText.setText(getString(R.string.bloodOxygen_last) + ": 00:00 ");
            lastValueText.setText(" " + 0 + " ");
        } else {
            lastTimeText.setText(getString(R.string.bloodOxygen_last) + ": " + DateTimeUtils.formatMinutesSecondsOrDash(latest[0]));
            lastValueText.setText(String.valueOf(latest[1]));
        }

        // 日数据赋值
        if (viewType.equals("DAY")) {
            timeDayText.setText(DateTimeUtils.formatMonthDayYear(DateTimeUtils.parseIsoDateMillis(date)));
            rangeLayout.setVisibility(View.VISIBLE);
            alarmLayout.setVisibility(View.VISIBLE);

            // The repository query runs on a new thread and its map travels to the handler as
            // msg.obj. The date field is read when the thread runs, not when it is created.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map data = repository.getDayStats(date);
                    Message message = Message.obtain();
                    message.what = 0x65;
                    message.obj = data;
                    handler.sendMessage(message);
                }
            }).start();
        } else { //周数据赋值
            // The week header joins the first date from getWeekDates, formatted with
            // formatMonthDayYear, and the last date, formatted with "MMM. dd yyyy", using "-". The
            // range and alarm cards are hidden later, by applyWeekData.
            List<String> weekList = DateTimeUtils.getWeekDates(date, "yyyy-MM-dd");
            String startDate = DateTimeUtils.formatMonthDayYear(DateTimeUtils.parseIsoDateMillis(weekList.get(0)));
            String endDate = DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(weekList.get(weekList.size() - 1)), "MMM. dd yyyy");
            String dateStr = startDate + "-" + endDate;

            timeDayText.setText(dateStr);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map data = repository.getWeekStats(date);
                    Message message = Message.obtain();
                    message.what = 0x66;
                    message.obj = data;
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    /**
     * Expects the keys AVG, MAX, MIN and COUNT to hold Integer values. Casting a missing (null)
     * entry to int throws NullPointerException, so the repository must always supply all four.
     */
    public final void applyDayData(Message msg) {
        Map data = (Map) msg.obj;
        int avg = (int) data.get("BLOOD_OXYGEN_AVG");
        int max = (int) data.get("BLOOD_OXYGEN_MAX");
        int min = (int) data.get("BLOOD_OXYGEN_MIN");
        int count = (int) data.get("BLOOD_OXYGEN_COUNT");
        records = (List<IntPoint>) data.get("BLOOD_OXYGEN_LIST");
        minNormalText.setText(String.valueOf(min));
        // A strict threshold of 90: a minimum of 89 gets the alarm color, while 90 gets the normal
        // value color. The average below uses the same rule.
        if (min < 90) {
            minNormalText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
        } else {
            minNormalText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
        }
        maxNormalText.setText(String.valueOf(max));
        if (min <= 90) {
            maxNormalText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
        } else {
            maxNormalText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
        }
        alarmValueText.setText(String.valueOf(count));
        avgValueText.setText(String.valueOf(avg));
        if (avg < 90) {
            avgValueText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
        } else {
            avgValueText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
        }
        totalText.setText(getString(R.string.bloodOxygen_range));
        // The header shows the day's spread; for example, min 92 and max 99 give "92% - 99%".
        bloodValueText.setText(min + "% - " + max + "%");

        // Axis labels from 85 to 100 in steps of 5, matching the bounds 100 and 85 passed to
        // setRange.
        List<String> avgList = new ArrayList();
        avgList.add(String.valueOf(85));
        avgList.add(String.valueOf(90));
        avgList.add(String.valueOf(95));
        avgList.add(String.valueOf(100));

        chartView.setRange(100, 85);
        chartView.setAvgList(avgList);
        chartView.setDatas(records);
    }

    /**
     * Reads only AVG and LIST from the week map and hides the range and alarm cards. An average of
     * 96 shows as "96%" in the header and as "96" in the average card.
     */
    public final void applyWeekData(Message msg) {
        Map data = (Map) msg.obj;
        rangeLayout.setVisibility(View.GONE);
        alarmLayout.setVisibility(View.GONE);

        int avg = (int) data.get("BLOOD_OXYGEN_AVG");
        records = (List<IntPoint>) data.get("BLOOD_OXYGEN_LIST");
        bloodValueText.setText(avg + "%");

        totalText.setText(getString(R.string.bloodOxygen_average));
        avgValueText.setText(String.valueOf(avg));

        List<String> avgList = new ArrayList();
        avgList.add(String.valueOf(85));
        avgList.add(String.valueOf(90));
        avgList.add(String.valueOf(95));
        avgList.add(String.valueOf(100));

        chartView.setRange(100, 85);
        chartView.setAvgList(avgList);
        chartView.setDatas(records);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0x3E9: //1001.日期变更
                if (data != null) {
                    // The calendar returns the chosen day under the lowercase "date" key. A null
                    // data intent leaves the current date and the display unchanged.
                    date = data.getStringExtra("date");

                    loadData();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_time_day) {
            Intent intent = new Intent(this, CalendarActivity.class);
            // Sends the current date so the calendar opens on it. Request code 0x3E9 is the one
            // handled in onActivityResult.
            intent.putExtra("DAILY_TYPE", 4);
            intent.putExtra("DAILY_DATE", date);
            startActivityForResult(intent, 0x3E9);
        } else if (view.getId() == R.id.tv_day) {
            // Day mode sets chart type 1 and restores the three cards that week mode hides. Both
            // branches then reload, so the chart gets data for its new type.
            viewType = "DAY";
            chartView.setType(1);
            rangeLayout.setVisibility(View.VISIBLE);
            lastValueLayout.setVisibility(View.VISIBLE);
            alarmLayout.setVisibility(View.VISIBLE);
            loadData();
        } else if (view.getId() == R.id.tv_week) {
            viewType = "WEEK";
            // Week mode uses chart type 2 and hides the last-value, range and alarm cards before
            // reloading.
            chartView.setType(2);
            alarmLayout.setVisibility(View.GONE);
            rangeLayout.setVisibility(View.GONE);
            lastValueLayout.setVisibility(View.GONE);
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this the handler drops any result still being computed by a loadData thread.
        active = false;
    }

    /**
     * The index comes from the chart and is bounds-checked against records; an index out of range
     * is only logged. Each selection shows the point's x value as a percentage under the average
     * label.
     */
    @Override
    public void onCallBack(int index) {
        if (index < records.size()) {
            if (viewType.equals("DAY")) {
                totalText.setText(getString(R.string.bloodOxygen_average));
                IntPoint point = records.get(index);
                bloodValueText.setText(point.getX() + "%");
                // In day mode the index is an hour, so index 9 labels the span from hour 9 to hour
                // 10, after the formatted date.
                timeDayText.setText(DateTimeUtils.formatMonthDayYear(DateTimeUtils.parseIsoDateMillis(date)) + " " + DateTimeUtils.padTwoDigitsLong(index) + ":00" + " - " + DateTimeUtils.padTwoDigitsLong(index + 1) + ":00");
            } else {
                totalText.setText(getString(R.string.bloodOxygen_average));
                IntPoint point = records.get(index);

                // In week mode the index picks the matching day from the same getWeekDates list
                // used for the week header.
                List<String> weekList = DateTimeUtils.getWeekDates(date, "yyyy-MM-dd");
                String dateStr = DateTimeUtils.formatMonthDayYear(DateTimeUtils.parseIsoDateMillis(weekList.get(index)));

                timeDayText.setText(dateStr);
                bloodValueText.setText(point.getX() + "%");
            }
        }

        LogHelper.logDebug("BloodOxygen", "onCallBack: " + index);
    }

    /**
     * These static helpers let the anonymous handler forward a message to the activity instance it
     * was given. There is one helper for each message code.
     */
    public static void dispatchDayResult(BloodOxygenActivity activity, Message msg) {
        activity.applyDayData(msg);
    }

    public static void dispatchWeekResult(BloodOxygenActivity activity, Message msg) {
        activity.applyWeekData(msg);
    }
}

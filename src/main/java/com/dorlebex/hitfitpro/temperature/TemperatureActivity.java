/*
 * Shows body-temperature statistics for one selected day, or for the week that contains it, as
 * summary texts plus a TempChartView. onCreate binds the views, reads the temperature unit and the
 * start date, then calls refreshView, which pulls the figures from BloodStats, colours values
 * above the 37.3 °C threshold and sizes the chart axis. The day/week tabs switch viewMode and
 * redraw, and the calendar screen sends back a new date through request 1001. The records list
 * saved by refreshView is what the chart's touch callback indexes when a bar is picked. On return
 * from any other request, and in onResume, the heart-rate warning banner is re-evaluated.
 */
package com.dorlebex.hitfitpro.temperature;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.heartrate.DeviceHeartRateActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.temperature.view.TempChartView;
import com.dorlebex.wowmewear.R;

import analytics.AnalyticsEvents;
import app.ble.BleController;
import app.log.LogHelper;
import app.manager.DeviceSettingsManager;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.UnitConverter;
import heartrate.BloodStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import chartdata.TempRecord;

import skin.support.content.res.SkinCompatResources;

/**
 * Acts as its own click listener for the tabs, back icon and date text, and as the chart's
 * touch-select callback.
 */
public class TemperatureActivity extends BaseActivity implements View.OnClickListener, TempChartView.TouchSelectCallBack {
    public ConstraintLayout alarmLayout;
    public ConstraintLayout blogLayout;
    public TextView blogTitleText;
    /**
     * Source of every figure shown; it is created in onCreate before the first refreshView, which
     * depends on it.
     */
    public BloodStats dataManager;
    /**
     * True when the saved unit type equals 2; it is passed to every BloodStats query and decides
     * whether the 37.3 alarm threshold is converted.
     */
    public boolean useFahrenheit;
    public TextView maxNormalText;
    public TextView minNormalText;
    public RecyclerView recyclerView;
    public ConstraintLayout lastValueLayout;
    public TextView lastValueText;
    public TextView lastTimeText;
    public TextView lastUnitText;
    public ConstraintLayout rangeLayout;
    public TextView rangeLabel;
    public TextView summaryLabel;
    public TextView timeDayText;
    public TextView tempValueText;
    public TextView turnPointText;
    public TextView bloodUnitText;
    public ImageView rightIcon;
    public TempChartView tempChart;
    public TextView titleText;
    public ConstraintLayout tipLayout;
    public TextView alarmCountText;
    /**
     * Either "DAY" or "WEEK"; refreshView and onCallBack compare against these exact strings, so
     * any other value takes the week path.
     */
    public String viewMode = "DAY";
    /**
     * Chart records from the last refreshView; onCallBack indexes this list, so it must be filled
     * before the chart can report a touch.
     */
    public List<TempRecord> records;
    public View switchLayout;
    public View manualMeasureLayout;
    public TextView settingButtonText;
    /**
     * The date being viewed, in ISO form; it comes from the "DATE" extra, today's date, or the
     * calendar result.
     */
    public String selectedDate = null;
    public ImageView backIcon;

    /**
     * Opens the heart-rate setting screen from the banner button with request code 1002, so its
     * result lands in the else branch of onActivityResult and re-checks the banner.
     */
    private void openHeartRateSetting(View view) {
        Intent intent = new Intent(this, DeviceHeartRateActivity.class);
        intent.putExtra("from", 4);
        startActivityForResult(intent, 1002);
    }

    /**
     * Same launch as the banner button, triggered by the toolbar's right icon, so both entry
     * points refresh the banner on return.
     */
    private void openHeartRateFromIcon(View view) {
        Intent intent = new Intent(this, DeviceHeartRateActivity.class);
        intent.putExtra("from", 4);
        startActivityForResult(intent, 1002);
    }

    /**
     * Started without a result request, so coming back only triggers onResume's banner check and
     * does not reload the chart.
     */
    private void openManualMeasurement(View view) {
        Intent intent = new Intent(this, TempManualMeasurementActivity.class);
        intent.putExtra("from",4);
        startActivity(intent);
    }

    /**
     * Rebuilds every date-dependent text and the chart from selectedDate, viewMode and
     * useFahrenheit; callers must change those fields first and then call this.
     */
    public final void refreshView() {
        this.timeDayText.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(selectedDate), "MMM. dd yyyy"));
        // Index 0 holds the time text of the newest reading and index 1 its value.
        String[] latestValue = this.dataManager.getLatestValue(this.useFahrenheit);
        this.lastTimeText.setText(getString(R.string.temperature_last) + ": " + latestValue[0]);
        this.lastValueText.setText(latestValue[1] + "");
        float maxValue;
        float minValue;
        float chartMin;
        if (this.viewMode.equals("DAY")) {
            // The day map carries the average, max, min, reading count and per-hour record list
            // under fixed string keys; the casts fail if a key holds another type.
            Map<String, Object> hourlyStats = this.dataManager.getHourlyStats(selectedDate, useFahrenheit);
            float avgValue = (float) hourlyStats.get("BLOOD_TEMP_AVG");
            maxValue = (float) hourlyStats.get("BLOOD_TEMP_MAX");
            float minValue2 = (float) hourlyStats.get("BLOOD_TEMP_MIN");
            int count = (int) hourlyStats.get("BLOOD_TEMP_COUNT");
            this.records = (List) hourlyStats.get("BLOOD_OXYGEN_LIST");
            // In day mode the alarm box shows the reading count and the range box shows the day's
            // min and max.
            this.alarmCountText.setText(String.valueOf(count));
            this.minNormalText.setText(String.valueOf(minValue2));
            this.maxNormalText.setText(String.valueOf(maxValue));
            this.tempValueText.setText(String.valueOf(FormatUtils.roundOrDefault(avgValue, 1, 0.0) + "°"));
            this.summaryLabel.setText(getString(R.string.temperature_average));
            this.minNormalText.setVisibility(View.VISIBLE);
            this.turnPointText.setVisibility(View.VISIBLE);
            // The 37.3 °C threshold is converted to the display unit when Fahrenheit is on, so it
            // can be compared with values that are already converted.
            float alarmMax = this.useFahrenheit ? Float.parseFloat(String.valueOf(UnitConverter.getDisplayTemperature(37.3f))) : 37.3f;
            if (maxValue > alarmMax) {
                this.bloodUnitText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
                this.maxNormalText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
            } else {
                this.bloodUnitText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
                this.maxNormalText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
            }
            // The minimum is checked against the same upper threshold, so it only turns red if
            // even the lowest reading was high.
            if (minValue2 > alarmMax) {
                this.minNormalText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
            } else {
                this.minNormalText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
            }
            // Pad the range and round its span up to a multiple of 0.3 so the axis splits into three steps
            if (maxValue != 0.0f || minValue2 != 0.0f) {
                // The extra 0.00001 in both offsets biases the scaled values slightly upward, so
                // the int casts below don't truncate a whole tenth when float error leaves 372.0
                // as 371.9999. Example: max 37.1 and min 36.2 give 37.30001 and 36.00001, so i =
                // 373 - 360 = 13; that rounds up to 15, and max becomes 37.50001.
                float paddedMax = maxValue + 0.20001f;
                minValue = minValue2 - 0.19999f;
                int i = ((int) (paddedMax * 10.0f)) - ((int) (10.0f * minValue));
                if (i % 3 != 0) {
                    float roundedSpan = (float) (((i / 3) + 1) * 3);
                    maxValue = paddedMax + ((roundedSpan - ((float) i)) / 10.0f);
                } else {
                    maxValue = paddedMax;
                }
                // The lower bound is clamped at zero, so a tiny minimum never gives a negative
                // axis.
                chartMin = minValue < 0.0f ? 0.0f : minValue;
            } else {
                // Both values zero means there is no data for the day, so the axis collapses to
                // 0..0.
                maxValue = 0.0f;
                chartMin = 0.0f;
            }
            // Four axis labels split the range into three equal steps. With 36.00001..37.50001 the
            // step is 0.5, giving 36.0, 36.5, 37.0 and 37.5.
            List<String> arrayList = new ArrayList();
            arrayList.add(String.valueOf(FormatUtils.roundOrDefault(chartMin, 1, 0.0)));
            float step = (maxValue - chartMin) / 3.0f;
            arrayList.add(String.valueOf(FormatUtils.roundOrDefault(chartMin + step, 1, 0.0)));
            arrayList.add(String.valueOf(FormatUtils.roundOrDefault(chartMin + (2.0f * step), 1, 0.0)));
            arrayList.add(String.valueOf(FormatUtils.roundOrDefault(maxValue, 1, 0.0)));
            // Type 1 selects the hourly day layout of the chart; the week branch uses 2.
            this.tempChart.setType(1);
            this.tempChart.setAvgList(arrayList);
            this.tempChart.setTemperatureRange(maxValue, chartMin);
            // The same list is kept in records, so onCallBack's index i lines up with what the
            // chart drew.
            this.tempChart.setDatas(this.records);
            this.timeDayText.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(selectedDate), "MMM. dd yyyy"));
            return;
        }
        // Week mode reaches here because the day branch returned early; the summary label reuses
        // the heart-rate range string.
        this.summaryLabel.setText(getString(R.string.heartRate_range));
        // The date is normalised to yyyy-MM-dd before asking for its week; the header shows the
        // first and last dates of that list.
        List<String> weekDates = DateTimeUtils.getWeekDates(DateTimeUtils.formatMillis(DateTimeUtils.parseIsoDateMillis(selectedDate), "yyyy-MM-dd"), "yyyy-MM-dd");
        this.timeDayText.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(weekDates.get(0)), "MMM. dd yyyy") + "-" + DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(weekDates.get(weekDates.size() - 1)), "MMM. dd yyyy"));
        Map<String, Object> weeklyStats = this.dataManager.getWeeklyStats(selectedDate, useFahrenheit);
        maxValue = (float) weeklyStats.get("BLOOD_TEMP_MAX");
        minValue = (float) weeklyStats.get("BLOOD_TEMP_MIN");
        float anvValue = (float) weeklyStats.get("BLOOD_TEMP_AVG");
        this.records = (List) weeklyStats.get("BLOOD_OXYGEN_LIST");
        // In week mode the min text is set but hidden just below, and the max text shows the
        // weekly average instead of a maximum.
        this.minNormalText.setText(String.valueOf(FormatUtils.roundOrDefault(minValue + 1.0E-4f, 1, 0.0)));
        this.minNormalText.setVisibility(View.GONE);
        this.turnPointText.setVisibility(View.GONE);
        this.maxNormalText.setText(String.valueOf(FormatUtils.roundOrDefault(anvValue + 1.0E-4f, 1, 0.0)));
        // The headline shows the week's min-max span, each rounded to one decimal.
        this.tempValueText.setText(FormatUtils.roundOrDefault(minValue + 1.0E-4f, 1, 0.0) + "-" + FormatUtils.roundOrDefault(maxValue + 1.0E-4f, 1, 0.0) + "°");
        float alarmMax = this.useFahrenheit ? Float.parseFloat(String.valueOf(UnitConverter.getDisplayTemperature(37.3f))) : 37.3f;
        if (maxValue > alarmMax) {
            this.bloodUnitText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
            this.maxNormalText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
        } else {
            this.bloodUnitText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
            this.maxNormalText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
        }
        if (minValue > alarmMax) {
            minNormalText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
        } else {
            minNormalText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
        }
        // Pad the range and round its span up to a multiple of 0.3 so the axis splits into three steps
        if (maxValue == 0.0f && minValue == 0.0f) {
            maxValue = 0.0f;
            chartMin = 0.0f;
        } else {
            maxValue += 0.20001f;
            minValue -= 0.19999f;
            // This is the same span rounding as the day branch. For example, 37.0 and 36.2 pad to
            // 37.20001 and 36.00001, the span is 372 - 360 = 12, which is already a multiple of 3,
            // so max stays 37.20001.
            int span = ((int) (maxValue * 10.0f)) - ((int) (10.0f * minValue));
            if (span % 3 != 0) {
                float roundedSpan = (float) (((span / 3) + 1) * 3);
                maxValue += (roundedSpan - ((float) span)) / 10.0f;
            }
            if (minValue < 0.0f) {
                minValue = 0.0f;
            }
            chartMin = minValue;
        }
        List<String> arrayList2 = new ArrayList();
        arrayList2.add(String.valueOf(FormatUtils.roundOrDefault(chartMin, 1, 0.0)));
        float step = (maxValue - chartMin) / 3.0f;
        arrayList2.add(String.valueOf(FormatUtils.roundOrDefault(chartMin + step, 1, 0.0)));
        arrayList2.add(String.valueOf(FormatUtils.roundOrDefault(chartMin + (2.0f * step), 1, 0.0)));
        arrayList2.add(String.valueOf(FormatUtils.roundOrDefault(maxValue, 1, 0.0)));
        // Type 2 selects the weekly layout of the chart.
        this.tempChart.setType(2);
        this.tempChart.setAvgList(arrayList2);
        this.tempChart.setTemperatureRange(maxValue, chartMin);
        this.tempChart.setDatas(this.records);
    }

    /**
     * The banner is hidden only when a device is bound and heart rate is enabled; a missing
     * settings entity counts as enabled. With no bound device the banner is always shown.
     */
    public final void refreshHeartRateSwitch() {
        DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
        if (BleController.getInstance().hasBoundDevice() && (entity == null || entity.isHeartRateOpen())) {
            switchLayout.setVisibility(View.GONE);
        } else {
            switchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The result code is not checked; only the request code and the presence of data matter.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Request 1001 is the calendar. Its chosen date comes back under "date", and a null intent
        // leaves the current view unchanged.
        if (i == 1001) {
            if (intent != null) {
                this.selectedDate = intent.getStringExtra("date");
                refreshView();
            }
        } else {
            // Any other request, including 1002 from the heart-rate screens, only re-checks the
            // banner.
            refreshHeartRateSwitch();
        }
    }

    /**
     * The chart reports the index of the touched entry, which is used directly as a position in
     * records.
     */
    @Override
    public void onCallBack(int i) {
        // Indexes past the end of records are ignored, so a touch beyond the data does nothing
        // except log.
        if (i < this.records.size()) {
            if (this.viewMode.equals("DAY")) {
                TempRecord record = this.records.get(i);
                // When an hour's min equals its max, a single value is shown under the average
                // label; otherwise the min-max range is shown under the range label.
                if (record.getMinValue() == record.getMaxValue()) {
                    this.summaryLabel.setText(getString(R.string.temperature_average));
                    this.tempValueText.setText(record.getMaxValue() + "°");
                } else {
                    this.summaryLabel.setText(getString(R.string.temperature_rang));
                    this.tempValueText.setText(record.getMinValue() + "-" + record.getMaxValue() + "°");
                }
                // In day mode the index is treated as the hour of the day; for example, i = 9
                // appends "09:00 - 10:00" to the date.
                this.timeDayText.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(selectedDate), "MMM. dd yyyy") + " " + DateTimeUtils.padTwoDigitsLong(i) + ":00 - " + DateTimeUtils.padTwoDigitsLong(i + 1) + ":00");
            } else {
                this.summaryLabel.setText(getString(R.string.temperature_average));
                TempRecord record = records.get(i);
                DateTimeUtils.getWeekDates(this.selectedDate, "yyyy-MM-dd");
                // For a week entry, 0.001 is added to the record's max value before it is rounded
                // to one decimal.
                this.tempValueText.setText(FormatUtils.roundOrDefault(record.getMaxValue() + 1.0E-03f, 1, 0.0) + "°");
            }
        }
        LogHelper.logDebug("tester", "onCallBack: " + i);
    }

    @Override
    public void onClick(View view) {
        // Day mode shows the alarm, range and last-value boxes and labels the range box as a
        // range.
        if (view.getId() == R.id.tv_day) {
            this.viewMode = "DAY";
            this.alarmLayout.setVisibility(View.VISIBLE);
            this.rangeLayout.setVisibility(View.VISIBLE);
            this.lastValueLayout.setVisibility(View.VISIBLE);
            this.rangeLabel.setText(getString(R.string.temperature_rang));
            refreshView();
        } else if (view.getId() == R.id.tv_week) {
            // Week mode hides the alarm and last-value boxes, and the range box is relabelled as
            // average to match refreshView's week texts.
            this.viewMode = "WEEK";
            this.alarmLayout.setVisibility(View.GONE);
            this.lastValueLayout.setVisibility(View.GONE);
            this.rangeLayout.setVisibility(View.VISIBLE);
            this.rangeLabel.setText(getString(R.string.temperature_average));
            refreshView();
        } else if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_time_day) {
            Intent intent = new Intent(this, CalendarActivity.class);
            intent.putExtra("DAILY_TYPE", 5);
            intent.putExtra("DAILY_DATE", selectedDate);
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * The views are bound before refreshView runs, because refreshView writes to all of them and
     * to the chart. The switch banner views are bound afterwards, since refreshView never touches
     * them.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addContentView(R.layout.activity_temperature);
        this.dataManager = new BloodStats();
        this.backIcon = findViewByIds(R.id.iv_back);
        this.backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        this.timeDayText = findViewByIds(R.id.tv_time_day);
        this.blogLayout = findViewByIds(R.id.layout_blog);
        this.rangeLabel = findViewByIds(R.id.tv_rang);
        this.lastValueLayout = findViewByIds(R.id.layout_last_value);
        this.rangeLayout = findViewByIds(R.id.layout_rang);
        this.alarmLayout = findViewByIds(R.id.layout_bloodAlarm);
        this.tipLayout = findViewByIds(R.id.layout_tip);
        this.summaryLabel = findViewByIds(R.id.tv_total);
        this.tempValueText = findViewByIds(R.id.tv_temp_value);
        this.minNormalText = findViewByIds(R.id.tv_minNormalValue);
        this.maxNormalText = findViewByIds(R.id.tv_maxNormalValue);
        this.alarmCountText = findViewByIds(R.id.tv_tempAlarmValue);
        this.turnPointText = findViewByIds(R.id.tv_turnPoint);
        this.bloodUnitText = findViewByIds(R.id.tv_bloodUnit);
        this.lastTimeText = findViewByIds(R.id.tv_last_time);
        this.lastValueText = findViewByIds(R.id.tv_last_value);
        this.lastUnitText = findViewByIds(R.id.tv_last_unit);
        this.recyclerView = findViewByIds(R.id.recycler_blog);
        this.blogTitleText = findViewByIds(R.id.tv_blog_title);
        this.tempChart = findViewByIds(R.id.view_chart);
        // The chart calls back into onCallBack when the user touches it.
        this.tempChart.setOnTouchSelectCallBack(this);
        this.timeDayText.setOnClickListener(this);
        this.backIcon.setOnClickListener(this);
        this.lastValueLayout.setBackground(DrawableUtils.createRoundDrawable(0, DensityUtils.dp2px(this, 10.0f), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        this.blogLayout.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(this, 1.0f), DensityUtils.dp2px(this, 11.0f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        this.rangeLayout.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(this, 1.0f), DensityUtils.dp2px(this, 11.0f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        this.alarmLayout.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(this, 1.0f), DensityUtils.dp2px(this, 11.0f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        this.tipLayout.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(this, 1.0f), DensityUtils.dp2px(this, 11.0f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        // The unit must be read before the first refreshView so the stats and threshold use the
        // right scale.
        this.useFahrenheit = UnitConverter.getTemperatureUnitType(HitFitApplication.getInstance()) == 2;
        // Both units show only the degree sign; the scale letter is not added.
        if (this.useFahrenheit) {
            this.lastUnitText.setText("°");
        } else {
            this.lastUnitText.setText("°");
        }
        // The start date comes from the "DATE" extra and falls back to today's ISO date when the
        // extra is absent.
        this.selectedDate = getIntent().getStringExtra("DATE");
        if (this.selectedDate == null) {
            this.selectedDate = DateTimeUtils.currentIsoDate();
        }
        refreshView();
        // The article section stays hidden; recyclerView and blogTitleText are bound but never
        // filled here.
        this.blogLayout.setVisibility(View.GONE);
        this.timeDayText.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(this, 1.0f), DensityUtils.dp2px(this, 18.0f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        this.titleText = findViewByIds(R.id.tv_title);
        this.titleText.setText(R.string.home_moduleTemperature);
        this.switchLayout = findViewByIds(R.id.layout_switch);
        this.settingButtonText = findViewByIds(R.id.btn_set);
        this.rightIcon = findViewByIds(R.id.iv_right);
        this.rightIcon.setVisibility(View.VISIBLE);
        this.rightIcon.setImageDrawable(getDrawable(R.drawable.iamge_setting));
        this.rightIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_click_color));
        this.titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        this.settingButtonText.setOnClickListener(view -> openHeartRateSetting(view));
        this.rightIcon.setOnClickListener(view -> openHeartRateFromIcon(view));
        // The banner's visibility is set before its background is styled, and again on every
        // resume.
        refreshHeartRateSwitch();
        // The warning banner gets a red 1dp border with a white fill, while the other cards use
        // theme colours.
        this.switchLayout.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(this, 1.0f), DensityUtils.dp2px(this, 10.0f), 0, Color.parseColor("#FF3838"), Color.parseColor("#FFFFFF")));
        this.settingButtonText.setBackground(DrawableUtils.createRoundDrawable(0, DensityUtils.dp2px(this, 6.0f), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        this.manualMeasureLayout = findViewByIds(R.id.layout_manual_measurement);
        this.manualMeasureLayout.setOnClickListener(view -> openManualMeasurement(view));
        this.manualMeasureLayout.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(this, 1.0f), DensityUtils.dp2px(this, 10.0f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        // Records an analytics event each time the screen is created.
        sendFirebase(AnalyticsEvents.temperatureEnter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is re-checked on return, so heart-rate or binding changes made on other
        // screens show without a restart.
        refreshHeartRateSwitch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

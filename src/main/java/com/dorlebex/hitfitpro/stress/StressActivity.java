/*
 * Shows a stress report for one calendar day or one clock hour: highest, lowest and average
 * values, a four-level breakdown, a chart and the latest reading. Queries on StressReportHelper
 * run on a three-thread pool. Each query posts its result as a Message to a main-looper Handler,
 * which sends code 101 to showDayData and code 102 to showHourData. The fields date, hour and mode
 * decide what loadData fetches; clicks, the calendar result and the hour picker change them and
 * call loadData again. Touches on the chart reach onCallBack, which reads the buckets that the
 * last display kept in dataList.
 */
package com.dorlebex.hitfitpro.stress;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorlebex.hitfitpro.dialog.view.NumberPickerView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.stress.view.StressChartView;
import com.dorlebex.wowmewear.R;

import app.stress.StressReportHelper;
import app.chart.StressBucket;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

public class StressActivity extends BaseActivity implements View.OnClickListener, StressChartView.TouchSelectCallBack {
    public StressReportHelper dataSource;
    public TextView dayTab, weekTab;
    public TextView dayIndicator, weekIndicator;
    public ImageView backIcon;
    public TextView lastTime, lastValue, heartValue;
    public TextView timeDay, timeHour;
    public StressChartView chartView;
    public TextView avgValue, lowValue, highValue;
    public TextView soothingIcon, warmUpIcon, fatBurningIcon, cardIcon;
    public TextView soothingValue, warmUpValue, fatBurningValue, cardValue;
    public RecyclerView blogRecycler;
    public TextView blogTitle;
    public ConstraintLayout layoutLastValue, layoutTotalValue, layoutHeartArea;
    public BottomSheetDialog bottomSheet;
    /**
     * Selected hour of day for hour mode, 0 to 23. It is set to the current clock hour when the
     * hour tab is clicked, and replaced by pendingHour when the picker is confirmed.
     */
    public int hour;
    /**
     * Hour chosen on the picker wheel but not yet applied; it becomes hour only when the action
     * button is pressed.
     */
    public int pendingHour;
    /**
     * Day being shown. It comes from the DATE extra, the calendar result or today, is parsed by
     * DateTimeUtils.parseIsoDateMillis, and is prefixed to the time bounds in loadData.
     */
    public String date = null;
    /**
     * Buckets from the last displayed chart, indexed by the position that onCallBack receives from
     * chart touches.
     */
    public List<StressBucket> dataList;
    /**
     * Cleared in onDestroy, so the handler ignores results that a still-running query posts after
     * the activity is gone.
     */
    public boolean active;
    /**
     * Either DAY or HOUR; loadData, showDayData, showHourData and onCallBack branch on it.
     */
    public String mode = "DAY";
    /**
     * Each loadData call submits one task here, keeping the queries off the main thread.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(3);
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!active) return;
            switch (msg.what) {
                // 101 carries a whole day's result map and 102 a single hour's. The code comes
                // from the loadData branch that built the map, and msg.obj holds the keys ints,
                // intArea and map.
                case 101:
                    Map<String, Object> dayData = (Map<String, Object>) msg.obj;
                    showDayData(dayData);
                    break;
                case 102:
                    Map<String, Object> hourData = (Map<String, Object>) msg.obj;
                    showHourData(hourData);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addContentView(R.layout.activity_stress);
        dataSource = new StressReportHelper();   // 初始化
        // Set before any query is queued, so the first results are displayed.
        active = true;
        layoutLastValue = (ConstraintLayout) findViewByIds(R.id.layout_last_value);
        layoutTotalValue = (ConstraintLayout) findViewByIds(R.id.layout_total_value);
        layoutHeartArea = (ConstraintLayout) findViewByIds(R.id.layout_heart_area);
        dayTab = (TextView) findViewByIds(R.id.tv_day);
        dayIndicator = (TextView) findViewByIds(R.id.view_tv_day);
        weekTab = (TextView) findViewByIds(R.id.tv_week);
        weekIndicator = (TextView) findViewByIds(R.id.view_tv_week);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        // Colours are read from the active skin once here, at creation; the day tab starts in
        // nav_text_color and the hour tab in nav_click_color.
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        dayTab.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        weekTab.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        dayIndicator.setBackgroundColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        weekIndicator.setBackgroundColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        lastTime = (TextView) findViewByIds(R.id.tv_last_time);
        lastValue = (TextView) findViewByIds(R.id.tv_last_value);
        heartValue = (TextView) findViewByIds(R.id.tv_heart_value);
        timeDay = (TextView) findViewByIds(R.id.tv_time_day);
        timeHour = (TextView) findViewByIds(R.id.tv_time_hour);
        chartView = (StressChartView) findViewByIds(R.id.view_chart);
        avgValue = (TextView) findViewByIds(R.id.tv_avg_value);
        lowValue = (TextView) findViewByIds(R.id.tv_low_value);
        highValue = (TextView) findViewByIds(R.id.tv_high_value);
        soothingIcon = (TextView) findViewByIds(R.id.icon_soothing);
        soothingValue = (TextView) findViewByIds(R.id.tv_soothing_value);
        warmUpIcon = (TextView) findViewByIds(R.id.icon_warm_up);
        warmUpValue = (TextView) findViewByIds(R.id.tv_warm_up_value);
        fatBurningIcon = (TextView) findViewByIds(R.id.icon_fat_burning);
        fatBurningValue = (TextView) findViewByIds(R.id.tv_fat_burning_value);
        cardIcon = (TextView) findViewByIds(R.id.icon_card);
        cardValue = (TextView) findViewByIds(R.id.tv_card_value);
        blogRecycler = (RecyclerView) view.findViewById(R.id.recycler_blog);
        blogTitle = (TextView) view.findViewById(R.id.tv_blog_title);
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        timeDay.setOnClickListener(this);
        timeHour.setOnClickListener(this);
        chartView.setOnTouchSelectCallBack(this);
        // The tv_week tab is relabelled as the hour tab; clicking it switches mode to HOUR.
        weekTab.setText(getString(R.string.heartRate_hour));
        applyBackgrounds();
        // Runs last, after every view is found and every listener is set, because it writes
        // timeDay and the latest reading and starts the first query.
        loadDate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
    }

    public final void loadDate() {
        Intent intent = getIntent();
        // A missing DATE extra falls back to today's ISO date, so date is not null after this.
        date = intent.getStringExtra("DATE");
        if (date == null) {
            date = DateTimeUtils.currentIsoDate();
        }
        timeDay.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(date), "MMM. dd yyyy"));
        // updateLatest runs synchronously on the main thread, while loadData only queues work. The
        // summary and the chart fill in later, when the handler receives the result.
        updateLatest();
        loadData();
    }

    public final void loadData() {
        if (mode.equals("DAY")) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // A day runs from date 00:00:00 to date 23:59:59, passed as strings to
                    // StressReportHelper.
                    String start = date + " 00:00:00";
                    String end = date + " 23:59:59";
                    Map<String, Object> resultMap = new HashMap<>();
                    // 使用 StressReportHelper 获取最值均值
                    resultMap.put("ints", dataSource.getStressSummary(start, end));   // [max, min, avg]
                    // 使用 StressReportHelper 获取各阶段统计
                    resultMap.put("intArea", dataSource.countStressLevels(start, end));
                    // 使用 StressReportHelper 构建图表数据
                    resultMap.put("map", dataSource.buildStressChartData(start, end, true));
                    // The three results are bundled under fixed keys that showDayData reads back.
                    // Message.obtain takes a pooled message, and sendMessage delivers it on the
                    // main looper.
                    Message msg = Message.obtain();
                    msg.obj = resultMap;
                    msg.what = 101;
                    handler.sendMessage(msg);
                }
            });
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // An hour runs from the padded hour with :00:00 to the same hour with :59:59
                    // on the same date. The false flag asks buildStressChartData for the hour form
                    // of the chart instead of the day form used above.
                    String start = date + " " + DateTimeUtils.padTwoDigitsLong(hour) + ":00:00";
                    String end = date + " " + DateTimeUtils.padTwoDigitsLong(hour) + ":59:59";
                    Map<String, Object> resultMap = new HashMap<>();
                    resultMap.put("ints", dataSource.getStressSummary(start, end));
                    resultMap.put("intArea", dataSource.countStressLevels(start, end));
                    resultMap.put("map", dataSource.buildStressChartData(start, end, false));
                    Message msg = Message.obtain();
                    msg.obj = resultMap;
                    // Code 102 makes the handler call showHourData for this result.
                    msg.what = 102;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    public final void updateLatest() {
        // The returned array must have at least two entries, or the indexing below throws.
        String[] latest = dataSource.getLatestStress();   // [time, value]
        lastTime.setText(getString(R.string.heartRate_lastest) + latest[0]);
        lastValue.setText(latest[1]);
    }

    public final void applyBackgrounds() {
        // Backgrounds are built in code from dp sizes converted to pixels for this screen, with
        // colours read from the current skin through SkinCompatResources when this runs.
        layoutLastValue.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dp2px(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        layoutTotalValue.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dp2px(this, 1.0F), DensityUtils.dp2px(this, 10.0F), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        layoutHeartArea.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dp2px(this, 1.0F), DensityUtils.dp2px(this, 10.0F), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        // The four level icons get shapes in their level's colour. They pair with the value fields
        // that the show methods fill from intArea entries 0 to 3.
        soothingIcon.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dp2px(this, 4.0F), 1, 0, SkinCompatResources.getColor(this, R.color.heart_anaerobic_color)));
        warmUpIcon.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dp2px(this, 4.0F), 1, 0, SkinCompatResources.getColor(this, R.color.heart_card_color)));
        fatBurningIcon.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dp2px(this, 4.0F), 1, 0, SkinCompatResources.getColor(this, R.color.heart_Fat_color)));
        cardIcon.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dp2px(this, 4.0F), 1, 0, SkinCompatResources.getColor(this, R.color.relax_color)));
        timeHour.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dp2px(this, 1.0F), DensityUtils.dp2px(this, 18.0F), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        timeDay.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dp2px(this, 1.0F), DensityUtils.dp2px(this, 18.0F), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
    }

    public final void showDayData(Map<String, Object> data) {
        // ints holds the summary triple and intArea holds four level counts, as loadData put them
        // in the map; both arrays must have at least those lengths.
        int[] ints = (int[]) data.get("ints");
        int[] intArea = (int[]) data.get("intArea");
        Map<String, Object> map = (Map<String, Object>) data.get("map");
        // A summary value of zero or less is shown as --.
        if (ints[0] > 0)
            highValue.setText(String.valueOf(ints[0]));
        else
            highValue.setText("--");
        if (ints[1] > 0)
            lowValue.setText(String.valueOf(ints[1]));
        else
            lowValue.setText("--");
        if (ints[2] > 0)
            avgValue.setText(String.valueOf(ints[2]));
        else
            avgValue.setText("--");
        // Each level shows as a whole-number percentage of all counts, truncated: counts {3, 1, 0,
        // 4} give 37, 12, -- and 50. A level is divided only when its own count is positive, so
        // with non-negative counts the sum is never zero.
        if (intArea[0] > 0)
            soothingValue.setText(String.valueOf(intArea[0] * 100 / sum(intArea)));
        else
            soothingValue.setText("--");
        if (intArea[1] > 0)
            warmUpValue.setText(String.valueOf((intArea[1] * 100) / sum(intArea)));
        else
            warmUpValue.setText("--");
        if (intArea[2] > 0)
            fatBurningValue.setText(String.valueOf((intArea[2] * 100) / sum(intArea)));
        else
            fatBurningValue.setText("--");
        if (intArea[3] > 0)
            cardValue.setText(String.valueOf((intArea[3] * 100) / sum(intArea)));
        else
            cardValue.setText("--");
        // The range label shows dashes only when the first two level counts are both zero;
        // otherwise it shows low - high from the summary.
        if (intArea[0] == 0 && intArea[1] == 0) {
            heartValue.setText("-- ");
        } else {
            heartValue.setText(ints[1] + " - " + ints[0] + " ");
        }
        // data_list holds the chart buckets and text_list the axis values. text_list must not be
        // empty, because its last and first entries become the chart range.
        List<StressBucket> areas = (List<StressBucket>) map.get("data_list");
        List<Integer> dates = (List<Integer>) map.get("text_list");
        // Kept so that onCallBack can map a touched position to its bucket.
        dataList = areas;
        chartView.setTimeRange("00:00", "23:59");
        chartView.setRange(dates.get(dates.size() - 1), dates.get(0));
        // The last argument is 1 while mode is DAY and 4 otherwise.
        chartView.setData(areas, dates, mode.equals("DAY") ? 1 : 4);
    }

    public final void showHourData(Map<String, Object> data) {
        int[] ints = (int[]) data.get("ints");
        int[] intArea = (int[]) data.get("intArea");
        Map<String, Object> map = (Map<String, Object>) data.get("map");
        // The axis labels run from HH:00 to HH:59 of the selected hour.
        String start = DateTimeUtils.padTwoDigitsLong(hour) + ":00";
        String end = DateTimeUtils.padTwoDigitsLong(hour) + ":59";
        // Unlike the day view, only an exact zero becomes --, and the level counts below are shown
        // as raw counts, not percentages.
        if (ints[0] == 0)
            highValue.setText("--");
        else
            highValue.setText(String.valueOf(ints[0]));
        if (ints[1] == 0)
            lowValue.setText("--");
        else
            lowValue.setText(String.valueOf(ints[1]));
        if (ints[2] == 0)
            avgValue.setText("--");
        else
            avgValue.setText(String.valueOf(ints[2]));
        if (intArea[0] == 0)
            soothingValue.setText("--");
        else
            soothingValue.setText(String.valueOf(intArea[0]));
        if (intArea[1] == 0)
            warmUpValue.setText("--");
        else
            warmUpValue.setText(String.valueOf(intArea[1]));
        if (intArea[2] == 0)
            fatBurningValue.setText("--");
        else
            fatBurningValue.setText(String.valueOf(intArea[2]));
        if (intArea[3] == 0)
            cardValue.setText("--");
        else
            cardValue.setText(String.valueOf(intArea[3]));
        // The range label shows dashes only when both the high and the low summary values are
        // zero.
        if (ints[1] == 0 && ints[0] == 0) {
            heartValue.setText("-- ");
        } else {
            heartValue.setText(ints[1] + " - " + ints[0] + " ");
        }
        List<StressBucket> areas = (List<StressBucket>) map.get("data_list");
        List<Integer> dates = (List<Integer>) map.get("text_list");
        dataList = areas;
        chartView.setTimeRange(start, end);
        chartView.setRange(dates.get(dates.size() - 1), dates.get(0));
        chartView.setData(areas, dates, mode.equals("DAY") ? 1 : 4);
    }

    /**
     * Plain total of the array; an empty array gives 0. It is the denominator for the day-view
     * percentages.
     */
    public int sum(int[] ass) {
        int a = 0;
        for (int i : ass) {
            a = a + i;
        }
        return a;
    }

    @Override
    public void onClick(View v) {
        // Hour tab: resets hour to the current clock hour, shows the hour selector and reloads. At
        // 14 o'clock the label reads 14:00 - 15:00.
        if (v.getId() == R.id.tv_week) {
            dayIndicator.setVisibility(View.GONE);
            weekIndicator.setVisibility(View.VISIBLE);
            mode = "HOUR";
            timeHour.setVisibility(View.VISIBLE);
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            timeHour.setText(DateTimeUtils.padTwoDigitsLong(hour) + ":00 - " + DateTimeUtils.padTwoDigitsLong(hour + 1) + ":00");
            timeDay.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(date), "MMM. dd yyyy"));
            loadData();
        } else if (v.getId() == R.id.tv_day) {
            // Day tab: hides the hour selector and reloads the whole date.
            dayIndicator.setVisibility(View.VISIBLE);
            weekIndicator.setVisibility(View.GONE);
            mode = "DAY";
            timeHour.setVisibility(View.GONE);
            timeDay.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(date), "MMM. dd yyyy"));
            loadData();
        } else if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_time_day) {
            // Opens the calendar with request code 1001 and the current date; the picked date
            // comes back in onActivityResult.
            Intent intent = new Intent(this, CalendarActivity.class);
            intent.putExtra("DAILY_TYPE", 6);
            intent.putExtra("DAILY_DATE", date);
            startActivityForResult(intent, 1001);
        } else if (v.getId() == R.id.tv_time_hour) {
            showHourPicker();
        }
    }

    @Override
    public void onCallBack(int position) {
        // In day mode each chart position is treated as an hour of the day, so position 9 adds
        // 09:00 - 10:00 to the date label.
        if (mode.equals("DAY")) {
            timeDay.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(date), "MMM. dd yyyy") + " " + DateTimeUtils.padTwoDigitsLong(position) + ":00 - " + DateTimeUtils.padTwoDigitsLong(position + 1) + ":00");
            StressBucket bucket = dataList.get(position);
            // Equal min and max show one number instead of a range.
            if (bucket.getMax() == bucket.getMin()) {
                heartValue.setText(bucket.getMax() + " ");
            } else {
                heartValue.setText(bucket.getMin() + " - " + bucket.getMax() + " ");
            }
        } else {
            // In hour mode positions are five-minute slots, so position 3 starts at minute 15 of
            // the selected hour.
            timeDay.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(date), "MMM. dd yyyy"));
            String minute1 = DateTimeUtils.padTwoDigitsLong(hour) + ":" + DateTimeUtils.padTwoDigitsLong(position * 5);
            String minute2;
            if (((position + 1) * 5) == 60) {
                minute2 = DateTimeUtils.padTwoDigitsLong(hour + 1) + ":" + DateTimeUtils.padTwoDigitsLong((position * 5) % 60);
            } else {
                minute2 = DateTimeUtils.padTwoDigitsLong(hour) + ":" + DateTimeUtils.padTwoDigitsLong((position + 1) * 5);
            }
            // position must be a valid index into dataList from the last display, or get throws.
            StressBucket bucket = dataList.get(position);
            if (bucket.getMax() == bucket.getMin()) {
                heartValue.setText(bucket.getMax() + " ");
            } else {
                heartValue.setText(bucket.getMin() + " - " + bucket.getMax() + " ");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 with returned data is handled. The returned date extra replaces date
        // before the label and the reload use it.
        if (requestCode == 1001 && data != null) {
            date = data.getStringExtra("date");
            timeDay.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(date), "MMM. dd yyyy"));
            // 更新最新数据并重新加载图表
            updateLatest();
            loadData();
        }
    }

    public final void showHourPicker() {
        // Any sheet still showing is dismissed before a new one replaces the field, so at most one
        // is shown.
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        bottomSheet = new BottomSheetDialog(this);
        bottomSheet.setContentView(R.layout.dialog_bottom_hour);
        bottomSheet.setCancelable(false);
        bottomSheet.setCanceledOnTouchOutside(true);
        // The dialog's findViewById may return null, so the checks below skip wiring any view that
        // is absent.
        NumberPickerView pickerView = (NumberPickerView) bottomSheet.findViewById(R.id.picker_view);
        TextView tvCancel = (TextView) bottomSheet.findViewById(R.id.tv_cancel);
        TextView tvAction = (TextView) bottomSheet.findViewById(R.id.tv_action);
        if (tvCancel != null) {
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheet.dismiss();
                }
            });
        }
        if (tvAction != null) {
            tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Commits the staged hour, relabels the selector and reloads that hour;
                    // cancelling leaves hour unchanged.
                    hour = pendingHour;
                    bottomSheet.dismiss();
                    timeHour.setText(DateTimeUtils.padTwoDigitsLong(hour) + ":00 - " + DateTimeUtils.padTwoDigitsLong(hour + 1) + ":00");
                    loadData();
                }
            });
        }
        // Builds 24 labels, one per hour, so picker index i stands for hour i.
        ArrayList<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(DateTimeUtils.formatMinutesSeconds(i * 60));
        }
        String[] hourArray = new String[hours.size()];
        if (pickerView != null) {
            pickerView.setDisplayedValues(hours.toArray(hourArray));
            pickerView.setMinValue(0);
            pickerView.setMaxValue(hourArray.length - 1);
            pickerView.setOnValueChangedListener(new NumberPickerView.NumberPickerValueListener() {
                @Override
                public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                    pendingHour = newVal;
                }
            });
            // Starts the wheel on the hour currently applied.
            pickerView.setValue(hour);
        }
        bottomSheet.show();
    }
}

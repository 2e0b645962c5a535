/*
 * Shows heart-rate figures for one date, either over the whole day or over a single hour, as a
 * line chart with high, low and average values and the latest reading. The date comes from the
 * "DATE" extra or defaults to today, and can be changed through the calendar screen (request
 * 1001); the hour is chosen in a bottom-sheet picker. loadData runs three repository queries on a
 * thread pool, packs the results into one map and posts it to a main-looper Handler, which passes
 * it to showDayData or showHourData unless isActive has been cleared. Chart touches call
 * onCallBack with an index into dataList, which only the show methods fill, so a selection needs a
 * finished load first. updateSwitchVisibility runs on create and on every resume so the warning
 * panel follows the device settings.
 */
package com.dorlebex.hitfitpro.heartrate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.heartrate.HeartRateStatistics;
import app.ble.BleController;
import app.manager.DeviceSettingsManager;
import app.model5.Point;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import analytics.AnalyticsEvents;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorlebex.hitfitpro.dialog.view.NumberPickerView;
import com.dorlebex.hitfitpro.heartrate.view.HeartRateChartView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.heartrate.DeviceHeartRateActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import skin.support.content.res.SkinCompatResources;

/**
 * Full-day / hour heart-rate line chart screen.
 */
public class HeartRateNewActivity extends BaseActivity implements View.OnClickListener, HeartRateChartView.OnTouchSelectListener {
    public ImageView ivBack;
    public TextView tvTimeDay;
    public TextView tvTimeHour;

    public TextView tvAvgValue, tvLowValue, tvHighValue, tvTotal;
    public TextView tvLastTime, tvLastValue, tvLastUnit, tvHeartValue;

    public RecyclerView recyclerBlog;
    public TextView tvBlogTitle;
    public View btnSet;

    public HeartRateChartView heartRateChart;
    /**
     * Used both on worker threads in loadData and on the main thread in updateLastValue.
     */
    public HeartRateStatistics heartRateRepository;
    /**
     * ISO date string that parseIsoDateMillis reads and loadData joins with clock times to build
     * query bounds; stays null until initDate runs.
     */
    public String currentDate = null;
    /**
     * "DAY" selects the whole-day query path and the last setData argument 1; any other value
     * selects the hour path and 4.
     */
    public String dateType = "DAY";
    /**
     * Points from the most recent finished load; onCallBack indexes into it, so it is null until
     * the first result reaches the handler.
     */
    public List<Point> dataList;
    /**
     * Hour of day, 0 to 23, taken from the clock at creation and later replaced by the picker's OK
     * button.
     */
    public int currentHour;
    /**
     * Cleared in onDestroy so the handler drops results from loads that finish after the screen is
     * gone.
     */
    public boolean isActive;
    public BottomSheetDialog bottomSheetDialog;
    public int pickedHour;

    public ConstraintLayout layoutLastValue, layoutTotalValue;


    public ConstraintLayout layoutSwitch;
    public TextView tvHeartCloseTip, tvTitle;

    public ImageView ivRight;

    public View layoutManualMeasurement, layoutTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_heart_rate_new);
        heartRateRepository = new HeartRateStatistics();
        isActive = true;

        layoutLastValue = findViewByIds(R.id.layout_last_value);
        layoutTotalValue = findViewByIds(R.id.layout_total_value);
        layoutSwitch = findViewByIds(R.id.layout_switch);
        tvTotal = findViewByIds(R.id.tv_total);
        ivRight = findViewByIds(R.id.iv_right);
        // Reuses the navigation bar's right icon as the settings entry, tinted with the current
        // skin colour.
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageDrawable(getDrawable(R.drawable.iamge_setting));
        ivRight.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_click_color));

        tvHeartCloseTip = findViewByIds(R.id.tv_heart_close_tip);

        layoutManualMeasurement = findViewByIds(R.id.layout_manual_measurement);
        layoutTip = findViewByIds(R.id.layout_tip);

        ivBack = findViewByIds(R.id.iv_back);
        ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tvLastTime = findViewByIds(R.id.tv_last_time);
        tvLastUnit = findViewByIds(R.id.tv_last_unit);
        tvLastValue = findViewByIds(R.id.tv_last_value);
        tvHeartValue = findViewByIds(R.id.tv_heart_value);
        tvTimeDay = findViewByIds(R.id.tv_time_day);
        tvTimeHour = findViewByIds(R.id.tv_time_hour);
        heartRateChart = findViewByIds(R.id.view_chart);
        tvAvgValue = findViewByIds(R.id.tv_avg_value);
        tvLowValue = findViewByIds(R.id.tv_low_value);
        tvHighValue = findViewByIds(R.id.tv_high_value);
        recyclerBlog = view.findViewById(R.id.recycler_blog);
        tvBlogTitle = view.findViewById(R.id.tv_blog_title);
        btnSet = view.findViewById(R.id.btn_set);
        tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.home_moduleHeartRate));
        tvTitle.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        ivBack.setOnClickListener(this);
        tvTimeDay.setOnClickListener(this);
        tvTimeHour.setOnClickListener(this);
        heartRateChart.setOnTouchSelectCallBack(this);
        // Captured before initDate, because initDate starts the first load and the hour path reads
        // this value.
        currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // updateBackgrounds needs every layout and label above to be bound already, or it would
        // dereference null.
        updateBackgrounds();
        initDate();
        updateSwitchVisibility();


        // Both this icon and btnSet open the same settings screen with "from" set to 1 and request
        // 1002; onActivityResult here does nothing for 1002, but onResume re-checks the switch
        // panel on return.
        ivRight.setOnClickListener(v -> openHeartRateDeviceSetting(v));
        btnSet.setOnClickListener(v -> openHeartRateDeviceSettingFromBtn(v));
        layoutManualMeasurement.setOnClickListener(v -> openManualMeasurement(v));
        sendFirebase(AnalyticsEvents.heartRateEnter);
    }

    private void openHeartRateDeviceSetting(View view) {
        Intent intent = new Intent(HeartRateNewActivity.this, DeviceHeartRateActivity.class);
        intent.putExtra("from", 1);
        startActivityForResult(intent, 1002);
    }

    private void openHeartRateDeviceSettingFromBtn(View view) {
        Intent intent = new Intent(HeartRateNewActivity.this, DeviceHeartRateActivity.class);
        intent.putExtra("from", 1);
        startActivityForResult(intent, 1002);
    }

    private void openManualMeasurement(View view) {
        startActivity(new Intent(this, HeartManualMeasurementActivity.class));
    }

    /**
     * Resolves the date, labels it, refreshes the latest reading synchronously and then starts the
     * asynchronous chart load.
     */
    public final void initDate() {
        currentDate = getIntent().getStringExtra("DATE");
        if (currentDate == null) {
            currentDate = DateTimeUtils.currentIsoDate();
        }
        // Shown with the pattern "MMM. dd yyyy": abbreviated month, day, then year.
        tvTimeDay.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(currentDate),"MMM. dd yyyy"));
        updateLastValue();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSwitchVisibility();
    }

    /**
     * The panel is hidden only when a device is bound and heart rate is not turned off, and a
     * missing settings entity counts as on; having no bound device or a closed setting shows it.
     */
    public final void updateSwitchVisibility() {
        DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
        if (BleController.getInstance().hasBoundDevice() && (settingEntity == null || settingEntity.isHeartRateOpen())) {
            layoutSwitch.setVisibility(View.GONE);
        } else {
            layoutSwitch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    /**
     * Three threads, so overlapping loads can run at once and their results are applied in the
     * order they finish.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Bound to the main looper so showDayData and showHourData touch views only on the UI thread.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!isActive) {
                return;
            }
            switch (msg.what) {
                case 101:
                    // The map always comes from loadData, using the keys "ints", "intArea" and
                    // "map"; 101 is sent by the day task and 102 by the hour task.
                    Map<String, Object> dayMap = (Map<String, Object>) msg.obj;
                    showDayData(dayMap);
                    break;
                case 102:
                    Map<String, Object> hourMap = (Map<String, Object>) msg.obj;
                    showHourData(hourMap);
                    break;
            }
        }
    };

    public final void loadData() {
        if (dateType.equals("DAY")) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Inclusive bounds that cover the whole of currentDate down to the last
                    // second.
                    String startTime = currentDate + " 00:00:00";
                    String endTime = currentDate + " 23:59:59";
                    Map<String, Object> map = new HashMap<>();
                    map.put("ints", heartRateRepository.getHeartRateStats(startTime, endTime));
                    map.put("intArea", heartRateRepository.countZoneSamples(startTime, endTime));
                    // The day task passes true to buildHeartRateChart and the hour task passes
                    // false; the chart layout that results is decided inside the repository.
                    map.put("map", heartRateRepository.buildHeartRateChart(startTime, endTime, true));
                    // Message.obtain takes a message from the shared pool instead of allocating a
                    // new one.
                    Message msg = Message.obtain();
                    msg.obj = map;
                    msg.what = 101;
                    uiHandler.sendMessage(msg);
                }
            });
        } else {
            // hour request and update UI
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // For currentHour 9 the bounds run from hour 09 at :00:00 to :59:59 on
                    // currentDate.
                    String startTime = currentDate + " " + DateTimeUtils.padTwoDigits(currentHour) + ":00:00";
                    String endTime = currentDate + " " + DateTimeUtils.padTwoDigits(currentHour) + ":59:59";
                    Map<String, Object> map = new HashMap<>();
                    map.put("ints", heartRateRepository.getHeartRateStats(startTime, endTime));
                    map.put("intArea", heartRateRepository.countZoneSamples(startTime, endTime));
                    map.put("map", heartRateRepository.buildHeartRateChart(startTime, endTime, false));
                    Message msg = Message.obtain();
                    msg.obj = map;
                    msg.what = 102;
                    uiHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Reads ints as high, low and average in slots 0, 1 and 2, and shows "--" for any value that
     * is not positive.
     */
    public final void showDayData(Map<String, Object> objectMap){
        int[] ints = (int[]) objectMap.get("ints");
        int[] intArea = (int[]) objectMap.get("intArea");
        Map<String, Object> map = (Map<String, Object>) objectMap.get("map");
        if (ints[0] > 0) {
            tvHighValue.setText(String.valueOf(ints[0]));
        } else {
            tvHighValue.setText("--");
        }
        if (ints[1] > 0) {
            tvLowValue.setText(String.valueOf(ints[1]));
        } else {
            tvLowValue.setText("--");
        }
        if (ints[2] > 0) {
            tvAvgValue.setText(String.valueOf(ints[2]));
        } else {
            tvAvgValue.setText("--");
        }

        // The label depends on the first two zone counts: when both are zero it shows "-- bpm" as
        // an average, otherwise a low-to-high range, so ints {120, 60, 80} gives "60 - 120 bpm".
        if (intArea[0] == 0 && intArea[1] == 0) {
            tvTotal.setText(getString(R.string.heartRate_average));
            tvHeartValue.setText("-- " + getString(R.string.unit_bpm));
        } else {
            tvTotal.setText((getString(R.string.heartRate_range)));
            tvHeartValue.setText(ints[1] + " - " + ints[0] + " " + getString(R.string.unit_bpm));
        }

        // "data_list" holds the plotted points and "text_list" the axis values; both come from
        // buildHeartRateChart.
        List<Point> chartData = (List<Point>) map.get("data_list");
        List<Integer> axis = (List<Integer>) map.get("text_list");
        dataList = chartData;
        heartRateChart.setTimeRange("00:00", "23:59");
        // Passes the last axis value and then the first, so text_list [200, 150, 100, 50] gives
        // setRange(50, 200); an empty list would make get throw.
        heartRateChart.setRange(axis.get(axis.size() - 1), axis.get(0));
        heartRateChart.setData(chartData, axis, dateType.equals("DAY") ? 1 : 4);
    }

    /**
     * Works like showDayData, except that "--" is shown only for exactly zero and the range label
     * depends on high and low instead of the zone counts.
     */
    public final void showHourData(Map<String, Object> objectMap){
        int[] ints = (int[]) objectMap.get("ints");
        int[] intArea = (int[]) objectMap.get("intArea");
        Map<String, Object> map = (Map<String, Object>) objectMap.get("map");
        String start = DateTimeUtils.padTwoDigits(currentHour) + ":00";
        // The end label is one hour later, so currentHour 23 reads "23:00" to "24:00".
        String end = DateTimeUtils.padTwoDigits(currentHour + 1) + ":00";

        if (ints[0] == 0) {
            tvHighValue.setText("--");
        } else {
            tvHighValue.setText(String.valueOf(ints[0]));
        }
        if (ints[1] == 0) {
            tvLowValue.setText("--");
        } else {
            tvLowValue.setText(String.valueOf(ints[1]));
        }
        if (ints[2] == 0) {
            tvAvgValue.setText("--");
        } else {
            tvAvgValue.setText(String.valueOf(ints[2]));
        }

        // Shows "-- bpm" only when both high and low are zero; any other pair is shown as "low -
        // high bpm".
        if (ints[1] == 0 && ints[0] == 0) {
            tvTotal.setText(getString(R.string.heartRate_average));
            tvHeartValue.setText("-- " + getString(R.string.unit_bpm));
        } else {
            tvTotal.setText((getString(R.string.heartRate_range)));
            tvHeartValue.setText(ints[1] + " - " + ints[0] + " " + getString(R.string.unit_bpm));
        }

        List<Point> points = (List<Point>) map.get("data_list");
        List<Integer> textList = (List<Integer>) map.get("text_list");
        dataList = points;
        heartRateChart.setTimeRange(start, end);
        heartRateChart.setRange(textList.get(textList.size() - 1), textList.get(0));
        heartRateChart.setData(points, textList, dateType.equals("DAY") ? 1 : 4);
    }

    /**
     * getLatestHeartRate returns the time text in slot 0, which is appended to the label, and the
     * value in slot 1; a value that contains "-" hides the bpm unit so a placeholder stands alone.
     */
    public final void updateLastValue() {
        String[] lastValue = heartRateRepository.getLatestHeartRate();
        tvLastTime.setText(getString(R.string.heartRate_lastest) + lastValue[0]);
        if (lastValue[1].contains("-")) {
            tvLastUnit.setVisibility(View.GONE);
        }else {
            tvLastUnit.setVisibility(View.VISIBLE);
        }
        tvLastValue.setText(lastValue[1]);
    }

    public final void updateBackgrounds() {
        layoutLastValue.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        layoutTotalValue.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 10), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        layoutManualMeasurement.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 10), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        layoutTip.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 10), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        btnSet.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(this, 6), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        layoutSwitch.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 10), 0, Color.parseColor("#FF3838"), Color.parseColor("#FFFFFF")));

        tvTimeHour.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 10), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5),SkinCompatResources.getColor(this, R.color.translate_color)));
        tvTimeDay.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 10), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5),SkinCompatResources.getColor(this, R.color.translate_color)));
    }

    /**
     * Dismisses any dialog still on screen and builds a new one on each call, so at most one
     * picker is ever showing.
     */
    public final void showHourPicker() {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_bottom_hour);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        // The views are looked up inside the dialog content and may be null, so each one is
        // checked before use.
        final NumberPickerView picker = bottomSheetDialog.findViewById(R.id.picker_view);
        TextView cancel = bottomSheetDialog.findViewById(R.id.tv_cancel);
        TextView action = bottomSheetDialog.findViewById(R.id.tv_action);

        if (action != null) {
            action.setText(R.string.dialog_OK);
        }

        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetDialog.dismiss();
                }
            });
        }

        if (action != null) {
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK copies the scrolled hour, relabels the hour button (14 gives "14:00 -
                    // 15:00") and reloads for the current dateType.
                    currentHour = pickedHour;
                    bottomSheetDialog.dismiss();
                    tvTimeHour.setText(DateTimeUtils.padTwoDigits(currentHour) + ":00 - " + DateTimeUtils.padTwoDigits(currentHour + 1) + ":00");
                    loadData();
                }
            });
        }


        // 准备数据 (0:00 到 23:00)
        List<String> hourList = new ArrayList<>();
        // 24 entries where index i stands for hour i, formatted from i * 60, so a picker index
        // maps straight to an hour.
        for (int i = 0; i < 24; i++) {
            hourList.add(DateTimeUtils.formatMinutesSeconds(i * 60));
        }

        // 设置 Picker
        String[] displayValues = hourList.toArray(new String[hourList.size()]);
        // With no picker view the method returns before show(), and the dialog never appears.
        if (picker == null) return;
        picker.setDisplayedValues(displayValues);
        picker.setMinValue(0);
        picker.setMaxValue(displayValues.length - 1);

// 监听滑动
        picker.setOnValueChangedListener(new NumberPickerView.NumberPickerValueListener() {
            @Override
            public void onValueChanged(NumberPickerView numberPickerView, int oldVal, int newVal) {
                pickedHour = newVal;
            }
        });
        // Selects the row for the hour currently shown before the sheet opens.
        picker.setValue(currentHour);
        bottomSheetDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the calendar request with non-null data is handled, and resultCode is not checked;
        // the "date" extra replaces currentDate, then the latest reading and the chart are
        // reloaded.
        if (requestCode == 1001 && data != null) {
            currentDate = data.getStringExtra("date");
            tvTimeDay.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(currentDate),"MMM. dd yyyy"));
            updateLastValue();
            loadData();
        }
    }

    @Override
    public void onCallBack(int index) {
        if (dateType.equals("DAY")) {
            // In day mode index is read as an hour slot, so index 13 appends "13:00 - 14:00" to
            // the date label.
            tvTimeDay.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(currentDate),"MMM. dd yyyy") + " " +
                    DateTimeUtils.padTwoDigits(index) + ":00" + " - " + DateTimeUtils.padTwoDigits(index + 1) + ":00");
            Point point = dataList.get(index);
            // getPosX is shown as the upper value and getPosY as the lower; when they are equal
            // one value is shown under the average label, otherwise "posY - posX bpm".
            if (point.getPosX() == point.getPosY()) {
                tvTotal.setText(getString(R.string.heartRate_average));
                tvHeartValue.setText(point.getPosX() + " " + getString(R.string.unit_bpm));
            } else {
                tvTotal.setText((getString(R.string.heartRate_range)));
                tvHeartValue.setText(point.getPosY() + " - " + point.getPosX() + " " + getString(R.string.unit_bpm));
            }
        } else {
            tvTimeDay.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(currentDate),"MMM. dd yyyy"));
            String startHour = DateTimeUtils.padTwoDigits(currentHour);
            // In hour mode index counts five-minute slots, so index 3 starts at minute 15 and
            // tempEnd is 20.
            int value = 5 * index;
            String startMinute = DateTimeUtils.padTwoDigits(value);
            int tempEnd = 5 * (index + 1);
            String endHour;
            String endMinute;
            // Only the twelfth slot, index 11, reaches tempEnd 60, and its end hour moves on to
            // currentHour + 1.
            if (tempEnd == 60) {
                endHour = DateTimeUtils.padTwoDigits(currentHour + 1);
                endMinute = DateTimeUtils.padTwoDigits(value % 60);
            } else {
                endHour = DateTimeUtils.padTwoDigits(currentHour);
                endMinute = DateTimeUtils.padTwoDigits(tempEnd);
            }
            Point point = dataList.get(index);
            if (point.getPosX() == point.getPosY()) {
                tvTotal.setText(getString(R.string.heartRate_average));
                tvHeartValue.setText(point.getPosX() + " " + getString(R.string.unit_bpm));
            } else {
                tvTotal.setText((getString(R.string.heartRate_range)));
                tvHeartValue.setText(point.getPosY() + " - " + point.getPosX() + " " + getString(R.string.unit_bpm));
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id: back closes the screen, the day label opens the calendar and the
        // hour label opens the hour picker.
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_time_day) {
            Intent intent = new Intent(this, CalendarActivity.class);
            // The calendar gets type 2 and the current date, and its result returns through
            // onActivityResult as request 1001.
            intent.putExtra("DAILY_TYPE", 2);
            intent.putExtra("DAILY_DATE", currentDate);
            startActivityForResult(intent, 1001);
        } else if (v.getId() == R.id.tv_time_hour) {
            showHourPicker();
        }
    }

}

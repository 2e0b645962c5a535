/*
 * Shows heart-rate statistics for one date, either over the whole day or over one chosen hour,
 * with a chart whose buckets can be touched for detail. The date comes from the launching intent,
 * today's date, or the calendar screen's result, and the hour comes from the device clock or a
 * bottom-sheet picker. loadData runs HeartRateStatistics queries on a pool thread and posts the
 * results to a main-thread handler, which passes them to bindDayData or bindHourData to fill the
 * labels and chart. The fields date, viewMode, currentHour and dataList are shared between these
 * steps, and alive stops results from binding after destroy.
 */
package com.dorlebex.hitfitpro.heartrate;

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
import com.dorlebex.hitfitpro.heartrate.view.HeartRateChartView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.wowmewear.R;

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

import app.model5.Point;
import app.heartrate.HeartRateStatistics;
import app.manager.DeviceSettingsManager;
import app.ble.BleController;
import analytics.AnalyticsEvents;

/**
 * Serves as its own click listener for the tabs, back arrow and date and hour labels, and as the
 * chart's touch-select callback.
 */
public class HeartRateActivity extends BaseActivity implements View.OnClickListener, HeartRateChartView.OnTouchSelectListener {

    /**
     * Read by parseIsoDateMillis for the labels, and joined by loadData with clock times to form
     * query bounds; set by initDate and by the calendar result.
     */
    public String date = null;
    /**
     * Holds "DAY" or "HOUR"; only onClick changes it, and loadData, bindHourData and onCallBack
     * branch on it.
     */
    public String viewMode = "DAY";
    /**
     * Hour used for the hour window, its label and the hour chart's time range; it starts at the
     * device clock's hour and changes only when the picker's OK button is pressed.
     */
    public int currentHour;
    /**
     * Last value reported by the picker's change listener; it is copied into currentHour only on
     * OK, so Cancel leaves the shown hour as it was.
     */
    public int pickedHour;

    public HeartRateStatistics dataSource;

    public ConstraintLayout layoutLastValue;
    public ConstraintLayout layoutTotalValue;
    public ConstraintLayout layoutHeartArea;
    public ConstraintLayout layoutBlog;
    public ConstraintLayout layoutTip;

    public TextView tvTotal;
    public TextView tvDay;
    public TextView viewTvDay;
    public TextView tvWeek;
    public TextView viewTvWeek;
    public TextView tvCloseTip;
    public View tipLine;
    public TextView tvLastTime;
    public TextView tvLastUnit;
    public TextView tvLastValue;
    public TextView tvHeartValue;
    public TextView tvTimeDay;
    public TextView tvTimeHour;

    public TextView tvAvgValue;
    public TextView tvLowValue;
    public TextView tvHighValue;
    public TextView iconSoothing;
    public TextView tvSoothingValue;
    public TextView iconWarmUp;
    public TextView tvWarmUpValue;
    public TextView iconFatBurning;
    public TextView tvFatBurningValue;
    public TextView iconCard;
    public TextView tvCardValue;
    public TextView iconStamina;
    public TextView tvStaminaValue;
    public TextView iconAnaerobic;
    public TextView tvAnaerobicValue;

    public TextView tvBlogTitle;

    public RecyclerView recyclerBlog;
    public ImageView ivBack;

    public HeartRateChartView chartView;

    /**
     * Points from the most recent bind; onCallBack indexes it by the touched position, so a bind
     * must have run before a chart touch arrives.
     */
    public List<Point> dataList;
    public BottomSheetDialog hourDialog;

    /**
     * Each loadData call submits one task here, so with three threads several loads can run at the
     * same time.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(3);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 is the request code that onClick uses when it opens the calendar from the date
        // label.
        if (requestCode == 1001) {
            if (data != null) {
                // Reads the "date" extra, while the request sent the current date under
                // "DAILY_DATE"; the chart then reloads for whichever mode is active.
                this.date = data.getStringExtra("date");
                this.tvTimeDay.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(this.date), "MMM. dd yyyy"));
                // updateLatestValue queries dataSource directly on the main thread, while loadData
                // moves its queries to the executor.
                updateLatestValue();
                loadData();
            }
        }
    }

    /**
     * True from onCreate until onDestroy; the handler checks it before touching any view.
     */
    public boolean alive;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Results still running on the executor after this point reach the handler but are dropped
        // by its alive check.
        alive = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_heart_rate);

        // dataSource must exist and every view must be found before initDate runs, because
        // initDate reads the latest value and starts a load.
        dataSource = new HeartRateStatistics();

        // Set before the first load so the handler accepts its result.
        alive = true;

        layoutLastValue = (ConstraintLayout) findViewByIds(R.id.layout_last_value);
        layoutTotalValue = (ConstraintLayout) findViewByIds(R.id.layout_total_value);
        layoutHeartArea = (ConstraintLayout) findViewByIds(R.id.layout_heart_area);
        layoutBlog = (ConstraintLayout) findViewByIds(R.id.layout_blog);
        layoutTip = (ConstraintLayout) findViewByIds(R.id.layout_tip);

        tvTotal = (TextView) findViewByIds(R.id.tv_total);
        tvDay = (TextView) findViewByIds(R.id.tv_day);
        viewTvDay = (TextView) findViewByIds(R.id.view_tv_day);
        tvWeek = (TextView) findViewByIds(R.id.tv_week);
        viewTvWeek = (TextView) findViewByIds(R.id.view_tv_week);
        tvCloseTip = (TextView) findViewByIds(R.id.tv_heart_close_tip);
        tipLine = findViewByIds(R.id.tv_tip_line);

        ivBack = (ImageView) findViewByIds(R.id.iv_back);
        ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tvDay.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tvWeek.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        viewTvDay.setBackgroundColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        viewTvWeek.setBackgroundColor(SkinCompatResources.getColor(this, R.color.nav_text_color));

        tvLastTime = (TextView) findViewByIds(R.id.tv_last_time);
        tvLastUnit = (TextView) findViewByIds(R.id.tv_last_unit);
        tvLastValue = (TextView) findViewByIds(R.id.tv_last_value);
        tvHeartValue = (TextView) findViewByIds(R.id.tv_heart_value);
        tvTimeDay = (TextView) findViewByIds(R.id.tv_time_day);
        tvTimeHour = (TextView) findViewByIds(R.id.tv_time_hour);

        chartView = (HeartRateChartView) findViewByIds(R.id.view_chart);

        tvAvgValue = (TextView) findViewByIds(R.id.tv_avg_value);
        tvLowValue = (TextView) findViewByIds(R.id.tv_low_value);
        tvHighValue = (TextView) findViewByIds(R.id.tv_high_value);

        iconSoothing = (TextView) findViewByIds(R.id.icon_soothing);
        tvSoothingValue = (TextView) findViewByIds(R.id.tv_soothing_value);
        iconWarmUp = (TextView) findViewByIds(R.id.icon_warm_up);
        tvWarmUpValue = (TextView) findViewByIds(R.id.tv_warm_up_value);
        iconFatBurning = (TextView) findViewByIds(R.id.icon_fat_burning);
        tvFatBurningValue = (TextView) findViewByIds(R.id.tv_fat_burning_value);
        iconCard = (TextView) findViewByIds(R.id.icon_card);
        tvCardValue = (TextView) findViewByIds(R.id.tv_card_value);
        iconStamina = (TextView) findViewByIds(R.id.icon_stamina);
        tvStaminaValue = (TextView) findViewByIds(R.id.tv_stamina_value);
        iconAnaerobic = (TextView) findViewByIds(R.id.icon_anaerobic);
        tvAnaerobicValue = (TextView) findViewByIds(R.id.tv_anaerobic_value);

        recyclerBlog = view.findViewById(R.id.recycler_blog);
        tvBlogTitle = view.findViewById(R.id.tv_blog_title);

        tvDay.setOnClickListener(this);
        tvWeek.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvTimeDay.setOnClickListener(this);
        tvTimeHour.setOnClickListener(this);

        chartView.setOnTouchSelectCallBack(this);

        // The second tab switches to hour mode, so it carries the hour label.
        tvWeek.setText(getString(R.string.heartRate_hour));

        // Taken from the device clock, so hour mode first shows this hour of whatever date is
        // selected.
        currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        applyBackgrounds();

        initDate();

        layoutBlog.setVisibility(View.GONE);

        // Checked only here, so a device or setting change after the screen opens does not update
        // the tip.
        refreshTipVisibility();

        sendFirebase(AnalyticsEvents.heartRateEnter);
    }

    /**
     * The launching intent passes the date under "DATE"; without it today's date is used, and the
     * label, latest value and chart are filled in that order.
     */
    public final void initDate() {
        this.date = getIntent().getStringExtra("DATE");
        if (date == null) {
            date = DateTimeUtils.currentIsoDate();
        }
        tvTimeDay.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(this.date), "MMM. dd yyyy"));
        updateLatestValue();
        loadData();
    }

    /**
     * The tip hides only when a device is bound and heart rate is not switched off: with no bound
     * device it shows, and with a bound device and no settings entity it hides.
     */
    public final void refreshTipVisibility() {
        DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
        boolean isConnect = BleController.getInstance().hasBoundDevice();

        if (isConnect && (entity == null || entity.isHeartRateOpen())) {
            tvCloseTip.setVisibility(View.GONE);
            tipLine.setVisibility(View.GONE);
        } else {
            tvCloseTip.setVisibility(View.VISIBLE);
            tipLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called with the index of the chart bucket the user touched; it rewrites the date label and
     * the headline value for that bucket.
     */
    @Override
    public void onCallBack(int position) {

        // In day mode each bucket is one hour, so position 13 gives the label date plus "13:00 -
        // 14:00".
        if (viewMode.equals("DAY")) {
            tvTimeDay.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(this.date), "MMM. dd yyyy") + " " + DateTimeUtils.padTwoDigitsLong(position) + ":00 - "
                    + DateTimeUtils.padTwoDigitsLong(position+1) + ":00");

            Point point = dataList.get(position);
            // Equal ends mean a single reading shown as an average; otherwise posY is shown as the
            // low end and posX as the high end, for example posY 62 and posX 95 give "62 - 95".
            if (point.getPosX() == point.getPosY()) {
                tvTotal.setText(getString(R.string.heartRate_average));
                tvHeartValue.setText(point.getPosX() + " " + getString(R.string.unit_bpm));
            } else {
                tvTotal.setText(getString(R.string.heartRate_range));
                tvHeartValue.setText(point.getPosY() + " - " + point.getPosX() + " " + getString(R.string.unit_bpm));
            }
        } else {
            // In hour mode the date label drops the time range, because tvTimeHour already shows
            // the hour.
            tvTimeDay.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(this.date), "MMM. dd yyyy"));

            // Hour-mode buckets are five minutes wide: position 3 spans minutes 15 to 20, and
            // position 11 gives an endMinute of 60, which takes the branch that moves the end hour
            // to currentHour + 1.
            int startMinute = position * 5;
            int endMinute = (position + 1) * 5;

            String startHour = DateTimeUtils.padTwoDigitsLong(currentHour);
            String startMinuteText = DateTimeUtils.padTwoDigitsLong(startMinute);

            String endHour;
            String endMinuteText;

            if (endMinute == 60) {
                endHour = DateTimeUtils.padTwoDigitsLong(currentHour + 1);
                endMinuteText = DateTimeUtils.padTwoDigitsLong(startMinute % 60);
            } else {
                endHour = DateTimeUtils.padTwoDigitsLong(currentHour);
                endMinuteText = DateTimeUtils.padTwoDigitsLong(endMinute);
            }

            // Same average or range rule as in day mode, applied to the touched five-minute
            // bucket.
            Point point = dataList.get(position);
            if (point.getPosX() == point.getPosY()) {
                tvTotal.setText(getString(R.string.heartRate_average));
                tvHeartValue.setText(point.getPosX() + " " + getString(R.string.unit_bpm));
            } else {
                tvTotal.setText(getString(R.string.heartRate_range));
                tvHeartValue.setText(point.getPosY() + " - " + point.getPosX() + " " + getString(R.string.unit_bpm));
            }
        }
    }

    /**
     * Dispatches by view id; the tab branches reload even when the tapped mode is already active.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_week) {
            if (viewMode.equals("DAY")) {
                viewTvDay.setVisibility(View.GONE);
                viewTvWeek.setVisibility(View.VISIBLE);
                // Switching to hour mode shows the hour label for currentHour and trims the date
                // label back to the date alone.
                viewMode = "HOUR";
                tvTimeHour.setVisibility(View.VISIBLE);
                tvTimeHour.setText(DateTimeUtils.padTwoDigitsLong(currentHour) + ":00 - "
                + DateTimeUtils.padTwoDigitsLong(currentHour+1) + ":00");
                this.tvTimeDay.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(this.date), "MMM. dd yyyy"));
            }
            // Reloads whether or not the mode changed, so tapping the active tab refreshes the
            // data.
            loadData();

        } else if (v.getId() == R.id.tv_day) {
            if (viewMode.equals("HOUR")) {
                viewTvDay.setVisibility(View.VISIBLE);
                viewTvWeek.setVisibility(View.GONE);
                // Back in day mode the hour label is hidden and the date label is reset, clearing
                // any bucket range that onCallBack wrote.
                viewMode = "DAY";
                tvTimeHour.setVisibility(View.GONE);
                this.tvTimeDay.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(this.date), "MMM. dd yyyy"));
            }
            loadData();

        } else if (v.getId() == R.id.iv_back) {
            finish();

        } else if (v.getId() == R.id.tv_time_day) {
            // The result comes back through onActivityResult under request code 1001.
            Intent intent = new Intent(this, CalendarActivity.class);
            intent.putExtra("DAILY_TYPE", 2);
            intent.putExtra("DAILY_DATE", date);
            startActivityForResult(intent, 1001);

        } else if (v.getId() == R.id.tv_time_hour) {
            showHourPicker();
        }
    }

    /**
     * Picks the query window from viewMode and queues one background task; date and currentHour
     * are read when the task runs, not when this method is called.
     */
    public final void loadData() {
        if (viewMode.equals("DAY")) {

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The day window spans the whole date, from 00:00:00 to 23:59:59.
                    String start = date + " 00:00:00";
                    String end = date + " 23:59:59";

                    // The keys "ints", "intArea" and "map" must match the ones bindDayData and
                    // bindHourData read.
                    Map map = new HashMap();
                    map.put("ints", dataSource.getHeartRateStats(start, end));
                    map.put("intArea", dataSource.countZoneSamples(start, end));
                    // The flag is true for the day window and false for the hour window.
                    map.put("map", dataSource.buildHeartRateChart(start, end, true));

                    Message message = Message.obtain();
                    message.obj = map;
                    message.what = 101;
                    // what 101 makes the handler call bindDayData.
                    handler.sendMessage(message);
                }
            });
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The hour window covers one clock hour, so currentHour 14 queries from
                    // 14:00:00 to 14:59:59 on the date.
                    String start = date + " " + DateTimeUtils.padTwoDigitsLong(HeartRateActivity.this.currentHour)  + ":00:00";
                    String end = date + " " + DateTimeUtils.padTwoDigitsLong(HeartRateActivity.this.currentHour) + ":59:59";

                    Map map = new HashMap();
                    map.put("ints", dataSource.getHeartRateStats(start, end));
                    map.put("intArea", dataSource.countZoneSamples(start, end));
                    map.put("map", dataSource.buildHeartRateChart(start, end, false));

                    Message message = Message.obtain();
                    message.obj = map;
                    message.what = 102;
                    // what 102 makes the handler call bindHourData.
                    handler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Shows the latest reading: values[0] is appended to the "latest" label and values[1] is shown
     * as the value.
     */
    public final void updateLatestValue() {

        String[] values = dataSource.getLatestHeartRate();

        tvLastTime.setText(getString(R.string.heartRate_lastest) + values[0]);

        // A value containing a dash, such as a "--" placeholder, hides the unit label.
        if (values[1].contains("-")) {
            tvLastUnit.setVisibility(View.GONE);
        } else {
            tvLastUnit.setVisibility(View.VISIBLE);
        }

        tvLastValue.setText(values[1]);
    }

    /**
     * Fills the labels and chart from one hour-mode result, where ints holds high, low and average
     * and intArea holds the six zone counts.
     */
    public final void bindHourData(Map map) {
        int[] ints = (int[]) map.get("ints");
        int[] area = (int[]) map.get("intArea");
        Map chartMap = (Map) map.get("map");

        String hourStart = DateTimeUtils.padTwoDigitsLong(currentHour) + ":00";
        String hourEnd = DateTimeUtils.padTwoDigitsLong(currentHour+1) + ":00";

        // In this method a value of exactly zero shows "--" and any other value, including a
        // negative one, is shown as a number.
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

        // Zone indexes 0 to 5 map in order to soothing, warm-up, fat burning, card, stamina and
        // anaerobic.
        if (area[0] == 0) {
            tvSoothingValue.setText("--");
        } else {
            tvSoothingValue.setText(String.valueOf(area[0]));
        }

        if (area[1] == 0) {
            tvWarmUpValue.setText("--");
        } else {
            tvWarmUpValue.setText(String.valueOf(area[1]));
        }

        if (area[2] == 0) {
            tvFatBurningValue.setText("--");
        } else {
            tvFatBurningValue.setText(String.valueOf(area[2]));
        }

        if (area[3] == 0) {
            tvCardValue.setText("--");
        } else {
            tvCardValue.setText(String.valueOf(area[3]));
        }

        if (area[4] == 0) {
            tvStaminaValue.setText("--");
        } else {
            tvStaminaValue.setText(String.valueOf(area[4]));
        }

        if (area[5] == 0) {
            tvAnaerobicValue.setText("--");
        } else {
            tvAnaerobicValue.setText(String.valueOf(area[5]));
        }


        // With no low and no high value the headline shows "-- bpm" under the average label;
        // otherwise it shows the range low to high, so low 62 and high 150 give "62 - 150 bpm".
        if (ints[1] == 0 && ints[0] == 0) {
            tvTotal.setText(getString(R.string.heartRate_average));
            tvHeartValue.setText("-- " + getString(R.string.unit_bpm));
        } else {
            tvTotal.setText(getString(R.string.heartRate_range));
            tvHeartValue.setText(ints[1] + " - " + ints[0] + " " + getString(R.string.unit_bpm));
        }

        List<Point> dataList = (List<Point>) chartMap.get("data_list");
        List<Integer> textList = (List<Integer>) chartMap.get("text_list");

        // Stored so that onCallBack can read the bucket the user touches.
        this.dataList = dataList;

        chartView.setTimeRange(hourStart, hourEnd);
        // The chart's lower bound is the last entry of textList and its upper bound is the first,
        // so textList must not be empty.
        chartView.setRange(textList.get(textList.size() - 1), textList.get(0));
        // Passes 4 when not in day mode and 1 in day mode.
        chartView.setData(dataList, textList, !viewMode.equals("DAY") ? 4 : 1);
    }

    /**
     * Same layout as bindHourData but for the day window, except that here a label shows a number
     * only when it is greater than zero, so negative values also show "--".
     */
    public final void bindDayData(Map map) {
        int[] ints = (int[]) map.get("ints");
        int[] area = (int[]) map.get("intArea");
        Map chartMap = (Map) map.get("map");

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


        if (area[0] > 0) {
            tvSoothingValue.setText(String.valueOf(area[0]));
        } else {
            tvSoothingValue.setText("--");
        }

        if (area[1] > 0) {
            tvWarmUpValue.setText(String.valueOf(area[1]));
        } else {
            tvWarmUpValue.setText("--");
        }

        if (area[2] > 0) {
            tvFatBurningValue.setText(String.valueOf(area[2]));
        } else {
            tvFatBurningValue.setText("--");
        }

        if (area[3] > 0) {
            tvCardValue.setText(String.valueOf(area[3]));
        } else {
            tvCardValue.setText("--");
        }

        if (area[4] > 0) {
            tvStaminaValue.setText(String.valueOf(area[4]));
        } else {
            tvStaminaValue.setText("--");
        }

        if (area[5] > 0) {
            tvAnaerobicValue.setText(String.valueOf(area[5]));
        } else {
            tvAnaerobicValue.setText("--");
        }


        if (ints[1] == 0 && ints[0] == 0) {
            tvTotal.setText(getString(R.string.heartRate_average));
            tvHeartValue.setText("-- " + getString(R.string.unit_bpm));
        } else {
            tvTotal.setText(getString(R.string.heartRate_range));
            tvHeartValue.setText(ints[1] + " - " + ints[0] + " " + getString(R.string.unit_bpm));
        }

        List<Point> dataList = (List<Point>) chartMap.get("data_list");
        List<Integer> textList = (List<Integer>) chartMap.get("text_list");

        this.dataList = dataList;

        // The day chart always spans the full day, whatever the selected date.
        chartView.setTimeRange("00:00", "23:59");
        chartView.setRange(textList.get(textList.size() - 1), textList.get(0));
        chartView.setData(dataList, textList, viewMode.equals("DAY") ? 1 : 4);
    }

    /**
     * Rounded backgrounds for the cards, the zone icons and the two time labels; each color is
     * read through SkinCompatResources, so it follows the active skin.
     */
    public final void applyBackgrounds() {
        //last value layout
        layoutLastValue.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(HeartRateActivity.this, 10.0F), 0,
                0, SkinCompatResources.getColor(HeartRateActivity.this, R.color.theme_color)));

        //total value layout
        layoutTotalValue.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(HeartRateActivity.this, 1.0F), DensityUtils.dpToPx(HeartRateActivity.this, 10.0F), 0,
                SkinCompatResources.getColor(HeartRateActivity.this, R.color.theme_text_color5), SkinCompatResources.getColor(HeartRateActivity.this, R.color.translate_color)));

        //heart area layout
        layoutHeartArea.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(HeartRateActivity.this, 1.0F), DensityUtils.dpToPx(HeartRateActivity.this, 10.0F), 0,
                SkinCompatResources.getColor(HeartRateActivity.this, R.color.theme_text_color5), SkinCompatResources.getColor(HeartRateActivity.this, R.color.translate_color)));

        //blog layout
        layoutBlog.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(HeartRateActivity.this, 1.0F), DensityUtils.dpToPx(HeartRateActivity.this, 10.0F), 0,
                SkinCompatResources.getColor(HeartRateActivity.this, R.color.theme_text_color5), SkinCompatResources.getColor(HeartRateActivity.this, R.color.translate_color)));

        //tip layout
        layoutTip.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(HeartRateActivity.this, 1.0F), DensityUtils.dpToPx(HeartRateActivity.this, 10.0F), 0,
                SkinCompatResources.getColor(HeartRateActivity.this, R.color.theme_text_color5), SkinCompatResources.getColor(HeartRateActivity.this, R.color.translate_color)));

        //icon
        iconSoothing.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(HeartRateActivity.this, 4.0F), 1, 0, SkinCompatResources.getColor(HeartRateActivity.this, R.color.heart_soothing_color)));
        iconWarmUp.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(HeartRateActivity.this, 4.0F), 1, 0, SkinCompatResources.getColor(HeartRateActivity.this, R.color.heart_warm_color)));
        iconFatBurning.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(HeartRateActivity.this, 4.0F), 1, 0, SkinCompatResources.getColor(HeartRateActivity.this, R.color.heart_Fat_color)));
        iconCard.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(HeartRateActivity.this, 4.0F), 1, 0, SkinCompatResources.getColor(HeartRateActivity.this, R.color.heart_card_color)));
        iconStamina.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(HeartRateActivity.this, 4.0F), 1, 0, SkinCompatResources.getColor(HeartRateActivity.this, R.color.heart_stamina_color)));
        iconAnaerobic.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(HeartRateActivity.this, 4.0F), 1, 0, SkinCompatResources.getColor(HeartRateActivity.this, R.color.heart_anaerobic_color)));


        tvTimeHour.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(HeartRateActivity.this, 1.0F), DensityUtils.dpToPx(HeartRateActivity.this, 18.0F), 0,
                SkinCompatResources.getColor(HeartRateActivity.this, R.color.theme_text_color5), SkinCompatResources.getColor(HeartRateActivity.this, R.color.translate_color)));

        tvTimeDay.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(HeartRateActivity.this, 1.0F), DensityUtils.dpToPx(HeartRateActivity.this, 18.0F), 0,
                SkinCompatResources.getColor(HeartRateActivity.this, R.color.theme_text_color5), SkinCompatResources.getColor(HeartRateActivity.this, R.color.translate_color)));
    }

    /**
     * Bound to the main looper, so the bind methods that touch views run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            // Drops results that arrive after onDestroy.
            if (!alive) return;

            switch (msg.what) {
                case 101:
                    Map map = (Map) msg.obj;
                    bindDayData(map);
                    break;

                case 102:
                    Map map1 = (Map) msg.obj;
                    bindHourData(map1);
                    break;
            }
        }
    };

    /**
     * Opens a bottom sheet to choose the hour for hour mode; only OK applies the choice and
     * reloads the data.
     */
    public final void showHourPicker() {
        // A dialog that is still showing is closed before a new one replaces the field.
        if (hourDialog != null && hourDialog.isShowing()) {
            hourDialog.dismiss();
        }

        hourDialog = new BottomSheetDialog(this);
        hourDialog.setContentView(R.layout.dialog_bottom_hour);
        hourDialog.setCancelable(false);
        hourDialog.setCanceledOnTouchOutside(true);

        NumberPickerView pickerView = hourDialog.findViewById(R.id.picker_view);
        TextView tvCancel = hourDialog.findViewById(R.id.tv_cancel);
        TextView tvOK = hourDialog.findViewById(R.id.tv_action);

        if (tvOK != null) {
            tvOK.setText(R.string.dialog_OK);
        }

        if (tvCancel != null) {
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hourDialog.dismiss();
                }
            });
        }

        if (tvOK != null) {
            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Applies the picked hour, updates the hour label and reloads the hour window.
                    currentHour = pickedHour;
                    hourDialog.dismiss();
                    tvTimeHour.setText(DateTimeUtils.padTwoDigitsLong(currentHour) + ":00 - "
                            + DateTimeUtils.padTwoDigitsLong(currentHour+1) + ":00");
                    loadData();
                }
            });
        }

        List<String> list = new ArrayList<String>();
        // The list index equals the hour, so the picker value maps directly to an hour from 0 to
        // 23.
        for (int hour = 0; hour < 24; hour++) {
            String text = DateTimeUtils.formatMinutesSeconds(hour * 60);
            list.add(text);
        }

        // Without a picker view in the layout the dialog is never shown.
        if (pickerView == null) return;
        pickerView.setDisplayedValues(list.toArray(new String[list.size()]));
        pickerView.setMinValue(0);
        pickerView.setMaxValue(list.size() - 1);
        pickerView.setOnValueChangedListener(new NumberPickerView.NumberPickerValueListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                pickedHour = newVal;
            }
        });
        // Preselects the hour currently in use.
        pickerView.setValue(currentHour);

        hourDialog.show();

    }

}

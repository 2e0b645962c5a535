/*
 * Shows a day or week blood-pressure chart for one date, with summary values and an entry to
 * manual measurement. loadChartData sets the date label, then asks BloodPressureStats for daily or
 * weekly stats on a new thread and sends the resulting Map to messageHandler with what 101 or 102.
 * showDayData and showWeekData then scale the chart axis and fill the views on the main thread.
 * Touching the chart calls onCallBack with an index into bloodPressureList. The calendar screen
 * returns a new date through onActivityResult, and the device switch is refreshed on create, on
 * resume and when a settings screen returns.
 */
package com.dorlebex.hitfitpro.bloodpressure;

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

import app.manager.DeviceSettingsManager;
import app.ble.BleController;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import analytics.AnalyticsEvents;

import bloodpressure.BloodPressureStats;

import com.dorlebex.hitfitpro.bloodpressure.view.BloodPressureChartView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.heartrate.DeviceHeartRateActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.BloodPressureDay;

import skin.support.content.res.SkinCompatResources;

public class BloodPressureActivity extends BaseActivity implements View.OnClickListener, BloodPressureChartView.OnTouchSelectCallBack {
    public ImageView backView;
    public TextView spValueView;
    public TextView dpValueView;
    public TextView hourTimeView;
    public TextView dayTimeView;
    /**
     * Selected date string, taken from the DATE extra or set to today's date; every load and date
     * label is derived from it.
     */
    public String date;
    public BloodPressureChartView chartView;
    public ConstraintLayout blogLayout;
    public RecyclerView blogRecycler;
    public TextView blogTitleView;
    /**
     * Entries from the last loaded map; the chart indices passed to onCallBack select from it, and
     * it stays null until the first load arrives.
     */
    public List<BloodPressureDay> bloodPressureList;
    /**
     * "DAY" or "WEEK"; selects the loader, the chart type and how onCallBack formats a selection.
     */
    public String type = "DAY";
    /**
     * Cleared in onDestroy so that results from loads finishing after the activity is gone are
     * dropped.
     */
    public boolean isActive;
    /**
     * Bound to the main looper, so results sent from worker threads update views on the UI thread;
     * 101 carries daily stats, 102 weekly stats, and any other code is ignored.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (BloodPressureActivity.this.isActive) {
                int what = msg.what;

                if (what != 101) {

                    if (what != 102) {
                        return;
                    }
                    BloodPressureActivity.this.showWeekData(msg);
                    return;
                }
                BloodPressureActivity.this.showDayData(msg);
            }
        }
    };
    public BloodPressureStats dataLoader;
    public TextView titleView;
    public ImageView settingIcon;
    public TextView settingButton;
    public View manualLayout;
    public View tipLayout;
    public View switchLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_blood_pressure);
        this.dataLoader = new BloodPressureStats();
        this.isActive = true;
        this.spValueView = (TextView) findViewByIds(R.id.tv_blood_sp_value);
        this.dpValueView = (TextView) findViewByIds(R.id.tv_blood_dp_value);
        this.dayTimeView = (TextView) findViewByIds(R.id.tv_time_day);
        this.hourTimeView = (TextView) findViewByIds(R.id.tv_time_hour);
        this.backView = (ImageView) findViewByIds(R.id.iv_back);
        this.blogLayout = (ConstraintLayout) findViewByIds(R.id.layout_blog);
        this.chartView = (BloodPressureChartView) findViewByIds(R.id.view_chart);
        this.blogRecycler = (RecyclerView) findViewByIds(R.id.recycler_blog);
        this.blogTitleView = (TextView) findViewByIds(R.id.tv_blog_title);
        this.tipLayout = findViewByIds(R.id.layout_tip);
        this.dayTimeView.setOnClickListener(this);
        this.backView.setOnClickListener(this);
        this.backView.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        // A missing DATE extra falls back to today.
        this.date = getIntent().getStringExtra("DATE");
        if (this.date == null) {
            this.date = DateTimeUtils.getTodayDate();
        }
        this.chartView.setOnTouchSelectCallBack(this);
        // Backgrounds and date are set before loadChartData, which writes dayTimeView and reads
        // date.
        initBackgrounds();
        loadChartData();
        this.blogLayout.setVisibility(View.GONE);

        this.titleView = (TextView) findViewByIds(R.id.tv_title);
        this.titleView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        this.titleView.setText(R.string.home_moduleMMHg);
        this.switchLayout = findViewByIds(R.id.layout_switch);
        this.settingButton = (TextView) findViewByIds(R.id.btn_set);
        this.settingIcon = (ImageView) findViewByIds(R.id.iv_right);
        this.settingIcon.setVisibility(View.VISIBLE);
        this.settingIcon.setImageDrawable(getDrawable(R.drawable.iamge_setting));
        this.settingIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_click_color));
        this.settingButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                BloodPressureActivity.this.openHeartRateDevice(view);
            }
        });
        this.settingIcon.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                BloodPressureActivity.this.openDeviceSettings(view);
            }
        });
        this.switchLayout.setBackground(DrawableUtils.createRoundRect(DensityUtils.dp2px(this, 1.0f),
                DensityUtils.dp2px(this, 10.0f), 0,
                Color.parseColor("#FF3838"), Color.parseColor(
                "#FFFFFF")));
        this.settingButton.setBackground(DrawableUtils.createRoundRect(0, DensityUtils.dp2px(this, 6.0f), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_color)));
        // Decides whether switchLayout is visible, from the bound device and its heart-rate
        // setting.
        refreshSwitchVisibility();
        this.manualLayout = findViewByIds(R.id.layout_manual_measurement);
        this.manualLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BloodPressureActivity.this.openManualMeasure(view);
            }
        });
        this.manualLayout.setBackground(DrawableUtils.createRoundRect(DensityUtils.dp2px(this, 1.0f),
                DensityUtils.dp2px(this, 10.0f), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.translate_color)));
        // Records an analytics event for entering this screen.
        sendFirebase(AnalyticsEvents.bloodPressureEnter);

    }

    /**
     * Both the settings button and the settings icon open the heart-rate device screen with
     * from=3; the 1002 result reaches onActivityResult, which refreshes the switch.
     */
    private void openHeartRateDevice(View view) {
        Intent intent = new Intent(this, DeviceHeartRateActivity.class);
        intent.putExtra("from", 3);
        startActivityForResult(intent, 1002);
    }

    private void openDeviceSettings(View view) {
        Intent intent = new Intent(this, DeviceHeartRateActivity.class);
        intent.putExtra("from", 3);
        startActivityForResult(intent, 1002);
    }

    private void openManualMeasure(View view) {
        Intent intent = new Intent(this, BPManualMeasurementActivity.class);
        // from=2 is read by BPManualMeasurementActivity in its onCreate.
        intent.putExtra("from", 2);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.isActive = false;
    }


    @Override
    public void onCallBack(int item) {
        // An index beyond the loaded list is ignored, which requires bloodPressureList to have
        // been loaded first.
        if (this.type.equals("DAY")) {
            if (item >= this.bloodPressureList.size()) {
                return;
            }
            BloodPressureDay bloodPressureDay = this.bloodPressureList.get(item);
            // A single reading in the hour (both ranges with min equal to max) shows that value;
            // otherwise the integer midpoint is shown, so a systolic range of 110 to 125 shows
            // (110+125)/2 = 117.
            if (bloodPressureDay.getSpRange().getMax() == bloodPressureDay.getSpRange().getMin() && bloodPressureDay.getDpRange().getMax() == bloodPressureDay.getDpRange().getMin()) {
                this.spValueView.setText(String.valueOf(bloodPressureDay.getSpRange().getMax()));
                this.dpValueView.setText(String.valueOf(bloodPressureDay.getDpRange().getMax()));
            } else {
                this.spValueView.setText("" + (bloodPressureDay.getSpRange().getMin() + bloodPressureDay.getSpRange().getMax()) / 2);
                this.dpValueView.setText("" + (bloodPressureDay.getDpRange().getMin() + bloodPressureDay.getDpRange().getMax()) / 2);
            }
            // In day mode item is the hour index, so item 9 labels the date followed by 09:00 -
            // 10:00.
            this.dayTimeView.setText(DateTimeUtils.formatMonthDayYear(DateTimeUtils.parseIsoDateMillis(this.date)) + " " + DateTimeUtils.padTwoDigits(item) + ":00 - " + DateTimeUtils.padTwoDigits(item + 1) + ":00");
            return;
        }
        if (item >= this.bloodPressureList.size()) {
            return;
        }
        BloodPressureDay bloodPressureDay2 = this.bloodPressureList.get(item);
        // Week entries show the full min-max range, such as 110-125, unless both ranges hold a
        // single value.
        if (bloodPressureDay2.getSpRange().getMax() == bloodPressureDay2.getSpRange().getMin() && bloodPressureDay2.getDpRange().getMax() == bloodPressureDay2.getDpRange().getMin()) {
            this.spValueView.setText(String.valueOf(bloodPressureDay2.getSpRange().getMax()));
            this.dpValueView.setText(String.valueOf(bloodPressureDay2.getDpRange().getMax()));
        } else {
            this.spValueView.setText(bloodPressureDay2.getSpRange().getMin() + "-" + bloodPressureDay2.getSpRange().getMax());
            this.dpValueView.setText(bloodPressureDay2.getDpRange().getMin() + "-" + bloodPressureDay2.getDpRange().getMax());
        }
        // item picks the matching day from the week's date list for the label.
        List<String> dates = DateTimeUtils.getWeekDates(this.date, "yyyy-MM-dd");
        this.dayTimeView.setText(DateTimeUtils.formatMonthDayYear(DateTimeUtils.parseIsoDateMillis(dates.get(item))));
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSwitchVisibility();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 is the calendar request: a returned date replaces the current one and reloads the
        // chart, while a result without data changes nothing. Any other request, such as 1002 from
        // the settings screens, only refreshes the switch.
        if (requestCode == 1001) {

            if (data != null) {
                this.date = data.getStringExtra("date");
                loadChartData();
                return;
            }
            return;
        }
        refreshSwitchVisibility();
    }

    @Override
    public void onClick(View v) {
        // Switching tabs changes type and the chart mode before reloading, since loadChartData
        // reads type.
        if (v.getId() == R.id.tv_week) {
            this.type = "WEEK";
            this.chartView.setType(2);
            loadChartData();
        } else if (v.getId() == R.id.tv_day) {
            this.type = "DAY";
            this.chartView.setType(1);
            loadChartData();
        } else if (v.getId() == R.id.tv_time_day) {
            // Opens the calendar with DAILY_TYPE 3 and the current date; the chosen date comes
            // back under request 1001.
            Intent intent = new Intent(this, CalendarActivity.class);
            intent.putExtra("DAILY_TYPE", 3);
            intent.putExtra("DAILY_DATE", this.date);
            startActivityForResult(intent, 1001);
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    public final void loadChartData() {
        // Day mode labels the single date; week mode labels the range from the first to the last
        // date of the week.
        if (this.type.equals("DAY")) {
            this.dayTimeView.setText(DateTimeUtils.formatMonthDayYear(DateTimeUtils.parseIsoDateMillis(this.date)));
            // Stats are read on a new thread and posted back through messageHandler; the label has
            // already been set on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map map = BloodPressureActivity.this.dataLoader.getDailyStats(BloodPressureActivity.this.date);
                    Message obtain = Message.obtain();
                    obtain.what = 101;
                    obtain.obj = map;
                    BloodPressureActivity.this.messageHandler.sendMessage(obtain);
                }
            }).start();

            return;
        }
        List<String> dates = DateTimeUtils.getWeekDates(this.date, "yyyy-MM-dd");
        // The first date uses formatMonthDayYear and the last uses the pattern "MMM. dd yyyy",
        // joined by a hyphen.
        String str2 = DateTimeUtils.formatMonthDayYear(DateTimeUtils.parseIsoDateMillis(dates.get(0))) + "-" + DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(dates.get(dates.size() - 1)), "MMM. dd yyyy");
        this.dayTimeView.setText(str2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map map = BloodPressureActivity.this.dataLoader.getWeeklyStats(BloodPressureActivity.this.date);
                Message obtain = Message.obtain();
                obtain.what = 102;
                obtain.obj = map;
                BloodPressureActivity.this.messageHandler.sendMessage(obtain);
            }
        }).start();
    }

    /**
     * All four boxes take colors from SkinCompatResources, so they follow the active skin.
     */
    public final void initBackgrounds() {
        this.blogLayout.setBackground(DrawableUtils.createRoundRect(
                DensityUtils.dp2px(this, 1.0f),
                DensityUtils.dp2px(this, 10.0f),
                0, SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.translate_color)));
        this.hourTimeView.setBackground(DrawableUtils.createRoundRect(
                DensityUtils.dp2px(this, 1.0f),
                DensityUtils.dp2px(this, 18.0f),
                0, SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.translate_color)));
        this.dayTimeView.setBackground(DrawableUtils.createRoundRect(
                DensityUtils.dp2px(this, 1.0f),
                DensityUtils.dp2px(this, 18.0f),
                0, SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.translate_color)));
        this.tipLayout.setBackground(DrawableUtils.createRoundRect(
                DensityUtils.dp2px(this, 1.0f),
                DensityUtils.dp2px(this, 11.0f),
                0, SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.translate_color)));
    }

    public final void refreshSwitchVisibility() {
        boolean isOpenDevice;
        DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
        // The switch hides only when a device is bound and its heart-rate setting is on; a bound
        // device with no stored settings counts as on, and with no bound device the switch is
        // always shown.
        if (BleController.getInstance().hasBoundDevice()) {
            if (settingEntity != null) {
                isOpenDevice = settingEntity.isHeartRateOpen();
            } else {
                isOpenDevice = true;
            }
        } else {
            isOpenDevice = false;
        }
        if (isOpenDevice) {
            this.switchLayout.setVisibility(View.GONE);
        } else {
            this.switchLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void showDayData(Message msg) {
        // The map must hold all four extreme values and the list; a missing key makes the Integer
        // unboxing throw NullPointerException.
        Map map = (Map) msg.obj;
        int maxSbp = ((Integer) map.get("BLOOD_PRESSURE_MAX_SBP")).intValue();
        int minSbp = ((Integer) map.get("BLOOD_PRESSURE_MIN_SBP")).intValue();
        int maxDbp = ((Integer) map.get("BLOOD_PRESSURE_MAX_DBP")).intValue();
        int minDbp = ((Integer) map.get("BLOOD_PRESSURE_MIN_DBP")).intValue();
        this.bloodPressureList = (List) map.get("BLOOD_PRESSURE_LIST");
        ArrayList<String> arrayList = new ArrayList<>();
        // The axis spans 120% of the highest systolic value down to 90% of the lowest diastolic
        // value, each truncated to int; a max of 130 and a min of 70 give top 156, bottom 63, step
        // (156-63)/3 = 31 and labels 63, 94, 125 and 156.
        int top = (int) (maxSbp * 1.2f);
        int bottom = (int) (minDbp * 0.9d);
        arrayList.add(String.valueOf(bottom));
        // Integer division can drop a remainder, so the last label uses top itself rather than
        // bottom plus three steps.
        int step = (top - bottom) / 3;
        arrayList.add(String.valueOf(step + bottom));
        arrayList.add(String.valueOf(step * 2 + bottom));
        arrayList.add(String.valueOf(top));
        // Type 1 is the day layout used by the DAY tab.
        this.chartView.setType(1);
        this.chartView.setRange(bottom, top);
        this.chartView.setData(this.bloodPressureList, arrayList);
        this.dpValueView.setText(minSbp + "-" + maxSbp);
        this.spValueView.setText(minDbp + "-" + maxDbp);
    }

    /**
     * Scales the axis and fills the views the same way as showDayData, from the same map keys, but
     * sets chart type 2 for the week layout.
     */
    public final void showWeekData(Message msg) {
        Map map = (Map) msg.obj;
        int maxSbp = ((Integer) map.get("BLOOD_PRESSURE_MAX_SBP")).intValue();
        int minSbp = ((Integer) map.get("BLOOD_PRESSURE_MIN_SBP")).intValue();
        int maxDbp = ((Integer) map.get("BLOOD_PRESSURE_MAX_DBP")).intValue();
        int minDbp = ((Integer) map.get("BLOOD_PRESSURE_MIN_DBP")).intValue();
        this.bloodPressureList = (List) map.get("BLOOD_PRESSURE_LIST");
        ArrayList<String> arrayList = new ArrayList<>();
        int top = (int) (maxSbp * 1.2f);
        int bottom = (int) (minDbp * 0.9d);
        arrayList.add(String.valueOf(bottom));
        int step = (top - bottom) / 3;
        arrayList.add(String.valueOf(step + bottom));
        arrayList.add(String.valueOf(step * 2 + bottom));
        arrayList.add(String.valueOf(top));
        this.chartView.setType(2);
        this.chartView.setRange(bottom, top);
        this.chartView.setData(this.bloodPressureList, arrayList);
        this.dpValueView.setText(minSbp + "-" + maxSbp);
        this.spValueView.setText(minDbp + "-" + maxDbp);
    }

}

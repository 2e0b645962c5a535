/*
 * Screen for one-minute manual heart-rate measurements over BLE, with a day-grouped history list
 * below. startMeasure checks the connection, turns on BleController's sleep monitor, resets the
 * state and posts runnable, which ticks once per second and drives a non-cancelable dialog.
 * Readings arrive through the observed heart-rate LiveData. When the countdown ends,
 * saveMeasurement stores a positive reading and reloads the history. loadHistory reads pages of
 * records on a new thread into heartRates and entities, advancing loadedOffset and hasMore, then
 * posts the list refresh to the handler; scrolling to the bottom loads the next page.
 */
package com.dorlebex.hitfitpro.heartrate;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.BleController;
import app.data.DataManager;
import dialog.CommonDialog;
import app.heartrate.HeartRateMeasureAdapter;
import app.heartrate.HeartRateStatistics;
import livedata.IntSettingWriter;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import com.dorlebex.hitfitpro.common.entity.HeartRate;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.heartrate.entity.MeasureHeartRateEntity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class HeartManualMeasurementActivity extends BaseActivity {
    public List<MeasureHeartRateEntity> entities = new ArrayList<>();
    public TextView titleView;
    public View measureButton;
    public View noDataLayout;
    public ImageView backButton;
    public RecyclerView recyclerView;
    public HeartRateMeasureAdapter adapter;
    public long measureStartTime;
    public int from = 0;
    /**
     * Seconds left in the current measurement. It is reset to 60 by startMeasure, decremented by
     * runnable and shown on the dialog button.
     */
    public int countdown = 60;
    public CommonDialog measureDialog;
    /**
     * Count of records already fetched, passed as the query offset, so each page starts where the
     * last one ended.
     */
    public int loadedOffset = 0;
    /**
     * Each tick first decrements, so the count shown runs 59, 58, and so on down to 1. The tick
     * that reaches 0, about 60 seconds after startCountdown, saves the measurement instead of
     * reposting.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                showMeasureDialog(HeartManualMeasurementActivity.this, measureHeartRate);
                handler.postDelayed(this, 1000);
            } else {
                // Clears any other pending post of this runnable so the countdown stops here.
                handler.removeCallbacks(this);
                saveMeasurement();

                // -1 keeps the last bpm text and switches the button to the finish label.
                showMeasureDialog(HeartManualMeasurementActivity.this, -1);
            }
        }
    };
    /**
     * Latest reading from the LiveData. 0 means no reading yet: it shows as "--" and is not saved.
     */
    public int measureHeartRate = 0;
    /**
     * Every record loaded so far across all pages; entities is rebuilt from this whole list on
     * each load.
     */
    public List<HeartRate> heartRates = new ArrayList<>();
    /**
     * Becomes false once a page returns fewer than 200 records, after which the scroll listener
     * stops paging.
     */
    public boolean hasMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_heart_manual_measurement);
        from = getIntent().getIntExtra("from",0);
        titleView = (TextView) findViewByIds(R.id.tv_title);
        measureButton = findViewByIds(R.id.btn_start);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);
        noDataLayout = findViewByIds(R.id.no_data_layout);
        backButton.setOnClickListener(this::onBackClick);

        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleView.setText(getString(R.string.heartRate_manualMeasurement));
        titleView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        measureButton.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(this, 22.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        measureButton.setOnClickListener(this::startMeasure);

        // LiveData replays its last value to a new observer. Negative values are ignored here,
        // which is why onDestroy writes -2.
        IntSettingWriter.getInstance().getHeartRateData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer >= 0) {
                    measureHeartRate = integer;
                    showMeasureDialog(HeartManualMeasurementActivity.this, integer);
                }
            }
        });

        // Makes rows full width and content height by default.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HeartRateMeasureAdapter(entities, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // load the next page once the list is scrolled to the bottom
                if (!recyclerView.canScrollVertically(1)) {
                    if (!hasMore) return;
                    // Loading is also gated by DateTimeUtils.isIntervalElapsed(2000L), so repeated
                    // scroll events at the bottom do not each start a load.
                    if (DateTimeUtils.isIntervalElapsed(2000L)) {
                        refreshData();
                    }
                }
            }
        });
        // First page, from offset 0.
        loadHistory();
        ((ImageView)findViewByIds(R.id.img_error)).setImageDrawable(getDrawable(isBlackSkin()?R.drawable.no_data_black:R.drawable.no_data));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves a negative value so the next screen to observe this LiveData does not show this
        // session's last reading.
        IntSettingWriter.getInstance().getHeartRateData().setValue(-2);
        handler.removeCallbacks(runnable);

        // Undoes the setSleepMonitor(true) from startMeasure.
        BleController.getInstance().setSleepMonitor(false);
    }

    @Override
    public void finish() {
        super.finish();
        // Stops pending ticks as soon as the screen is left, before onDestroy runs.
        handler.removeCallbacks(runnable);

        BleController.getInstance().setSleepMonitor(false);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void startMeasure(View v) {
        // When disconnected, a device that was never bound gets the connect dialog, while a bound
        // one gets a reconnect tip; the measurement does not start in either case.
        if (!BleController.getInstance().isBleConnected()) {
            if (!BleController.getInstance().hasBoundDevice()) {
                showConnectDialog();
            } else {
                DialogManager.getInstance().showTip(this, getResources().getString(R.string.home_stateReconnect));
            }
            return;
        }
        BleController.getInstance().setSleepMonitor(true);
        measureStartTime = System.currentTimeMillis();
        measureHeartRate = 0;
        // countdown must be reset before the dialog is shown, because buildFinishText reads it for
        // the button label.
        countdown = 60;
        showMeasureDialog(HeartManualMeasurementActivity.this, 0);
        startCountdown();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The dialog is built lazily and only when hr >= 0, then reused for later calls. On an
     * existing dialog, a negative hr keeps the old bpm text and sets the finish label, while any
     * other hr updates both the bpm text and the countdown label.
     */
    public void showMeasureDialog(Context context, int hr) {
        if (measureDialog == null) {
            if (hr >= 0){
                measureDialog = new CommonDialog.CommonDialogBuilder(context)
                        .setStyle(R.style.Dialog)
                        .setHeight(R.dimen.common_dialog_height)
                        .setWidth(R.dimen.common_dialog_width)
                        .setCancelable(false)
                        .setLayout(R.layout.common_dialog_measure)
                        .setText(R.id.tv_tipMessageMain, formatHeartRate(hr)+" "+getString(R.string.unit_bpm))
                        .setText(R.id.tv_btn, buildFinishText())
                        .setOnClickListener(R.id.tv_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ends the measurement early without saving; the dialog object is
                                // kept for the next measurement.
                                if (measureDialog != null) {
                                    measureDialog.dismiss();
                                }

                                BleController.getInstance().setSleepMonitor(false);
                                handler.removeCallbacks(runnable);
                            }
                        })
                        .build();
                measureDialog.setCancelable(false);
            }
        } else {
            TextView tv1 = (TextView) measureDialog.findViewById(R.id.tv_tipMessageMain);
            if (hr >= 0){
                tv1.setText(formatHeartRate(hr)+" "+getString(R.string.unit_bpm));
            }
            TextView tv2 = (TextView) measureDialog.findViewById(R.id.tv_btn);
            if (hr < 0) {
                tv2.setText(getString(R.string.home_stateFinish));
            } else {
                tv2.setText(buildFinishText());
            }
        }
        try {
            if (!measureDialog.isShowing()){
                measureDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String buildFinishText(){
        // For example, with countdown at 45 this returns "45s " followed by the end label.
        return countdown+"s "+getString(R.string.heartRate_end);
    }

    public final String formatHeartRate(int hr){
        // 0 means no reading has arrived yet.
        if (hr == 0) return "--";
        return String.valueOf(hr);
    }

    public final void startCountdown() {
        handler.postDelayed(runnable, 1000);
    }

    public final void saveMeasurement() {
        Calendar calendar = Calendar.getInstance();
        User user = DataManager.getInstance().getCurrentUser();
        BleController controller = BleController.getInstance();
        final String deviceAddress = controller.getDeviceAddress();

        // Time of day is stored as seconds since midnight; for example, 14:05:09 gives 14*3600 +
        // 5*60 + 9 = 50709.
        final HeartRate entity = new HeartRate(user.getUserId(), deviceAddress, true,
                DateTimeUtils.formatMillis(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
                calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND),
                measureHeartRate, null);
        if (entity.getHeartRate() > 0) {
            DataManager.getInstance().saveHeartRate(entity);
        }
        // All paging state is reset so the history reloads from the first page and includes the
        // new record.
        heartRates.clear();
        loadedOffset = 0;
        entities.clear();
        loadHistory();
    }

    public final void loadHistory(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // entities is rebuilt from the full heartRates list rather than appended to.
                entities.clear();

                HeartRateStatistics heartRateStatistics = new HeartRateStatistics();

                final List<HeartRate> rates = heartRateStatistics.queryHeartRates(loadedOffset);
                // 200 is the page size the check assumes, so a short page marks the end.
                if (rates.size() < 200) {
                    hasMore = false;
                }
                heartRates.addAll(rates);
                loadedOffset = heartRates.size();

                // group the records by day
                if (heartRates.size() > 0) {
                    String tempDateStr = null;
                    List<HeartRate> tempHeartRates = new ArrayList<>();
                    Calendar rateCalendar = Calendar.getInstance();
                    for (HeartRate heartRate : heartRates) {
                        // Only consecutive records with equal date strings are merged, so one
                        // group per day relies on the query returning records in date order.
                        rateCalendar.setTimeInMillis(DateTimeUtils.parseDateWithPattern(heartRate.getDate(), "yyyy-MM-dd HH:mm:ss"));
                        final String dateStr = FormatUtils.getMonthName(HeartManualMeasurementActivity.this, rateCalendar.get(Calendar.MONTH) + 1) +
                                " " + DateTimeUtils.padTwoDigitsLong(rateCalendar.get(Calendar.DATE)) + " " + rateCalendar.get(Calendar.YEAR);
                        // The first record opens the first group.
                        if (tempDateStr == null) {
                            tempHeartRates.add(heartRate);
                        } else if (tempDateStr.equals(dateStr)) {
                            tempHeartRates.add(heartRate);
                        } else {
                            // The date changed, so the finished group is closed and a new one
                            // starts with this record.
                            MeasureHeartRateEntity measureHeartRateEntity = new MeasureHeartRateEntity();
                            measureHeartRateEntity.setDate(tempDateStr);
                            measureHeartRateEntity.setList(tempHeartRates);
                            entities.add(measureHeartRateEntity);
                            tempHeartRates = new ArrayList<>();
                            tempHeartRates.add(heartRate);
                        }
                        tempDateStr = dateStr;
                    }
                    // Flushes the last open group, which the loop itself never closes.
                    if (tempHeartRates.size() > 0) {
                        MeasureHeartRateEntity measureHeartRateEntity = new MeasureHeartRateEntity();
                        measureHeartRateEntity.setDate(tempDateStr);
                        measureHeartRateEntity.setList(tempHeartRates);
                        entities.add(measureHeartRateEntity);
                    }
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the UI update if the activity is no longer running when the load
                        // finishes.
                        if (!activityRun) return;
                        adapter.notifyDataSetChanged();
                        if (entities.size() != 0){
                            noDataLayout.setVisibility(View.GONE);
                        }else{
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Loads the next page from loadedOffset, and it is added to the records already shown.
     */
    public final void refreshData() {
        loadHistory();
    }
}

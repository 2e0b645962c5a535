/*
 * Runs a timed manual blood-pressure measurement over BLE and lists saved readings grouped by
 * calendar day. Pressing start enables the device gesture, opens a reusable dialog and posts
 * countdownRunnable once a second on the base class's handler. Readings arrive as "a,b" strings
 * through the MeasureStateManager LiveData and are kept in measureValue. After sixty ticks,
 * saveAndReset stores the last reading and reloads the list. Records load on a worker thread into
 * bloods and are regrouped into entities for HeartRateAdapter, which is notified on the main
 * thread; scrolling to the bottom fetches the next page while hasMore holds.
 */
package com.dorlebex.hitfitpro.bloodpressure;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;
import app.ble.BleController;
import app.data.DataManager;
import dialog.CommonDialog;
import measure.MeasureStateManager;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import bloodpressure.BloodPressureStats;
import bloodpressure.HeartRateAdapter;

import com.dorlebex.hitfitpro.bloodpressure.entity.MeasureBPEntity;
import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class BPManualMeasurementActivity extends BaseActivity {
    /**
     * Day groups shown by the adapter, rebuilt from bloods on every load with one MeasureBPEntity
     * per day key.
     */
    public List<MeasureBPEntity> entities = new ArrayList<>();
    public RecyclerView recyclerView;
    public HeartRateAdapter adapter;
    public View startButton;
    public TextView titleView;
    public View noDataLayout;
    public ImageView backView;

    public int from = 0;
    /**
     * Seconds left in the measurement; reset to 60 on start and shown in the end button text.
     */
    public int countdown = 60;
    /**
     * Number of records already fetched, passed to getRecentRecords as the start of the next page;
     * it equals bloods.size() after each load and is set back to 0 by saveAndReset.
     */
    public int offset = 0;
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            BPManualMeasurementActivity activity = BPManualMeasurementActivity.this;
            // Tick once per second; when the time is up, save the result and show the finished state
            if (--activity.countdown > 0) {
                // Each tick redraws the dialog so the button shows the lowered countdown; the
                // first tick, for example, turns 60 into 59 and shows "59s " followed by the end
                // label.
                activity.showMeasureDialog(activity, activity.measureValue);
                activity.handler.postDelayed(activity.countdownRunnable, 1000L);
                return;
            }
            // Reached on the 60th tick, when countdown drops to 0.
            activity.handler.removeCallbacks(activity.countdownRunnable);
            activity.saveAndReset();
            // "-1" has no comma, so showMeasureDialog keeps the last reading text and switches the
            // button to the finished label.
            activity.showMeasureDialog(activity, "-1");
        }
    };
    /**
     * Latest reading as "a,b"; "0,0" marks a started session with no reading yet, which
     * saveAndReset will not store.
     */
    public String measureValue = "";
    /**
     * Built lazily on the first show and reused for every later update.
     */
    public CommonDialog measureDialog;
    public long startTime;

    /**
     * All records fetched so far across pages, in the order getRecentRecords returns them.
     */
    public List<Blood> bloods = new ArrayList<>();

    /**
     * Cleared once a page returns fewer than 200 records; the scroll listener loads another page
     * only while it is true.
     */
    public boolean hasMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_heart_manual_measurement);

        this.from = getIntent().getIntExtra("from", 0);
        this.titleView = (TextView) findViewByIds(R.id.tv_title);

        this.startButton = findViewByIds(R.id.btn_start);

        this.backView = (ImageView) findViewByIds(R.id.iv_back);

        this.recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);
        this.noDataLayout = findViewByIds(R.id.no_data_layout);
        this.backView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                BPManualMeasurementActivity.this.onBackClick(view);
            }
        });
        this.titleView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        this.backView.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));

        titleView.setText(getString(R.string.heartRate_manualMeasurement));
        this.startButton.setBackground(DrawableUtils.createRoundRect(0, DensityUtils.dp2px(this, 22.0f), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        this.startButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                BPManualMeasurementActivity.this.onStartClick(view);
            }
        });

        // Values without a comma are ignored, including the empty string written in onDestroy, so
        // only real "a,b" readings update measureValue and the dialog.
        MeasureStateManager.getInstance().getBloodPressureData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String str) {
                if (str == null || !str.contains(",")) {
                    return;
                }
                BPManualMeasurementActivity.this.measureValue = str;
                BPManualMeasurementActivity.this.showMeasureDialog(BPManualMeasurementActivity.this, str);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row fills the width and
                // sizes its height to its content.
                return new RecyclerView.LayoutParams(-1, -2);
            }
        };
        // 1 is RecyclerView.VERTICAL.
        linearLayoutManager.setOrientation(1);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.adapter = new HeartRateAdapter(this.entities, this);

        this.recyclerView.setAdapter(this.adapter);

        this.recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {

            @Override
            public void onScrollChange(View view, int i, int i2, int i3, int i4) {
                // Load the next page once the list has reached its bottom
                if (!BPManualMeasurementActivity.this.recyclerView.canScrollVertically(1)
                        && BPManualMeasurementActivity.this.hasMore && DateTimeUtils.isIntervalYElapsed(2000L)) {
                    // Appends the page after offset to bloods and regroups every record fetched so
                    // far.
                    BPManualMeasurementActivity.this.reloadRecords();
                }
            }
        });
        // The first page starts at offset 0.
        loadRecords();
        ((ImageView) findViewByIds(R.id.img_error)).setImageDrawable(getDrawable(isBlackSkin() ?
                R.drawable.no_data_black : R.drawable.no_data));
    }

    /**
     * Fetches one page on a new thread, appends it to bloods and regroups all of bloods into
     * entities, so earlier pages are regrouped on each load and a day whose records cross a page
     * boundary still forms one group when those records are adjacent.
     */
    public final void loadRecords() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BPManualMeasurementActivity.this.entities.clear(); // Clear old entities first
                List recent = new BloodPressureStats().getRecentRecords(BPManualMeasurementActivity.this.offset);
                // A short page means the store has no further records.
                if (recent.size() < 200) {
                    BPManualMeasurementActivity.this.hasMore = false;
                }
                BPManualMeasurementActivity.this.bloods.addAll(recent);
                BPManualMeasurementActivity.this.offset = BPManualMeasurementActivity.this.bloods.size();
                if (BPManualMeasurementActivity.this.bloods.size() > 0) {
                    // list collects the records of the current day; str holds the day key of the
                    // previous record and is null before the first one.
                    List list = new ArrayList();
                    Calendar calendar = Calendar.getInstance();
                    String str = null;
                    Iterator it2 = BPManualMeasurementActivity.this.bloods.iterator();
                    while (it2.hasNext()) {
                        Blood blood = (Blood) it2.next();
                        calendar.setTimeInMillis(blood.getCreateTime());
                        // Calendar field 2 is MONTH, which is zero-based, hence the +1; fields 5
                        // and 1 below are DAY_OF_MONTH and YEAR.
                        int i = calendar.get(2) + 1;
                        StringBuilder sb = new StringBuilder();
                        sb.append(FormatUtils.getMonthName(HitFitApplication.getInstance(), i));
                        sb.append(" ");
                        sb.append(DateTimeUtils.padTwoDigits(calendar.get(5)));
                        sb.append(" ");
                        sb.append(calendar.get(1));
                        // The key is the month name, the two-digit day and the year, so records
                        // from the same calendar day in the default time zone share a key.
                        String sb2 = sb.toString();
                        if (str == null) {
                            list.add(blood);
                        } else if (str.equals(sb2)) {
                            list.add(blood);
                        } else {
                            // The key changed: the previous day's group is closed under its own
                            // key and a new list starts with this record. Only adjacent records
                            // share a group, so the grouping depends on the order of bloods.
                            MeasureBPEntity measureBPEntity = new MeasureBPEntity();
                            measureBPEntity.setDate(str);
                            measureBPEntity.setList(list);
                            BPManualMeasurementActivity.this.entities.add(measureBPEntity);
                            list = new ArrayList();
                            list.add(blood);
                        }
                        str = sb2;
                    }
                    // The loop never closes the last open group, so it is added here.
                    if (list.size() > 0) {
                        MeasureBPEntity measureBPEntity2 = new MeasureBPEntity();
                        measureBPEntity2.setDate(str);
                        measureBPEntity2.setList(list);
                        BPManualMeasurementActivity.this.entities.add(measureBPEntity2);
                    }
                }
                // Update UI on the main thread, notifying the changed adapter.
                BPManualMeasurementActivity.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the handler's thread once entities is complete; the empty-state
                        // layout appears when no records exist.
                        BPManualMeasurementActivity.this.adapter.notifyDataSetChanged();
                        if (BPManualMeasurementActivity.this.entities.size() == 0) {
                            BPManualMeasurementActivity.this.noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            BPManualMeasurementActivity.this.noDataLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    public final void reloadRecords() {
        loadRecords();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * A countdown of 42, for example, gives "42s " followed by the end label.
     */
    public final String getEndButtonText() {
        return this.countdown + "s " + getString(R.string.heartRate_end);
    }

    public final void startCountdown() {
        // The first tick fires one second after start; after that, countdownRunnable reposts
        // itself.
        this.handler.postDelayed(this.countdownRunnable, 1000L);
    }

    public final void saveAndReset() {
        User currentUser = DataManager.getInstance().getCurrentUser();
        // Only a real reading is stored: blank values, comma-less values and the "0,0" placeholder
        // set by onStartClick are skipped, so a session with no reading saves nothing.
        if (!FormatUtils.isBlank(this.measureValue) && this.measureValue.contains(",") && !this.measureValue.equals("0,0")) {
            long now = System.currentTimeMillis();
            // Saved for the current user and current device, with the same current time passed as
            // all three time arguments.
            Blood blood = new Blood(currentUser.getUserId(), AccountManager.getInstance().getCurrentDevice().getDeviceId(), 1, this.measureValue, now, now, now);
            blood.setIsDynamic(true);
            DataManager.getInstance().saveBlood(blood);
        }
        // Paging restarts from the first page so the new record shows up in the reloaded list.
        this.bloods.clear();
        this.offset = 0;
        this.entities.clear();
        loadRecords();
    }

    public void showMeasureDialog(Context context, String value) {
        // The first call builds the dialog with the given value; later calls only update its two
        // text views.
        if (this.measureDialog == null) {
            this.measureDialog = new CommonDialog.CommonDialogBuilder(context).setStyle(R.style.Dialog).setHeight(R.dimen.common_dialog_height).setWidth(R.dimen.common_dialog_width).setCancelOutside(false).setLayout(R.layout.common_dialog_measure).setText(R.id.tv_tipMessageMain, formatMeasureValue(value)).setText(R.id.tv_btn, getEndButtonText()).setOnClickListener(R.id.tv_btn, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ending early dismisses the dialog, turns the gesture off and stops the
                    // countdown without saving the reading.
                    if (BPManualMeasurementActivity.this.measureDialog != null) {
                        BPManualMeasurementActivity.this.measureDialog.dismiss();
                    }
                    BleController.getInstance().setGestureEnabled(false);
                    BPManualMeasurementActivity activity = BPManualMeasurementActivity.this;
                    activity.handler.removeCallbacks(activity.countdownRunnable);
                }
            }).build();
            this.measureDialog.setCancelable(false);
        } else {
            TextView textView = (TextView) this.measureDialog.findViewById(R.id.tv_tipMessageMain);
            // The main text changes only for values with a comma, so "-1" leaves the last reading
            // visible.
            if (!FormatUtils.isBlank(value) && value.contains(",")) {
                textView.setText(formatMeasureValue(value));
            }
            TextView textView2 = (TextView) this.measureDialog.findViewById(R.id.tv_btn);
            // Blank or comma values mean the measurement is running and show the countdown;
            // anything else, such as "-1", shows the finished label.
            if (FormatUtils.isBlank(value) || value.contains(",")) {
                textView2.setText(getEndButtonText());
            } else {
                textView2.setText(getString(R.string.home_stateFinish));
            }
        }
        // Any exception thrown by show is printed and otherwise ignored.
        try {
            if (!this.measureDialog.isShowing()) {
                this.measureDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String formatMeasureValue(String value) {
        // Comma-less values and "0,0" show dashes in both slots.
        if (!value.contains(",") || value.equals("0,0")) {
            return "-- " + getString(R.string.bloodPressure_dp).toLowerCase() + "  -- " + getString(R.string.bloodPressure_sp).toLowerCase();
        }
        // For example, "120,80" gives "120 " plus the lowercased dp label, three spaces, then "80
        // " plus the lowercased sp label.
        String[] split = value.split(",");
        return split[0] + " " + getString(R.string.bloodPressure_dp).toLowerCase() + "   " + split[1] + " " + getString(R.string.bloodPressure_sp).toLowerCase();
    }

    private void onStartClick(View v) {
        // Starting needs a connected device; measureValue and countdown are reset before the
        // dialog and the timer start, so a previous session's reading is not saved.
        if (BleController.getInstance().isBleConnected()) {
            BleController.getInstance().setGestureEnabled(true);
            this.startTime = System.currentTimeMillis();
            this.measureValue = "0,0";
            this.countdown = 60;
            showMeasureDialog(this, "0,0");
            startCountdown();
            return;
        }
        // Without a bound device the user is asked to connect; with a bound device that is not
        // connected, a reconnect tip appears instead.
        if (!BleController.getInstance().hasBoundDevice()) {
            showConnectDialog();
        } else {
            DialogManager.getInstance().showTip(this, getResources().getString(R.string.home_stateReconnect));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the shared LiveData to "" keeps the last reading from reaching the next
        // observer; the observer in onCreate ignores "" because it has no comma.
        MeasureStateManager.getInstance().getBloodPressureData().setValue("");
        // The timer and the gesture are stopped here as well as in finish and onBackPressed, so
        // each of these exit paths turns the device gesture off.
        this.handler.removeCallbacks(this.countdownRunnable);
        BleController.getInstance().setGestureEnabled(false);
    }

    @Override
    public void finish() {
        super.finish();
        this.handler.removeCallbacks(this.countdownRunnable);
        BleController.getInstance().setGestureEnabled(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BleController.getInstance().setGestureEnabled(false);
        this.handler.removeCallbacks(this.countdownRunnable);
    }

}

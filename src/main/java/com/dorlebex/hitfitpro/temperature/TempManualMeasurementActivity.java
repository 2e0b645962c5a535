/*
 * Lists stored measurement records grouped by day and runs a 60-second manual temperature reading
 * over BLE. loadData fills the list on a worker thread, one page at a time as the user scrolls,
 * and hands it to the adapter through the handler. Pressing start calls setAutoSleepMonitor(true),
 * shows a dialog and starts countdownTask. Each second that task refreshes the dialog with the
 * latest comma-separated value from the StringSettingWriterB LiveData; at zero it saves the value
 * and reloads the list. Back, finish, the dialog button and onDestroy all turn the monitor off and
 * cancel the countdown.
 */
package com.dorlebex.hitfitpro.temperature;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.BleController;
import app.data.DataManager;
import app.data.DataManager;
import dialog.CommonDialog;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.UnitConverter;

import com.dorlebex.hitfitpro.bloodoxygen.entity.MeasureBOEntity;
import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import heartrate.BloodStats;
import heartrate.HeartRateAdapter;

import setting.StringSettingWriterB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class TempManualMeasurementActivity extends BaseActivity {

    public ImageView backButton;
    public TextView titleView;
    public View startButton;
    public RecyclerView recyclerView;
    public View noDataLayout;
    public HeartRateAdapter adapter;//适配器类
    /**
     * One entry per day group. The adapter holds this same list, so it is changed in place and
     * never replaced.
     */
    public List<MeasureBOEntity> measureList = new ArrayList<>();//测量的数据信息list
    public int fromSource = 0; //跳转来源
    public CommonDialog measureDialog;//显示的对话框
    /**
     * Seconds left in the dialog. It is reset to 60 on each start and shown in the button text.
     */
    public int countdown = 60;
    public long startTime;
    /**
     * Latest "a,b" reading from the LiveData. A value of "0,0" right after start means no reading
     * has come in.
     */
    public String currentValue = "";
    public boolean isFahrenheit;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The countdown must be cancelled here, because the Runnable reposts itself and would keep
        // running after the user leaves.
        BleController.getInstance().setAutoSleepMonitor(false);
        handler.removeCallbacks(countdownTask);
    }

    /**
     * Each run decrements first, so the 60th run, about 60 s after start, reaches 0. It then saves
     * the reading and passes "-1", which has no comma: the dialog keeps the last value and its
     * button switches to the finish text.
     */
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                showMeasureDialog(TempManualMeasurementActivity.this,currentValue);
                // Reposting from inside run gives one tick per second until the count reaches zero
                // or removeCallbacks is called.
                handler.postDelayed(countdownTask, 1000);
            } else {
                handler.removeCallbacks(countdownTask);
                saveMeasurement();
                showMeasureDialog(TempManualMeasurementActivity.this,"-1");
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_bo_manual_measurement);
        fromSource = getIntent().getIntExtra("from", 0);
        titleView = (TextView) findViewByIds(R.id.tv_title);
        startButton = findViewByIds(R.id.btn_start);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);
        noDataLayout = findViewByIds(R.id.no_data_layout);
        // Unit type 2 switches formatValue to Fahrenheit display; the stored values are not
        // converted.
        if (UnitConverter.getTemperatureUnitType(HitFitApplication.getInstance()) == 2) {
            isFahrenheit = true;
        } else {
            isFahrenheit = false;
        }
        backButton.setOnClickListener(this::onBackClick);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleView.setText(getString(R.string.heartRate_manualMeasurement));
        titleView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        startButton.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 22), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        startButton.setOnClickListener(this::onStartClick);
        // Observed with this activity as owner, so updates stop when it is destroyed. Values
        // without a comma, such as "-1", are ignored.
        StringSettingWriterB.getInstance().getMeasureData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (!FormatUtils.isBlank(s) && s.contains(",")){
                    currentValue = s;
                    showMeasureDialog(TempManualMeasurementActivity.this,s);
                }
            }
        });

        // Gives list items full-width, wrap-height layout params by default.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HeartRateAdapter(measureList, this);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // canScrollVertically(1) returning false means the list is at its bottom. The next
                // page loads only if the last page was full and the 2000 ms interval check in
                // DateTimeUtils passes.
                if (!recyclerView.canScrollVertically(1)) {
                    if (hasMore && DateTimeUtils.isIntervalYElapsed(2000)) {
                        reloadData();
                    }
                }
            }
        });
        loadData();

        ImageView imgError = (ImageView) findViewByIds(R.id.img_error);
        imgError.setImageDrawable(getDrawable(isBlackSkin() ? R.drawable.no_data_black : R.drawable.no_data));

    }

    /**
     * All records fetched so far. loadedCount is the offset of the next page, and hasMore turns
     * false once a page returns fewer than 200 records.
     */
    public List<Blood> bloodList = new ArrayList<>();
    public int loadedCount = 0;
    public boolean hasMore = true;

    /**
     * 获取历史数据
     */
    public final void loadData() {
        // Cleared on the calling thread, then rebuilt by the worker from the whole of bloodList,
        // not just the new page.
        measureList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BloodStats stats1 = new BloodStats();
                // Fetches the next records, starting at loadedCount.
                List<Blood> list = stats1.getRecentBloods(loadedCount);
                if (list.size()<200){
                    hasMore=false;
                }
                bloodList.addAll(list);
                loadedCount=bloodList.size();
                if (bloodList.size() > 0) {
                    List<Blood> data = new ArrayList<Blood>();
                    Calendar calendar = Calendar.getInstance();
                    String preDate = null;
                    Iterator<Blood> iterator = bloodList.iterator();
                    while (iterator.hasNext()) {
                        Blood blood = iterator.next();
                        calendar.setTimeInMillis(blood.getCreateTime());
                        // Day key made of the month name, the two-digit day and the year. Each
                        // record is grouped by comparing its key with the previous record's key.
                        String bodyValueDate = FormatUtils.getMonthName(TempManualMeasurementActivity.this, calendar.get(Calendar.MONTH) + 1) + " " + DateTimeUtils.padTwoDigitsLong(calendar.get(Calendar.DATE)) + " " + calendar.get(Calendar.YEAR);
                        if (preDate == null) {
                            data.add(blood);
                            preDate = bodyValueDate;
                        } else {
                            // Only neighbouring records with the same key share a group, so the
                            // grouping depends on the order getRecentBloods returns. Example: keys
                            // A, A, B give two entries, A with 2 records and B with 1.
                            if (preDate.equals(bodyValueDate)) {
                                data.add(blood);
                            } else {
                                MeasureBOEntity entity = new MeasureBOEntity();
                                entity.setDate(preDate);
                                entity.setList(data);
                                measureList.add(entity);
                                data = new ArrayList<Blood>();
                                data.add(blood);
                                preDate = bodyValueDate;
                            }
                        }
                    }
                    // Adds the last open group, which the loop never closes.
                    if (data.size() > 0) {
                        MeasureBOEntity entity = new MeasureBOEntity();
                        entity.setDate(preDate);
                        entity.setList(data);
                        measureList.add(entity);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Views are touched only while activityRun is set. noDataLayout shows when
                        // no group was built.
                        if (activityRun) {
                            adapter.notifyDataSetChanged();
                            if (measureList.size() != 0) {
                                noDataLayout.setVisibility(View.GONE);
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * Loads the next page; unlike saveMeasurement, it does not reset loadedCount.
     */
    public final void reloadData() {
        loadData();
    }

    private void onStartClick(View v) {
        // Without a connection, a device that was never bound gets the connect dialog and a bound
        // one gets a reconnect tip; no measurement starts.
        if (!BleController.getInstance().isBleConnected()) {
            if (!BleController.getInstance().hasBoundDevice()) {
                showConnectDialog();
            } else {
                DialogManager.getInstance().showTip(this, getResources().getString(R.string.home_stateReconnect));
            }
        } else {
            BleController.getInstance().setAutoSleepMonitor(true);
            startTime = System.currentTimeMillis();
            // Starts from "0,0" so that saveMeasurement can tell no reading arrived, and so the
            // dialog shows "--".
            currentValue = "0,0";
            countdown = 60;
            showMeasureDialog(TempManualMeasurementActivity.this, currentValue);
            // The first tick runs one second later.
            startCountdown();
        }
    }

    public final void startCountdown() {
        handler.postDelayed(countdownTask, 1000);
    }

    public void showMeasureDialog(Context context, String value) {
        // The dialog is built once and reused, and later calls only update its texts. Its button
        // dismisses it, turns the monitor off and cancels the countdown without saving.
        if (measureDialog == null) {
            measureDialog = new CommonDialog.CommonDialogBuilder(context).setStyle(R.style.Dialog).setHeight(R.dimen.common_dialog_height).setWidth(R.dimen.common_dialog_width).setCancelTouchOutside(false).setLayout(R.layout.common_dialog_measure).setText(R.id.tv_tipMessageMain, formatValue(value)+"°").setText(R.id.tv_btn, getButtonText()).setOnClickListener(R.id.tv_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != measureDialog)
                        measureDialog.dismiss();
                    BleController.getInstance().setAutoSleepMonitor(false);
                    handler.removeCallbacks(countdownTask);
                }
            }).build();
            measureDialog.setCancelable(false);
        } else {
            TextView textView = measureDialog.findViewById(R.id.tv_tipMessageMain);
            // Only comma values replace the shown number. A value without a comma, such as "-1"
            // from the last tick, sets the finish text on the button instead.
            if (!FormatUtils.isBlank(value) && value.contains(",")){
                textView.setText(formatValue(value)+"°");
            }
            TextView tv_btn = measureDialog.findViewById(R.id.tv_btn);
            if (!FormatUtils.isBlank(value) && !value.contains(",")){
                tv_btn.setText(getString(R.string.home_stateFinish));
            } else {
                tv_btn.setText(getButtonText());
            }
        }
        // If showing the dialog throws, the error is printed and ignored.
        try {
            if (!measureDialog.isShowing()) {
                measureDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects "a,b" with two parts and shows a if it is nonzero, otherwise b, otherwise "--".
     * Example: "36.57,0" gives 36.5 and "0,36.8" gives 36.8. Values without a comma are returned
     * unchanged.
     */
    public final String formatValue(String value){
        if (value.contains(",")){
            String ary1 = value.split(",")[0];
            String ary2 = value.split(",")[1];
            if (!ary1.equals("0") && !ary1.equals("0.0")){
                float f1 = Float.parseFloat(ary1);
                if (isFahrenheit){
                    f1 =  Float.parseFloat(String.valueOf(UnitConverter.getDisplayTemperature(f1)));
                }
                // Truncates, not rounds, to one decimal: 36.59 x 10 becomes 365, which gives 36.5.
                value = String.valueOf((int)(f1*10)/10f);
            }else {
                if (!ary2.equals("0") && !ary2.equals("0.0")){
                    float f2 = Float.parseFloat(ary2);
                    if (isFahrenheit){
                        f2 =  Float.parseFloat(String.valueOf(UnitConverter.getDisplayTemperature(f2)));
                    }
                    value = String.valueOf((int)(f2*10)/10f);
                } else {
                    value = "--";
                }
            }
        }
        return  value;
    }

    /**
     * Reads countdown at call time, so each tick shows the seconds that remain.
     */
    public final String getButtonText() {
        return countdown + "s " + getString(R.string.heartRate_end);
    }


    public final void saveMeasurement() {
        User user = DataManager.getInstance().getCurrentUser();
        // Skips blank, comma-less and "0,0" values, so a session with no reading stores nothing.
        // The list is reloaded either way.
        if (!FormatUtils.isBlank(currentValue) && currentValue.contains(",") && !currentValue.equals("0,0")){
            long currentTime = System.currentTimeMillis();
            Blood blood = new Blood(user.getUserId(), DataManager.getInstance().getBindDevice().getDeviceId(), 3, currentValue, currentTime, currentTime, currentTime);
            blood.setIsDynamic(true);
            DataManager.getInstance().saveBlood(blood);//保存测量数据
        }
        // Resetting the paging state reloads from the first record, so the new record appears in
        // the list.
        bloodList.clear();
        loadedCount=0;
        loadData();
    }

    @Override
    public void finish() {
        super.finish();
        // finish, onBackPressed and onDestroy all turn the monitor off and cancel the countdown,
        // so leaving by any of these paths ends the measurement.
        handler.removeCallbacks(countdownTask);
        BleController.getInstance().setAutoSleepMonitor(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // LiveData hands its latest value to new observers, so the last reading is replaced with
        // "-1", which the comma filter in onCreate ignores.
        StringSettingWriterB.getInstance().getMeasureData().setValue("-1");
        handler.removeCallbacks(countdownTask);
        BleController.getInstance().setAutoSleepMonitor(false);
    }

    private void onBackClick(View view) {
        finish();
    }
}

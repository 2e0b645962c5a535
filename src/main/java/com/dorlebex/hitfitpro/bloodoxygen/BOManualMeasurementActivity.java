/*
 * Runs a manual blood oxygen measurement screen and lists past readings grouped by day. The start
 * button opens a dialog. A live-data observer fills that dialog with each non-negative reading,
 * while a one-second countdown runs down from 60. When the countdown ends, the last nonzero
 * reading is saved as a Blood record, the history is reloaded from the first page, and the dialog
 * switches to its finished label. History pages are read on a background thread and appended to
 * bloodList. They are then regrouped into entityList, which the adapter shares, and the refresh is
 * posted to the handler. Gesture mode on the BLE controller is turned on at start. It is turned
 * off by the dialog button, finish, back and destroy, and each of these also removes the pending
 * countdown.
 */
package com.dorlebex.hitfitpro.bloodoxygen;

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
import app.measure.ui.BloodOxygenStats;
import app.measure.ui.MeasureListAdapter;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import com.dorlebex.hitfitpro.bloodoxygen.entity.MeasureBOEntity;
import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import livedata.IntSettingWriterB;
import dialog.CommonDialog;
import account.AccountManager;

import skin.support.content.res.SkinCompatResources;

/**
 * 血氧手动测量页。
 *
 * <p>页面展示按天分组的血氧历史记录，并负责测量弹窗、倒计时以及测量结束后的入库。</p>
 */
public class BOManualMeasurementActivity extends com.dorlebex.hitfitpro.main.base.BaseActivity {

    /** 页面标题。 */
    public android.widget.TextView titleView;
    /** “开始测量”按钮，点击后启动本次测量流程。 */
    public android.view.View startButton;
    /** 返回按钮。 */
    public android.widget.ImageView backButton;
    /** 历史记录列表容器，按天分组展示数据库记录。 */
    public androidx.recyclerview.widget.RecyclerView recyclerView;
    /**
     * Built over entityList itself, so regrouping that list in place and calling
     * notifyDataSetChanged is how the rows change.
     */
    public MeasureListAdapter adapter;
    /** 当前测量弹窗，测量中显示倒计时，测量结束后显示完成态。 */
    public CommonDialog measureDialog;
    /** 暂无数据提示区域。 */
    public android.view.View noDataLayout;

    /** 列表当前绑定的数据源，按日期分组。 */
    public List<com.dorlebex.hitfitpro.bloodoxygen.entity.MeasureBOEntity> entityList = new ArrayList<>();
    /** 页面跳转来源。 */
    public int from = 0;
    /** 本次测量的倒计时秒数，默认 60 秒。 */
    public int countdown = 60 * 1;
    /**
     * Offset handed to getRecentRecords. It is set to the size of bloodList after each page and
     * reset to 0 by saveAndReset; after two full pages of 200 it is 400.
     */
    public int loadOffset = 0;
    /** 每秒执行一次的倒计时任务。 */
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrements before the check, so the first tick shows 59. The tick that reaches 0
            // takes the else branch, which makes 60 ticks about one second apart.
            countdown--;
            if (countdown > 0) {
                showMeasureDialog(BOManualMeasurementActivity.this, heartRate);
                handler.postDelayed(this, 1000);
            } else {
                handler.removeCallbacks(this);
                // Saves before updating the dialog. The -1 leaves the value text as it is and
                // switches the button to the finished label.
                saveAndReset();

                showMeasureDialog(BOManualMeasurementActivity.this, -1);
            }
        }
    };
    /** 当前测量值。 */
    public int heartRate = 0;

    /**
     * Cleared once a page returns fewer than 200 records; the scroll listener loads nothing more
     * while it is false.
     */
    public boolean hasMore = true;
    /**
     * Wall-clock time in milliseconds at which the current measurement was started.
     */
    public long startTime;

    /**
     * 页面入口，初始化布局、订阅测量结果并装载第一页历史数据。
     *
     * <p>这里同时注册了测量结果观察者和滚动触底加载逻辑。</p>
     */
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_bo_manual_measurement);
        // Defaults to 0 when the intent carries no "from" extra.
        from = getIntent().getIntExtra("from", 0);

        // 1. 初始化组件
        titleView = (TextView) findViewByIds(R.id.tv_title);
        startButton = findViewByIds(R.id.btn_start);
        backButton = (ImageView) findViewByIds(R.id.iv_back);

        recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);
        noDataLayout = findViewByIds(R.id.no_data_layout);

        backButton.setOnClickListener(v -> onBackClick(v));
        titleView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));

        // 2. 设置文本
        titleView.setText(getString(R.string.heartRate_manualMeasurement));
        startButton.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dp2px(this, 22.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        startButton.setOnClickListener(v -> startMeasure(v));

        // 设置结果监听：收到非负测量值时记录并刷新弹窗。
        IntSettingWriterB.getInstance().getBloodOxygenLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer result) {
                // Negative values, such as the -2 written in onDestroy, are ignored, so a reset
                // neither opens nor updates the dialog.
                if (result >= 0) {
                    heartRate = result;
                    showMeasureDialog(BOManualMeasurementActivity.this, result);
                }
            }
        });

        // 3. 设置列表滚动监听
        // 默认布局参数为宽度撑满、高度自适应。
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MeasureListAdapter(entityList, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 4. 滚动加载更多
                if (!recyclerView.canScrollVertically(1)) {
                    // Only reached when the list cannot scroll further down. It also requires more
                    // pages and a true result from isIntervalYElapsed(2000L).
                    if (hasMore && DateTimeUtils.isIntervalYElapsed(2000L)) {
                        reloadPage();
                    }
                }
            }
        });

        // First page, read with loadOffset 0.
        loadRecords();

        ((ImageView) findViewByIds(R.id.img_error))
                .setImageDrawable(getDrawable(isBlackSkin() ? R.drawable.no_data_black : R.drawable.no_data));
    }

    private void onBackClick(android.view.View v) {
        finish();
    }

    /**
     * 页面销毁时把测量结果重置为 -2，关闭测量状态并移除倒计时。
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // LiveData redelivers its latest value to new observers, so replacing the last reading
        // with a negative value keeps a later screen from reopening the dialog with it.
        IntSettingWriterB.getInstance().getBloodOxygenLiveData().setValue(-2);
        BleController.getInstance().setGestureEnabled(false);
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * 显示或更新测量弹窗。
     *
     * <p>测量中时展示实时数值和每秒递减的倒计时；倒计时结束后按钮切换为完成文案。
     * 首次以非负值调用时会创建弹窗并挂上结束按钮的回调。</p>
     *
     * @param context 当前弹窗挂载的 Activity
     * @param measureValue 当前测量值，-1 表示倒计时已结束
     */
    public void showMeasureDialog(Context context, int measureValue) {
        if (measureDialog == null) {
            // A dialog is only built for a non-negative value; startMeasure always passes 0 here.
            if (measureValue >= 0) {
                measureDialog = new CommonDialog.CommonDialogBuilder(context)
                        .setStyle(R.style.Dialog)
                        .setHeight(R.dimen.common_dialog_height)
                        .setWidth(R.dimen.common_dialog_width)
                        .setCancelTouchOutside(false)
                        .setView(R.layout.common_dialog_measure)
                        .setText(R.id.tv_tipMessageMain, formatHeartRate(measureValue) + " %")
                        .setText(R.id.tv_btn, getEndButtonText())
                        .addViewOnClick(R.id.tv_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ends the measurement early: it closes the dialog, turns gestures
                                // off and stops the countdown. No record is saved on this path,
                                // because saveAndReset is only reached from the countdown.
                                if (measureDialog != null) {
                                    measureDialog.dismiss();
                                }
                                BleController.getInstance().setGestureEnabled(false);
                                handler.removeCallbacks(countdownRunnable);
                            }
                        })
                        .build();
                // Together with setCancelTouchOutside(false), this leaves the button as the only
                // way to close the dialog.
                measureDialog.setCancelable(false);
            }
        } else {
            // measureDialog is kept after dismissal, so later measurements update and re-show this
            // same dialog.
            TextView heartRateTv = measureDialog.findViewById(R.id.tv_tipMessageMain);
            if (measureValue >= 0) {
                heartRateTv.setText(measureValue + " %");
            }

            TextView btnTv = measureDialog.findViewById(R.id.tv_btn);
            // A negative value marks the end of the countdown. Otherwise the button shows the
            // remaining seconds, for example "42s" followed by the end label.
            if (measureValue < 0) {
                btnTv.setText(getString(R.string.home_stateFinish));
            } else {
                btnTv.setText(getEndButtonText());
            }
        }
        // Any exception from checking or showing the dialog is printed and not rethrown.
        try {
            if (!measureDialog.isShowing()) {
                measureDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击开始手动测量。
     *
     * <p>先检查设备连接状态，然后开启测量状态、重置倒计时与展示数值，并弹出测量弹窗。</p>
     */
    private void startMeasure(View view) {
        // Without a connection nothing starts. A user with no bound device gets the connect
        // dialog, and one with a bound device gets a reconnect tip.
        if (!BleController.getInstance().isBleConnected()) {
            if (!BleController.getInstance().hasBoundDevice()) {
                showConnectDialog();
            } else {
                DialogManager.getInstance().showTip(this, getResources().getString(R.string.home_stateReconnect));
            }
            return;
        }

        BleController.getInstance().setGestureEnabled(true);

        startTime = System.currentTimeMillis();
        // Both values are reset before the dialog is shown, so it opens at "60s" rather than
        // carrying over the last run.
        heartRate = 0;
        countdown = 60 * 1;
        showMeasureDialog(this, heartRate);
        scheduleCountdown();
    }

    /**
     * 本次测量结束后统一保存结果。
     *
     * <p>测量值非 0 时写入血氧表，然后清空已加载数据并重新加载第一页。</p>
     */
    public final void saveAndReset() {
        User user = DataManager.getInstance().getCurrentUser();
        // A value of 0 means no reading arrived during the countdown, so nothing is stored.
        if (heartRate != 0) {
            long now = System.currentTimeMillis();
            long startTime = now;
            // Every time field in the record uses the save time, not the measurement's startTime
            // field; the value is stored as a string.
            Blood blood = new Blood(user.getUserId(), AccountManager.getInstance().getCurrentDevice().getDeviceId(), 2, String.valueOf(heartRate), now, startTime, now);
            blood.setIsDynamic(true);
            DataManager.getInstance().saveBlood(blood);
        }

        // Emptying bloodList and zeroing the offset makes loadRecords start again from the first
        // page, so the newly saved record is included.
        bloodList.clear();
        loadOffset = 0;
        entityList.clear();
        loadRecords();
    }

    public List<Blood> bloodList = new ArrayList<>();

    /**
     * 拉取一页血氧历史并按自然日重新分组。
     *
     * <p>后台线程负责读数据库和整理列表项，刷新 RecyclerView 切回主线程执行。</p>
     */
    public final void loadRecords() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // entityList is rebuilt from the whole of bloodList on every call, not only from
                // the new page.
                entityList.clear();

                List<Blood> newBloods = new BloodOxygenStats().getRecentRecords(loadOffset);
                // A short page means the end of the data; for example, 150 records sets hasMore to
                // false.
                if (newBloods.size() < 200) {
                    hasMore = false;
                }
                bloodList.addAll(newBloods);
                // The next call reads after everything loaded so far; 200 then 150 records give an
                // offset of 350.
                loadOffset = bloodList.size();

                if (bloodList.size() > 0) {
                    List<Blood> dayList = new ArrayList<>();
                    String lastDate = null;
                    String thisDate = null;
                    Calendar calendar = Calendar.getInstance();
                    // 把同一天的血氧记录归为一组，日期格式为：月份名 日 年。
                    for (Blood blood : bloodList) {
                        // Only consecutive records with the same date key are merged. Dates A, A,
                        // B give two entities, A with two records and B with one.
                        calendar.setTimeInMillis(blood.getCreateTime());

                        thisDate = FormatUtils.getMonthName(HitFitApplication.getInstance(), calendar.get(Calendar.MONTH) + 1) + " " +
                                DateTimeUtils.padTwoDigitsLong(calendar.get(Calendar.DATE)) + " " + calendar.get(Calendar.YEAR);

                        if (lastDate == null) {
                            dayList.add(blood);
                        } else {
                            if (lastDate.equals(thisDate)) {
                                dayList.add(blood);
                            } else {
                                MeasureBOEntity entity = new MeasureBOEntity();
                                entity.setDate(lastDate);
                                entity.setList(dayList);
                                entityList.add(entity);

                                dayList = new ArrayList<>();
                                dayList.add(blood);
                            }
                        }

                        lastDate = thisDate;
                    }

                    // The last open group is never closed inside the loop, so it is added here.
                    if (dayList.size() > 0) {
                        MeasureBOEntity entity = new MeasureBOEntity();
                        entity.setDate(lastDate);
                        entity.setList(dayList);
                        entityList.add(entity);
                    }
                }

                // The adapter and the empty-state view are touched only through the handler, and
                // only while activityRun is true.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activityRun) {
                            adapter.notifyDataSetChanged();
                            if (entityList.size() != 0) {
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
     * 继续请求下一页血氧数据。
     *
     * <p>每次追加后都会对整份数据重新分组，重新生成带日期标题的 entity 列表。</p>
     */
    public final void reloadPage() {
        // 继续读取下一页后，整份数据需要重新分组。
        loadRecords();
    }

    /**
     * 一秒后启动倒计时任务。
     */
    public final void scheduleCountdown() {
        // The first tick runs one second after the dialog opens.
        handler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * 格式化弹窗中的测量值，0 显示为 "--"。
     */
    public final String formatHeartRate(int heartRate) {
        // 0 stands for "no reading yet", since startMeasure resets the value to 0.
        if (heartRate == 0) {
            return "--";
        }
        return String.valueOf(heartRate);
    }

    /**
     * 返回测量结束按钮文案，文案里直接拼上剩余秒数。
     */
    public final String getEndButtonText() {
        // With countdown at 45, this gives "45s " followed by the end label.
        return "" + countdown + "s " + getString(R.string.heartRate_end);
    }

    /**
     * 退出测量页时关闭测量状态并移除倒计时。
     */
    @Override
    public void finish() {
        // Also reached from the back button's click handler.
        super.finish();
        BleController.getInstance().setGestureEnabled(false);
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    public void onBackPressed() {
        // Turns gestures off and clears the countdown on the system back path, the same as finish.
        super.onBackPressed();
        BleController.getInstance().setGestureEnabled(false);
        handler.removeCallbacks(countdownRunnable);
    }


}

/*
 * Shows the alarms and habit reminders kept for the connected watch in one swipe-to-delete list,
 * with two tabs and a time-of-day filter above the list. Each tab has its own source list,
 * watchAlarms or habitAlarms. refreshList copies the entries that pass filterIndex into
 * displayItems, wrapping each in a Result, and the adapter draws displayItems. Alarms are first
 * fetched from the watch on a worker thread and then reread from DataManager on the main thread,
 * and habits are synced through HabitAlarmManager in the same way. listMode decides which path
 * every click, toggle and delete takes, and toggles and deletes are written locally and then
 * pushed to the watch.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import account.AccountManager;

import app.ble.BleController;

import callback.DataCallback;

import com.dorlebex.hitfitpro.common.entity.Alarm;
import com.dorlebex.hitfitpro.common.view.DeleteRecyclerView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.entity.HabitAlarmEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.message.AlarmDeleteMsg;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import app.data.DataManager;

import app.manager.DeviceSettingsManager;

import app.entity.Progress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.habit.HabitAlarmManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.result.Result;

import skin.support.content.res.SkinCompatResources;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;

public class HabitListActivity extends BaseActivity {

    /**
     * Values of filterIndex: every entry, 06:00–13:00, 13:00–19:00, and the rest of the day.
     * MODE_ALL is also the value the habit tab writes into listMode, and it equals
     * LIST_MODE_HABIT.
     */
    private static final int MODE_ALL = 0;
    private static final int MODE_MON = 1;
    private static final int MODE_SUN = 2;
    private static final int MODE_SLEEP = 3;
    /**
     * Values of listMode. They choose which source list refreshList filters and which entity type
     * the Results in displayItems carry, so item data is cast to Alarm in alarm mode and to
     * HabitAlarmEntity in habit mode.
     */
    public static final int LIST_MODE_ALARM = 1;
    public static final int LIST_MODE_HABIT = 0;
    /**
     * Set in onCreate so that the onResume right after creation does not reload data that
     * showAlarmMode is already loading; it is cleared on that first resume.
     */
    public boolean skipNextResume;
    public View habitLayout;
    public int listMode = LIST_MODE_ALARM;
    public HabitAlarmAdapter adapter;
    public View layoutAllDay;
    public int filterIndex = 0;
    public DeleteRecyclerView scheduleList;
    public CustomSwitchButton scheduleSwitch;
    public View sunLayout;
    public View monLayout;
    public View sleepLayout;
    public ImageView addButton;
    public ImageView backButton;
    /**
     * Passed to WatchAlarmSettingActivity as ALARM_TYPE and to BleController.pushAlarms; this
     * class sets it to 1 and never changes it.
     */
    public int alarmType = 1;
    public TextView alarmTab;
    public TextView habitTab;
    public View alarmLayout;
    public View typeLayout;
    /**
     * The filtered rows the adapter draws. The list is handed to the adapter once and is always
     * refilled in place rather than replaced, so a refresh only needs notifyDataSetChanged.
     */
    public List<Result> displayItems = new ArrayList<>();
    /**
     * Position in displayItems, not in the source list, of the row chosen for deletion; -1 means
     * no row is chosen. The delete dialogs read it when the user confirms.
     */
    public int selectedIndex = -1;
    /**
     * Alarms of type 1 for the current device address, as last read from DataManager.
     */
    public ArrayList<Alarm> watchAlarms = new ArrayList<>();
    public List<HabitAlarmEntity> habitAlarms = new ArrayList<>();
    public View habitView;
    public View alarmView;
    public View noDataView;
    public View lockView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_habit);
        // onCreate already starts a load through showAlarmMode below, so the first onResume skips
        // its own reload.
        skipNextResume = true;
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        addButton = (ImageView) findViewByIds(com.lzf.easyfloat.R.id.iv_add);
        alarmLayout = findViewByIds(R.id.layout_alarm);
        habitLayout = findViewByIds(R.id.layout_habit);
        layoutAllDay = findViewByIds(R.id.layout_all_day);
        typeLayout = findViewByIds(R.id.layout_type);
        sunLayout = findViewByIds(R.id.layout_sun);
        monLayout = findViewByIds(R.id.layout_mon);
        sleepLayout = findViewByIds(R.id.layout_sleep);
        habitView = findViewByIds(R.id.view_habit);
        alarmView = findViewByIds(R.id.view_alarm);
        noDataView = findViewByIds(R.id.layout_no_data);
        lockView = findViewByIds(R.id.layout_lock);
        alarmTab = (TextView) findViewByIds(R.id.tv_alarm);
        habitTab = (TextView) findViewByIds(R.id.tv_habit);
        scheduleList = (DeleteRecyclerView) findViewByIds(R.id.srlv_schedule);
        scheduleSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_closeSchdule);
        lockView.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color6)));
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        addButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_click_color));
        alarmTab.setTextColor(SkinCompatResources.getColor(this,R.color.nav_text_color));
        habitTab.setTextColor(SkinCompatResources.getColor(this,R.color.nav_text_color));
        backButton.setOnClickListener(this::onBackClick);
        addButton.setOnClickListener(this::onAddButtonClick);
        ImageView noDataImg = (ImageView) findViewByIds(R.id.iv_no_data);
        // The empty-list image follows the current skin, with a separate drawable for the black
        // skin.
        noDataImg.setImageDrawable(getDrawable(isBlackSkin() ? com.dorlebex.wowmewear.R.drawable.no_data_black : com.dorlebex.wowmewear.R.drawable.no_data));
        alarmLayout.setOnClickListener(this::onAlarmLayoutClick);
        habitLayout.setOnClickListener(this::onHabitLayoutClick);
        layoutAllDay.setOnClickListener(this::onAllDayClick);
        monLayout.setOnClickListener(this::onMonClick);
        sunLayout.setOnClickListener(this::onSunClick);
        sleepLayout.setOnClickListener(this::onSleepClick);
        // The saved setting is applied before the listener is attached, so this initial setChecked
        // cannot reach the save-and-sync code below.
        boolean isSwitchWatchAlarm = DeviceSettingsManager.getInstance().getSettingEntity().isSwitchWatchAlarm();
        scheduleSwitch.setChecked(isSwitchWatchAlarm);
        scheduleSwitch.setOnCheckedChangeListener(new CustomSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomSwitchButton view, boolean isChecked) {
                // Read-modify-write of the shared settings entity: the flag is stored,
                // saveSettings persists it, and then syncWatchAlarmSwitch sends the switch to the
                // watch. The toast is shown without checking any result.
                DeviceSettingEntity elm = DeviceSettingsManager.getInstance().getSettingEntity();
                elm.setSwitchWatchAlarm(isChecked);
                DeviceSettingsManager.getInstance().setSettingEntity(elm);
                DeviceSettingsManager.getInstance().saveSettings();
                BleController.getInstance().syncWatchAlarmSwitch();
                Toast.makeText(HabitListActivity.this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
            }
        });
        boolean isBlackSkin = isBlackSkin();
        adapter = new HabitAlarmAdapter(this, isBlackSkin, displayItems, new HabitAlarmAdapter.ItemActionListener() {
            @Override
            public void itemClick(int position, int index) {
                onItemAction(position, index);
            }

            @Override
            public void delete(int position) {
                // A delete is ignored when isIntervalElapsed(1000L) returns false. selectedIndex
                // is set before the dialog opens because the dialog's confirm callback reads it
                // later.
                if(!DateTimeUtils.isIntervalElapsed(1000L)) return;
                if (listMode == LIST_MODE_ALARM) {
                    selectedIndex = position;
                    showDeleteDialog();
                } else {
                    selectedIndex = position;
                    showDeleteDialog2();
                }

            }
        });

        scheduleList.setLayoutManager(new LinearLayoutManager(this));
        scheduleList.setAdapter(adapter);
        // Opens on the alarm tab, which also starts the watch fetch.
        showAlarmMode();
        // When isUpdateRequired is true, both the habit tab and the alarm view are shown.
        // Otherwise the habit tab is hidden and the alarm tab's click is replaced with the empty
        // onDisabledClick, so tapping it no longer refetches.
        if (BleController.getInstance().isUpdateRequired()) {
            habitLayout.setVisibility(View.VISIBLE);
            alarmView.setVisibility(View.VISIBLE);
        } else {
            alarmLayout.setOnClickListener(HabitListActivity::onDisabledClick);
            habitLayout.setVisibility(View.GONE);
            alarmView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts a new Progress event to the default EventBus as the screen is destroyed.
        EventBus.getDefault().post(new Progress());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes, for example on return from an edit screen, reread the alarms. They also
        // resync the habits when the habit tab is open.
        if (!skipNextResume) {
            loadWatchAlarms();
            if (listMode == LIST_MODE_HABIT) {
                initHabitList();
            }
        } else {
            skipNextResume = false;
        }
    }

    /**
     * Empty click handler that turns the alarm tab into a no-op when the update check fails.
     */
    public static void onDisabledClick(View view) {
    }

    private void onAlarmLayoutClick(View view) {
        Log.d(TAG, "refresh: 1 ");
        showAlarmMode();
    }

    /**
     * Called on the main thread for each AlarmDeleteMsg. The id is deleted from DataManager, the
     * matching entry is removed from watchAlarms, and the alarms are pushed to the watch. The
     * break after remove is needed because continuing a for-each over a list that was just changed
     * would throw ConcurrentModificationException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteAlarm(AlarmDeleteMsg listMessage) {
        if(watchAlarms != null){
            DataManager.getInstance().deleteAlarm(listMessage.getAlarmId());
        }
        for (Alarm alarm : watchAlarms) {
            Log.v("YHF_TEST", "alarm.getAlarmId =" + alarm.getAlarmId() +  " msg.getAlarmId =" + listMessage.getAlarmId());
            if (alarm.getAlarmId().equals(listMessage.getAlarmId())) {
                watchAlarms.remove(alarm);
                DataManager.getInstance().deleteAlarm(alarm.getAlarmId());
                pushAlarmType(alarm);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * Switches to the habit tab. It hides the filter row, resets the filter to all entries, and
     * starts a habit sync.
     */
    private void onHabitLayoutClick(View view) {
        Log.d(TAG, "refresh: 0 ");
        typeLayout.setVisibility(View.GONE);
        // MODE_ALL is 0, the same value as LIST_MODE_HABIT, so this line puts the screen into
        // habit mode.
        listMode = MODE_ALL;
        filterIndex = MODE_ALL;
        updateModeViews();
        updateTabBackgrounds();
        initHabitList();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onAddButtonClick(View view) {
        onAddClick();
    }

    /**
     * Each filter click stores its index, moves the highlight and rebuilds displayItems from the
     * current source list without refetching.
     */
    private void onAllDayClick(View view) {
        filterIndex = MODE_ALL;
        updateTabBackgrounds();
        refreshList();
    }

    private void onMonClick(View view) {
        filterIndex = MODE_MON;
        updateTabBackgrounds();
        refreshList();
    }

    private void onSunClick(View view) {
        filterIndex = MODE_SUN;
        updateTabBackgrounds();
        refreshList();
    }

    private void onSleepClick(View view) {
        filterIndex = MODE_SLEEP;
        updateTabBackgrounds();
        refreshList();
    }

    /**
     * Shows the loading dialog and fetches alarms from the watch on a new thread. The fetch runs
     * only when BLE is connected, the login type is 4 and isAlarmSyncReady returns true.
     */
    public void initAlarmData() {
        showLoadingDialog();
        Thread alarmThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // only read alarms from the watch when it is connected and ready
                if (BleController.getInstance().isBleConnected() && AccountManager.getInstance().getLoginType() == 4
                        && BleController.getInstance().isAlarmSyncReady()) {
                    BleController.getInstance().fetchAlarmsFromWatch(new DataCallback() {
                        @Override
                        public void onResult(int stateCode, Object data) {
                            // stateCode 1 is the success path. The reload is posted to the
                            // main-thread handler because loadWatchAlarms refreshes the adapter
                            // and views. Any other code only closes the dialog.
                            if (stateCode == 1) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadDialog();
                                        loadWatchAlarms();
                                        Log.d("test_log", "getWatchAlarm: end ");
                                    }
                                });
                            } else {
                                dismissLoadDialog();
                            }
                        }
                    });

                }
            }
        });
        alarmThread.start();
    }

    /**
     * The index points into the filtered displayItems. With the 06:00–13:00 filter showing two of
     * five alarms, position 1 is the second of those two. The bounds check guards against a list
     * that shrank after the row was chosen.
     */
    public final void deleteSelectedAlarm() {
        if (selectedIndex != -1 && selectedIndex < displayItems.size()) {
            Alarm delete = (Alarm) displayItems.get(selectedIndex).getData();
            DataManager.getInstance().deleteAlarm(delete.getAlarmId());
            pushAlarmType(delete);
        }
    }

    /**
     * Replaces habitAlarms with the manager's current list; a null result leaves it empty. It then
     * rebuilds the rows.
     */
    public final void loadHabitAlarms() {
        habitAlarms.clear();
        List<HabitAlarmEntity> data = HabitAlarmManager.getInstance().getHabitAlarms();
        if (data != null) {
            habitAlarms.addAll(data);
        }
        refreshList();
    }

    /**
     * Reads the type-1 alarms stored for the current device address. The rows are rebuilt only
     * once the adapter exists.
     */
    public final void loadWatchAlarms() {
        String btMac = BleController.getInstance().getDeviceAddress();
        List<Alarm> elms = DataManager.getInstance().listAlarmsByType(btMac, 1);
        watchAlarms.clear();
        watchAlarms.addAll(elms);
        if (adapter != null) {
            refreshList();
        }
    }

    /**
     * Fills displayItems from the source list that matches listMode, then shows the empty view if
     * no row passed the filter.
     */
    public final void refreshList() {
        if (listMode == LIST_MODE_HABIT) {
            populateHabitItems();
        } else {
            populateAlarmItems();
        }
        updateEmptyView();
    }

    /**
     * index 0 opens the editor for the row and index 2 toggles its on/off state; any other index
     * does nothing. A position past the end of displayItems is ignored. Opening an editor needs
     * getBindMode() == 2; otherwise BleController shows its own toast.
     */
    public final void onItemAction(int position, int index) {
        if (displayItems.size() <= position) return;
        if (listMode == LIST_MODE_ALARM) {
            Result item = displayItems.get(position);
            Alarm alarm = (Alarm) item.getData();
            if (index == 0) {
                if (AccountManager.getInstance().getUserInfo().getBindMode() == 2) {
                    Intent intent = new Intent(HitFitApplication.getInstance(), WatchAlarmSettingActivity.class);
                    intent.putExtra("ALARM_OPERATION_VALUE", alarm);
                    intent.putExtra("ALARM_TYPE", alarmType);
                    startActivity(intent);
                } else {
                    BleController.getInstance().showDfuOrConnectToast(this);
                }
            } else if (index == 2) {
                // The flipped alarm gets a fresh update time. Its Result is removed and
                // re-inserted at the same position so the row keeps its place. The alarm is then
                // saved locally and pushed to the watch.
                alarm.setStatus(!alarm.getStatus());
                alarm.setUpdateTime(System.currentTimeMillis());
                displayItems.remove(position);
                item.setData(alarm);
                displayItems.add(position, item);
                DataManager.getInstance().saveAlarm(alarm);
                Log.v("YHF_TEST", "System currentTimeMillis = " + System.currentTimeMillis());
                Toast.makeText(HabitListActivity.this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
                pushAlarmType(alarm);
            }
        } else {
            HabitAlarmEntity elm = (HabitAlarmEntity) displayItems.get(position).getData();
            if (index == 0) {
                if (AccountManager.getInstance().getUserInfo().getBindMode() == 2) {
                    Intent intent = new Intent(HitFitApplication.getInstance(), HabitEditActivity.class);
                    intent.putExtra("ALARM_OPERATION_VALUE", elm);
                    startActivity(intent);
                } else {
                    BleController.getInstance().showDfuOrConnectToast(this);
                }
            } else if (index == 2) {
                // The habit toggle is saved, all habits are uploaded, and refreshList rebuilds the
                // rows with the current filter. A firebase event is sent last.
                elm.setEnable(!elm.isEnable());
                elm.setUpdateTime(System.currentTimeMillis());
                HabitAlarmManager.getInstance().saveHabitAlarm(elm);
                HabitAlarmManager.getInstance().uploadHabitAlarms();
                refreshList();
                Log.v("YHF_TEST", "System currentTimeMillis = " + System.currentTimeMillis());
                Toast.makeText(HabitListActivity.this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
                sendFirebase("alarm_edit");
            }
        }
    }

    /**
     * Opens the create screen only while under the limit: 10 habits, or
     * getPasswordConfig().getTotal() alarms. With a total of 5 and 5 alarms stored, the max-count
     * tip is shown instead.
     */
    public final void onAddClick() {
        if (LIST_MODE_HABIT == listMode) {
            if (habitAlarms != null && habitAlarms.size() < 10) {
                Intent it = new Intent(this, HabitSettingActivity.class);
                startActivity(it);
            } else {
                DialogManager.getInstance().showTip(this, getString(R.string.deviceFunc_alarm_habitMaxTip));
            }
        } else {
            int maxAlarm = DeviceSettingsManager.getInstance().getPasswordConfig().getTotal();
            if (watchAlarms != null && watchAlarms.size() < maxAlarm) {
                Intent it = new Intent(this, WatchAlarmSettingActivity.class);
                it.putExtra("ALARM_TYPE", alarmType);
                startActivity(it);
            } else {
                DialogManager.getInstance().showTip(this, getString(R.string.deviceFunc_alarm_scheduleMaxTip));
            }
        }

    }

    public final void updateEmptyView() {
        if (displayItems.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }

    }

    /**
     * Selects the alarm tab. It shows the filter row, resets the filter to all entries and starts
     * a fetch from the watch.
     */
    public final void showAlarmMode() {
        typeLayout.setVisibility(View.VISIBLE);
        listMode = LIST_MODE_ALARM;
        filterIndex = MODE_ALL;
        updateModeViews();
        updateTabBackgrounds();
        initAlarmData();
    }

    /**
     * The lock view is hidden in both modes. In alarm mode the alarm view is made visible only
     * when isUpdateRequired is true and is not hidden here otherwise.
     */
    public void updateModeViews() {
        if (listMode == LIST_MODE_HABIT) {
            habitView.setVisibility(View.VISIBLE);
            alarmView.setVisibility(View.GONE);
            lockView.setVisibility(View.GONE);

        } else {
            habitView.setVisibility(View.GONE);
            if (BleController.getInstance().isUpdateRequired()) {
                alarmView.setVisibility(View.VISIBLE);
            }
            lockView.setVisibility(View.GONE);
        }
    }

    /**
     * All four filter tabs are first cleared to a transparent background, then the one matching
     * filterIndex gets the highlighted drawable, so exactly one tab is highlighted for the values
     * 0 to 3.
     */
    public final void updateTabBackgrounds() {
        layoutAllDay.setBackgroundColor(Color.parseColor("#00000000"));
        sunLayout.setBackgroundColor(Color.parseColor("#00000000"));
        sleepLayout.setBackgroundColor(Color.parseColor("#00000000"));
        monLayout.setBackgroundColor(Color.parseColor("#00000000"));
        if (filterIndex == MODE_ALL) {
            layoutAllDay.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dp2px(this, 21), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        }
        if (filterIndex == MODE_MON) {
            monLayout.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dp2px(this, 21), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        }
        if (filterIndex == MODE_SUN) {
            sunLayout.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dp2px(this, 21), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        }
        if (filterIndex == MODE_SLEEP) {
            sleepLayout.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dp2px(this, 21), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        }
    }

    /**
     * Rebuilds displayItems from watchAlarms using getReminderTime. The bounds are 6*3600 = 21600,
     * 13*3600 = 46800 and 19*3600 = 68400. Every Result is tagged with LIST_MODE_ALARM.
     */
    public final void populateAlarmItems() {
        displayItems.clear();
        if (listMode == LIST_MODE_ALARM) {
            //全部
            if (filterIndex == MODE_ALL) {
                for (Alarm alarm : watchAlarms) {
                    Result item = new Result();
                    item.setCode(LIST_MODE_ALARM);
                    item.setData(alarm);
                    displayItems.add(item);
                }
            } else if (filterIndex == MODE_MON) {
                // 06:00 - 13:00, in seconds of the day
                for (Alarm alarm : watchAlarms) {
                    // An alarm at 07:30, that is 27000 seconds, lies in [21600, 46800) and is
                    // kept; one at exactly 13:00, 46800 seconds, falls to the next filter.
                    long time = alarm.getReminderTime();
                    if (time >= 6 * 60 * 60L && time < 13 * 60 * 60L) {
                        Result item = new Result();
                        item.setCode(LIST_MODE_ALARM);
                        item.setData(alarm);
                        displayItems.add(item);
                    }
                }
            } else if (filterIndex == MODE_SUN) {
                // 13:00 - 19:00
                for (Alarm alarm : watchAlarms) {
                    long time = alarm.getReminderTime();
                    if (time >= 13 * 60 * 60L && time < 19 * 60 * 60L) {
                        Result item = new Result();
                        item.setCode(LIST_MODE_ALARM);
                        item.setData(alarm);
                        displayItems.add(item);
                    }
                }
            } else {
                // before 06:00 or from 19:00 on
                for (Alarm alarm : watchAlarms) {
                    // This branch covers MODE_SLEEP and any other filterIndex value. It skips
                    // [21600, 68400), so 05:00 (18000) and 23:00 (82800) are both kept.
                    long time = alarm.getReminderTime();
                    if (time >= 6 * 60 * 60 && time < 19 * 60 * 60L) {
                        continue;
                    } else {
                        Result item = new Result();
                        item.setCode(LIST_MODE_ALARM);
                        item.setData(alarm);
                        displayItems.add(item);
                    }

                }
            }
        }
        if (adapter != null) {
            Log.d("TAG", "refreshAlarmUI: " + displayItems.size() + "  " + listMode);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same filter bounds as for alarms, but applied to getStartTime of each habit. Each Result is
     * tagged with listMode, which is LIST_MODE_HABIT here.
     */
    public final void populateHabitItems() {
        displayItems.clear();
        if (listMode == LIST_MODE_HABIT) {
            //全部
            if (filterIndex == MODE_ALL) {
                for (HabitAlarmEntity alarm : habitAlarms) {
                    Result item = new Result();
                    item.setCode(listMode);
                    item.setData(alarm);
                    displayItems.add(item);
                }
            } else if (filterIndex == MODE_MON) {
                // 06:00 - 13:00, in seconds of the day
                for (HabitAlarmEntity alarm : habitAlarms) {
                    long time = alarm.getStartTime();
                    if (time >= 6 * 60 * 60L && time < 13 * 60 * 60L) {
                        Result item = new Result();
                        item.setCode(listMode);
                        item.setData(alarm);
                        displayItems.add(item);
                    }
                }
            } else if (filterIndex == MODE_SUN) {
                // 13:00 - 19:00
                for (HabitAlarmEntity alarm : habitAlarms) {
                    long time = alarm.getStartTime();
                    if (time >= 13 * 60 * 60L && time < 19 * 60 * 60L) {
                        Result item = new Result();
                        item.setCode(listMode);
                        item.setData(alarm);
                        displayItems.add(item);
                    }
                }
            } else {
                // before 06:00 or from 19:00 on
                for (HabitAlarmEntity alarm : habitAlarms) {
                    long time = alarm.getStartTime();
                    if (time >= 6 * 60 * 60 && time < 19 * 60 * 60L) {
                        continue;
                    } else {
                        Result item = new Result();
                        item.setCode(listMode);
                        item.setData(alarm);
                        displayItems.add(item);
                    }

                }
            }
        }

        if (adapter != null) {
            Log.d("TAG", "refreshHabitUI: " + displayItems.size() + " " + listMode);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows cached habits at once through the loadHabitAlarms call at the end. The worker thread
     * asks HabitAlarmManager to sync from the device. The dialog is closed whatever the result,
     * and only stateCode 1 reloads the list, posted to the main thread.
     */
    public void initHabitList() {
        showLoadingDialog();
        Thread alarmThread = new Thread(new Runnable() {
            @Override
            public void run() {
                HabitAlarmManager.getInstance().syncFromDevice(new DataCallback() {
                    @Override
                    public void onResult(int stateCode, Object data) {
                        dismissLoadDialog();
                        if (stateCode == 1) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadHabitAlarms();
                                }
                            });
                        }
                    }
                });
            }
        });
        alarmThread.start();
        loadHabitAlarms();
    }

    /**
     * Delete confirmation for the habit tab. On confirm, the habit is looked up by selectedIndex
     * in displayItems, deleted by id, and the remaining habits are uploaded. The list is then
     * resynced through initHabitList, and the watch alarms are reread as well.
     */
    public void showDeleteDialog2() {
        DialogManager.getInstance().showTipDialog(this, getString(R.string.theme_diy_deleteTip), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onCancel() {
                //点击取消
                scheduleList.closeMenu();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onConfirm() {
                scheduleList.closeMenu();
                if (selectedIndex != -1 && selectedIndex < displayItems.size()) {
                    HabitAlarmEntity delete = (HabitAlarmEntity) displayItems.get(selectedIndex).getData();
                    HabitAlarmManager.getInstance().deleteHabitAlarm(delete.getId());
                    HabitAlarmManager.getInstance().uploadHabitAlarms();
                    DialogManager.getInstance().dismissAll();
                    Toast.makeText(HabitListActivity.this, getText(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
                    HabitListActivity.this.initHabitList();
                    loadWatchAlarms();
                    sendFirebase("alarm_edit");

                }
            }

        });
    }

    /**
     * Delete confirmation for the alarm tab. On confirm, deleteSelectedAlarm removes and pushes
     * the chosen alarm, and loadWatchAlarms rereads the list from DataManager so the row
     * disappears.
     */
    public void showDeleteDialog() {
        DialogManager.getInstance().showTipDialog(this, getString(R.string.dialog_deleteAlarm), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onCancel() {
                //点击取消
                scheduleList.closeMenu();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onConfirm() {
                scheduleList.closeMenu();
                deleteSelectedAlarm();
                DialogManager.getInstance().dismissAll();
                Toast.makeText(HabitListActivity.this, getText(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
                loadWatchAlarms();
            }

        });
    }


    /**
     * Pushes the alarms of type alarmType to the watch through BleController.pushAlarms; the alarm
     * argument is not read.
     */
    public final void pushAlarmType(Alarm alarm) {
        BleController.getInstance().pushAlarms(alarmType);
    }
}

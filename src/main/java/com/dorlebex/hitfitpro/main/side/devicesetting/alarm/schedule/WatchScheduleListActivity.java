/*
 * Shows, adds, edits, toggles and deletes the watch's alarm or schedule entries, keeping an
 * on-screen list in step with the local store and the connected watch. onCreate chooses alarm or
 * schedule mode from the password type, builds the list, fills it from the store and then starts
 * loadAlarms, which asks the watch for its alarms and reloads the store copy when the watch
 * answers. Edits, toggles and deletes are written to DataManager first and then pushed to the
 * watch with BleController.pushAlarms. Deletes come either from the row's delete menu through a
 * confirm dialog, or as an AlarmDeleteMsg on EventBus, which is registered for the activity's
 * lifetime.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.common.entity.Alarm;
import com.dorlebex.hitfitpro.common.view.DeleteRecyclerView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.message.AlarmDeleteMsg;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.model.CheckAlarmBean;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.ble.EventListener;

import app.data.DataManager;

import app.entity.Progress;

import app.log.LogHelper;

import app.manager.DeviceSettingsManager;

import app.ui.adapter.AlarmAdapter;

import app.util2.DateTimeUtils;
import app.util2.DialogManager;
import app.util2.GlideImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

import account.AccountManager;

public class WatchScheduleListActivity extends BaseActivity implements AlarmAdapter.AlarmClickListener,
        View.OnClickListener {

    /**
     * Swipe-delete list; its menu is closed after a reload and whenever the delete dialog is
     * confirmed or cancelled.
     */
    public DeleteRecyclerView recyclerView;
    /**
     * Built over the alarms list itself, so the list must be changed in place (clear, addAll,
     * remove) and never reassigned, or the adapter would keep drawing the old list.
     */
    public AlarmAdapter adapter;
    public ArrayList<Alarm> alarms = new ArrayList<>();
    /**
     * Upper limit for the add button and the max-count tip; onCreate sets it to 5 in alarm mode
     * and 10 in schedule mode.
     */
    public int maxCount = 10;
    public ImageView ivNoData;
    public ImageView ivRight;
    public ImageView ivBack;
    public TextView tvTitle;
    /**
     * Last result read from DataManager for the current device address and alarmType; copied into
     * alarms and compared against it after a watch sync.
     */
    public List<Alarm> loadedAlarms = new ArrayList<>();
    /**
     * True only when the password type is 3; chooses the alarm rather than the schedule wording of
     * the max-count tip.
     */
    public boolean isAlarmMode;
    public ConstraintLayout layoutNoData;
    public CustomSwitchButton switchButton;
    public LinearLayout layoutLock;
    /**
     * Type key passed to DataManager, pushAlarms and the setting screen: 0 when the password type
     * is 3, otherwise 1.
     */
    public int alarmType;
    /**
     * Row chosen in delete() and read by deleteType(0) after the dialog is confirmed; stays -1
     * until a delete is tapped.
     */
    public int selectedIndex = -1;
    public RelativeLayout rlyScheduleSwitch;
    public TextView tvScheduleTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up before setupRecyclerView because it writes to tvTitle, ivRight and
        // switchButton.
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_schedule);
        // The guard keeps a second register from throwing if the activity is already a subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ivNoData = (ImageView) findViewByIds(R.id.iv_no_data);
        if (isBlackSkin()) {
            ivNoData.setImageDrawable(getDrawable(R.drawable.no_data_black));
        } else {
            ivNoData.setImageDrawable(getDrawable(R.drawable.no_data));
        }
        recyclerView = (DeleteRecyclerView) findViewByIds(R.id.srlv_schedule);
        tvTitle = (TextView) findViewByIds(R.id.tv_title);
        ivBack = (ImageView) findViewByIds(R.id.iv_back);
        ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tvTitle.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        ivRight = (ImageView) findViewByIds(R.id.iv_right);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageDrawable(getDrawable(new GlideImageLoader().getDrawableId("add_icon", this)));
        ivRight.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_click_color));
        rlyScheduleSwitch = (RelativeLayout)findViewByIds(R.id.rly_schedule_switch);
        tvScheduleTip = (TextView)findViewByIds(R.id.tv_scheduleTip);
        switchButton = (CustomSwitchButton) findViewByIds(R.id.swbtn_closeSchdule);
        layoutLock = (LinearLayout) findViewByIds(R.id.layout_lock);
        layoutNoData = (ConstraintLayout) findViewByIds(R.id.layout_no_data);
        ivRight.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // Password type 3 gives alarmType 0 with at most 5 entries and the lock row hidden; any
        // other value gives alarmType 1 with at most 10 entries and the lock row shown.
        alarmType = DeviceSettingsManager.getInstance().getPasswordType() != 3 ? 1 : 0;
        Log.d("test_log", "onCreate: "+DeviceSettingsManager.getInstance().getPasswordType());
        if (DeviceSettingsManager.getInstance().getPasswordType() != 3) {
            maxCount = 10;
            isAlarmMode = false;
            layoutLock.setVisibility(View.VISIBLE);
        } else {
            maxCount = 5;
            isAlarmMode = true;
            layoutLock.setVisibility(View.GONE);
        }
        // Must run before refreshAlarms, which calls notifyDataSetChanged on the adapter created
        // here.
        setupRecyclerView();
        // Fills the list at once from the local store; loadAlarms then asks the watch and replaces
        // the list when the watch's reply arrives.
        refreshAlarms();
        loadAlarms();
        // Reads the watch alarm switch from the watch only when connected; the switch shown
        // meanwhile comes from saved settings.
        if (BleController.getInstance().isBleConnected()) {
            BleController.getInstance().syncWatchAlarmSwitch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the store so entries saved by the setting screen appear when the user returns.
        refreshAlarms();
    }

    /**
     * Clears the list, shows the loading dialog and picks a source on a worker thread. With BLE
     * connected, device type 4 and alarm sync ready, it fetches from the watch. With the watch
     * controller in state 2 and device type 4, it uses the legacy fetch. Otherwise it reads the
     * store only. In both fetch paths the reply is reported as code 1, and the store copy is then
     * reread on the main thread.
     */
    public final void loadAlarms() {
        alarms.clear();
        showLoadingDialog();
        LogHelper.logDebug("test_log", "getWatchConfig: 1  ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.logDebug("test_log", "getWatchAlarm: start "+(AccountManager.getInstance().getDeviceType() == 4));
                    if (BleController.getInstance().isBleConnected() && AccountManager.getInstance().getDeviceType() == 4 && BleController.getInstance().isAlarmSyncReady()) {
                        LogHelper.logDebug("test_log", "getWatchConfig: 2  ");
                        BleController.getInstance().fetchAlarmsFromWatch(new EventListener() {
                            @Override
                            public void onEvent(int what, Object data) {
                                // Only code 1 reloads the list; any other code is just logged.
                                if (what == 1) {
                                    // The listener may be called off the main thread, so all view
                                    // and list updates are posted to the handler.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Drops the reply if the activity has stopped running,
                                            // since its views may no longer be usable.
                                            if(!activityRun) {
                                                return;
                                            }
                                            dismissLoadDialog();
                                            String mac = BleController.getInstance().getDeviceAddress();
                                            loadedAlarms = DataManager.getInstance().listAlarmsByType(mac, alarmType);
                                            // Taken before alarms is overwritten, so
                                            // notifyDataSetChanged runs only when the fetched data
                                            // differs from what the list held at that moment.
                                            boolean isDifferent = compareAlarmLists(loadedAlarms,alarms);
                                            alarms.clear();
                                            alarms.addAll(loadedAlarms);
                                            LogHelper.logDebug("test_log", " " + isDifferent);
                                            if (adapter != null) {
                                                if (isDifferent) {
                                                    adapter.notifyDataSetChanged();
                                                }
                                                // Shows the watch-switch row and tip once at least
                                                // one entry exists; nothing here hides them again.
                                                if (alarms != null && alarms.size() > 0) {
                                                    rlyScheduleSwitch.setVisibility(View.VISIBLE);
                                                    tvScheduleTip.setVisibility(View.VISIBLE);
                                                }
                                                updateNoDataView();
                                            }
                                            LogHelper.logDebug("test_log", "getWatchAlarm: end ");
                                        }
                                    });
                                }else {
                                    LogHelper.logDebug("test_log", "getSchedule: error ");
                                }
                            }
                        });
                    } else if (AccountManager.getInstance().getWatchController().getConnectState() == 2 && AccountManager.getInstance().getDeviceType() == 4) {
                        LogHelper.logDebug("test_log", "getWatchConfig: 3  ");
                        // The legacy fetch is started from the main thread; the adapter and both
                        // lists are checked before it begins.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null && alarms != null && loadedAlarms != null) {
                                    BleController.getInstance().fetchAlarmsLegacy(new EventListener() {
                                        @Override
                                        public void onEvent(int what, Object data) {
                                            if (what == 1) {
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        if(!activityRun) {
                                                            return;
                                                        }
                                                        dismissLoadDialog();
                                                        String mac = BleController.getInstance().getDeviceAddress();
                                                        loadedAlarms = DataManager.getInstance().listAlarmsByType(mac, alarmType);
                                                        boolean isDifferent = compareAlarmLists(loadedAlarms,alarms);
                                                        alarms.clear();
                                                        alarms.addAll(loadedAlarms);
                                                        LogHelper.logDebug("test_log", " " + isDifferent);
                                                        if (adapter != null) {
                                                            if (isDifferent) {
                                                                adapter.notifyDataSetChanged();
                                                            }
                                                            if (alarms != null && alarms.size() > 0) {
                                                                rlyScheduleSwitch.setVisibility(View.VISIBLE);
                                                                tvScheduleTip.setVisibility(View.VISIBLE);
                                                            }
                                                            updateNoDataView();
                                                        }
                                                        LogHelper.logDebug("test_log", "getWatchAlarm: end ");
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }
                        });

                    } else {
                        LogHelper.logDebug("test_log", "getWatchConfig: 4  ");
                        // No watch fetch in this branch: the list is rebuilt straight from the
                        // store and sorted by reminder time.
                        String mac = BleController.getInstance().getDeviceAddress();
                        loadedAlarms = DataManager.getInstance().listAlarmsByType(mac, alarmType);
                        alarms.clear();
                        alarms.addAll(loadedAlarms);
                        sortAlarms();
                        adapter.notifyDataSetChanged();
                        if (alarms != null && alarms.size() > 0) {
                            rlyScheduleSwitch.setVisibility(View.VISIBLE);
                            tvScheduleTip.setVisibility(View.VISIBLE);
                        }
                        updateNoDataView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Runs right after the thread starts and does not wait for the load to finish.
        if (recyclerView != null) {
            recyclerView.closeMenu();
        }
    }

    /**
     * Pushes the whole set stored for alarmType to the watch through BleController.
     */
    public final void notifyDeviceAlarmChanged(Alarm alarm) {
        BleController.getInstance().pushAlarms(alarmType);
    }

    /**
     * Runs on the caller's thread and, when the store returns a list, replaces the contents in
     * place, sorts them and refreshes both the rows and the empty view.
     */
    public final void refreshAlarms() {
        String mac = BleController.getInstance().getDeviceAddress();
        loadedAlarms = DataManager.getInstance().listAlarmsByType(mac, alarmType);
        if (loadedAlarms != null) {
            alarms.clear();
            alarms.addAll(loadedAlarms);
            sortAlarms();
            adapter.notifyDataSetChanged();
            updateNoDataView();
        }
    }

    /**
     * Also shows the saved watch alarm switch state. The change listener is attached only after
     * setChecked, so showing the saved value does not itself save settings or sync the watch.
     */
    public final void setupRecyclerView() {
        tvTitle.setText(getString(R.string.deviceFunc_alarm_title));
        adapter = new AlarmAdapter(this, alarms, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemSwipe(false);
        recyclerView.setViewIndexWidth(1);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        ivRight.setImageResource(R.drawable.add_icon);
        DeviceSettingEntity deviceSettingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
        boolean switchOn = deviceSettingEntity.isSwitchWatchAlarm();
        switchButton.setChecked(switchOn);
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            saveWatchAlarmSwitch(buttonView,isChecked);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Posts a Progress event as the screen closes, after the activity has stopped listening
        // itself.
        EventBus.getDefault().post(new Progress());
    }



    /**
     * Delivered on the main thread, so the list and views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteAlarm(AlarmDeleteMsg msg) {
        if (alarms != null) {
            // Deletes from the store by id even when no row in the list matches.
            DataManager.getInstance().deleteAlarm(msg.getAlarmId());
            for (Alarm alarm : alarms) {
                Log.v("YHF_TEST", "alarm.getAlarmId =" + alarm.getAlarmId() + " msg.getAlarmId =" + msg.getAlarmId());
                if (alarm.getAlarmId().equals(msg.getAlarmId())) {
                    // The break right after remove is required: continuing a for-each loop over a
                    // list just changed would throw ConcurrentModificationException.
                    alarms.remove(alarm);
                    DataManager.getInstance().deleteAlarm(alarm.getAlarmId());
                    notifyDeviceAlarmChanged(alarm);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            updateNoDataView();
            if (alarms.size() > 0) {
                rlyScheduleSwitch.setVisibility(View.VISIBLE);
                tvScheduleTip.setVisibility(View.VISIBLE);
            } else {
                rlyScheduleSwitch.setVisibility(View.VISIBLE);
                tvScheduleTip.setVisibility(View.VISIBLE);
            }
        }
        // May show the max-count tip if the list is still at or above maxCount.
        checkMaxAlarmReached();
    }

    @Override
    public void delete(int position) {
        // Ignore repeated taps within one second
        if (DateTimeUtils.isIntervalElapsed(1000L)) {
            // Stored so the dialog's confirm can find the row later through deleteType(0).
            selectedIndex = position;
            showDeleteDialog();
        }
    }

    /**
     * Only type 0 does anything. It deletes the selectedIndex row from the store, pushes the
     * change to the watch and removes it from the list.
     */
    public void deleteType(int type) {
        if (type == 0) {
            if (alarms != null) {
                if (alarms.size() != 0) {
                    // Relies on selectedIndex still pointing at the row the dialog was opened for.
                    Alarm alarm = alarms.get(selectedIndex);
                    DataManager.getInstance().deleteAlarm(alarm.getAlarmId());
                    notifyDeviceAlarmChanged(alarm);
                }
                alarms.remove(selectedIndex);
                if (alarms.size() > 0) {
                    rlyScheduleSwitch.setVisibility(View.VISIBLE);
                    tvScheduleTip.setVisibility(View.VISIBLE);
                } else {
                    rlyScheduleSwitch.setVisibility(View.VISIBLE);
                    tvScheduleTip.setVisibility(View.VISIBLE);
                }
            }
            adapter.notifyDataSetChanged();
            checkMaxAlarmReached();
            updateNoDataView();
        }
    }


    /**
     * Type 0 opens the setting screen for the row, only while the watch controller is in state 2.
     * Type 2 flips the row's on/off status and saves it. Other types and out-of-range positions
     * are ignored.
     */
    @Override
    public void itemClick(int position, int type) {
        if (alarms.size() > position) {
            Alarm alarm = alarms.get(position);
            switch (type) {
                case 0:
                    //修改
                    if (AccountManager.getInstance().getWatchController().getConnectState() == 2) {
                        // The Alarm goes to the setting screen as an extra under
                        // ALARM_OPERATION_VALUE, together with ALARM_TYPE, so the edit applies to
                        // the same kind of entry.
                        Intent intent = new Intent(HitFitApplication.getInstance(), WatchScheduleSettingActivity.class);
                        intent.putExtra("ALARM_OPERATION_VALUE", alarm);
                        intent.putExtra("ALARM_TYPE", alarmType);
                        startActivity(intent);
                    } else {
                        BleController.getInstance().showDfuOrConnectToast(this);
                    }
                    break;
                case 2://开启或关闭
                    alarm.setStatus(!alarm.getStatus());
                    // Stamps the change time before saving so the stored entry records when it was
                    // toggled.
                    alarm.setUpdateTime(System.currentTimeMillis());
                    // Putting the same object back at the same index keeps the list order
                    // unchanged.
                    alarms.remove(position);
                    alarms.add(position, alarm);
                    DataManager.getInstance().saveAlarm(alarm);
                    Log.v("YHF_TEST", "System currentTimeMillis = " + System.currentTimeMillis());
                    Toast.makeText(this, getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
                    notifyDeviceAlarmChanged(alarm);
                    sendFirebase("alarm_edit");
                    break;
                default:
            }
        }
    }


    // Keeps the first character, appends the rest in reverse order and parses the result as binary
    public byte getRepeat(String repeat) {
        // Example: "0110" keeps '0', then appends chars[3], chars[2], chars[1] ('0', '1', '1') to
        // give "0011", which parses to 3.
        char[] chars = repeat.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            if (i != 0) {
                builder.append(chars[chars.length - i]);
            } else {
                builder.append(chars[0]);
            }
        }
        // Byte.parseByte throws NumberFormatException on an empty string, any character other than
        // 0 or 1, or a value above 127.
        return Byte.parseByte(builder.toString(), 2);
    }

    public void updateNoDataView() {
        // Only alarmType 0 can show the empty placeholder; type 1 always hides it, even with no
        // entries.
        if (alarmType == 0) {
            if (alarms != null && alarms.size() > 0) {
                layoutNoData.setVisibility(View.GONE);
            } else {
                layoutNoData.setVisibility(View.VISIBLE);
            }
        } else {
            layoutNoData.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Adding needs the watch controller in state 2. At maxCount or above it shows the
            // mode's limit tip instead of opening the setting screen. Example: 5 alarms in alarm
            // mode shows the tip.
            case R.id.iv_right:
                if (AccountManager.getInstance().getWatchController().getConnectState() == 2) {
                    if (alarms.size() >= maxCount) {
                        String tip = isAlarmMode ? getString(R.string.deviceFunc_alarm_alarmMaxTip) : getString(R.string.deviceFunc_alarm_scheduleMaxTip);
                        DialogManager.getInstance().showTipSimple(this, tip, getString(R.string.dialog_OK));
                    } else {
                        Intent intent = new Intent(this, WatchScheduleSettingActivity.class);
                        intent.putExtra("ALARM_TYPE",alarmType);
                        startActivity(intent);
                    }
                } else {
                    BleController.getInstance().showDfuOrConnectToast(this);
                }
                break;
        }
    }

    /**
     * Persists the switch to the settings entity, saves it, sends it to the watch and confirms
     * with a toast.
     */
    private void saveWatchAlarmSwitch(CustomSwitchButton buttonView,boolean isChecked){
        DeviceSettingEntity deviceSettingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
        boolean isChange = deviceSettingEntity.isSwitchWatchAlarm() != isChecked;
        // The analytics event fires only on a real change; its switch value is 0 when turned on
        // and 1 when turned off.
        if (isChange) {
            Bundle bundle = new Bundle();
            bundle.putInt("switch", isChecked ? 0 : 1);
            sendFirebase("watchControllAlarm_edit", bundle);
        }
        deviceSettingEntity.setSwitchWatchAlarm(isChecked);
        DeviceSettingsManager.getInstance().setSettingEntity(deviceSettingEntity);
        DeviceSettingsManager.getInstance().saveSettings();
        BleController.getInstance().syncWatchAlarmSwitch();
        Toast.makeText(this, getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
    }

    public void showDeleteDialog() {
        DialogManager.getInstance().showTipDialog(this, getString(R.string.dialog_deleteAlarm), getString(R.string.dialog_cancel), getString(R.string.dialog_OK));
        // The callback is set on the shared DialogManager after the dialog is shown; whichever
        // callback was set last is the one that handles the buttons.
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                recyclerView.closeMenu();
                // Deletes the row at selectedIndex before the dialog is dismissed and the success
                // toast is shown.
                deleteType(0);
                DialogManager.getInstance().dismissAll();
                Toast.makeText(WatchScheduleListActivity.this, getText(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
                sendFirebase("alarm_edit");
            }

            @Override
            public void onCancel() {
                recyclerView.closeMenu();
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * Shows the limit tip when the list holds maxCount or more entries, then sets an empty confirm
     * callback on the shared DialogManager.
     */
    public final void checkMaxAlarmReached() {
        if (alarms != null && alarms.size() >= maxCount) {
            String tip = isAlarmMode ? getString(R.string.deviceFunc_alarm_alarmMaxTip) : getString(R.string.deviceFunc_alarm_scheduleMaxTip);
            DialogManager.getInstance().showTipSimple(this, tip, getString(R.string.dialog_OK));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {

                }
            });
        }
    }

    /**
     * Returns true as soon as the sizes differ or any pair at the same index differs. Order
     * matters, so the same entries in another order count as different.
     */
    public final boolean compareAlarmLists(List<Alarm> loadedAlarms, ArrayList<Alarm> alarms) {
        if (loadedAlarms.size() != alarms.size()) {
            return true;
        }
        Gson gson = new Gson();

        for (int i = 0; i < loadedAlarms.size(); i++) {
            Alarm alarm1 = loadedAlarms.get(i);
            Alarm alarm2 = alarms.get(i);

            // Round-tripping through JSON into CheckAlarmBean keeps only the fields that bean
            // declares, because Gson drops unknown fields. Alarms that differ only in other fields
            // therefore compare equal.
            CheckAlarmBean checkAlarm1 = gson.fromJson(gson.toJson(alarm1), CheckAlarmBean.class);
            CheckAlarmBean checkAlarm2 = gson.fromJson(gson.toJson(alarm2), CheckAlarmBean.class);

            if (!gson.toJson(checkAlarm1).equals(gson.toJson(checkAlarm2))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sorts in place by ascending reminder time; for example, reminder times 7200000 and 3600000
     * end up with 3600000 first.
     */
    public final void sortAlarms() {
        Collections.sort(alarms, new Comparator<Alarm>() {
            @Override
            public int compare(Alarm o1, Alarm o2) {
                return (int) (o1.getReminderTime() - o2.getReminderTime());
            }
        });
    }

}

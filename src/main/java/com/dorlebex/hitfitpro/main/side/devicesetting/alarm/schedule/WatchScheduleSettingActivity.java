/*
 * Lets the user create or edit one alarm-style schedule entry and push the result to the watch.
 * onCreate takes an Alarm from the launching intent, or builds a new one set to one minute from
 * now. It then fills the hour and minute pickers, a seven-cell repeat grid and the label row from
 * that alarm. The picker listeners, the repeat switch, the label and icon sub-screens (returned
 * through onActivityResult) and EventBus repeat messages all write into the shared alarm field or
 * the repeatDays list. Saving copies those values into the alarm, reconciles its id with a stored
 * alarm that has the same repeat and time, stores it through DataManager and asks BleController to
 * push alarms, while deleting posts an AlarmDeleteMsg instead.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.dial2.WatchFaceManager;
import app.ble.BleController;
import app.data.DataManager;
import app.device.battery.DeviceModuleManager;
import app.log.LogHelper;
import app.manager.DeviceSettingsManager;
import app.prefs.PrefsHelper;
import app.ui.adapter.RepeatDayAdapter;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.ble.entity.ModuleWatchType;
import com.dorlebex.hitfitpro.ble.entity.devicesetting.AlarmEntity;
import com.dorlebex.hitfitpro.common.entity.Alarm;
import com.dorlebex.hitfitpro.dialog.view.NumberPickerView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.message.AlarmDeleteMsg;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.message.AlarmLableMsg;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.message.AlarmRepeatMsg;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import skin.support.content.res.SkinCompatResources;

public class WatchScheduleSettingActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView saveView;
    public RelativeLayout deleteLayout;
    /**
     * The entry being edited, either loaded from the intent or created in onCreate; every handler
     * below assumes it is non-null by the time it runs.
     */
    public Alarm alarm;
    public NumberPickerView hourPicker;
    public NumberPickerView minutePicker;

    /**
     * Zero-padded text of the picker rows last chosen; only the picker change listeners write
     * these.
     */
    public String hourText = "00";
    public String minuteText = "00";
    /**
     * Picker positions that saveAlarm turns into seconds since midnight; because the rows run 0-23
     * and 0-59, a position equals its value.
     */
    public int hour;
    public int minute;
    /**
     * Hour times 60 and the plain minute number, parsed from the displayed label text by the
     * picker listeners.
     */
    public int hourMinutes = 0;
    public int minuteValue = 0;
    /**
     * Row labels built by initTimePickers; they are only ever appended to, so that method must run
     * once per activity or the rows would repeat.
     */
    public List<String> hourOptions = new ArrayList<>();
    public List<String> minuteOptions = new ArrayList<>();
    public RecyclerView repeatRecycler;
    public ConstraintLayout repeatLayout;
    public TextView labelView;
    public TextView iconHint;
    public RelativeLayout labelLayout;
    public RelativeLayout iconLayout;
    public ImageView iconImage;

    public TextView titleView;
    /**
     * One "0" or "1" string per repeat cell, built from the alarm's repeat string; the grid
     * toggles entries in place and getRepeatString joins them on save.
     */
    public List<String> repeatDays;
    public RepeatDayAdapter repeatAdapter;
    /**
     * Taken from the ALARM_TYPE intent extra, default 0; it chooses which rows show, which stored
     * alarms saveAlarm compares against, and what BLE pushes.
     */
    public int alarmType;
    public CustomSwitchButton repeatSwitch;
    public View dividerLine;
    /**
     * Module key, reset in onCreate to SCHEDULE_SETTING unless the password type is 3, and then
     * used to look up the module config.
     */
    public int watchType = ModuleWatchType.WATCH_ALARM.value();
    

    /**
     * 切换重复开关
     */
    private void updateRepeatVisibility(CustomSwitchButton button, boolean isChecked) {
        // Turning repeat on restarts with no day selected; turning it off only hides the grid, and
        // saveAlarm then stores "0000000" whatever the grid holds. Both paths rebuild the adapter
        // from the alarm's repeat string.
        if (isChecked) {
            alarm.setRepeat("0000000");
            repeatRecycler.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            setupRepeatList(alarm.getRepeat());
        } else {
            repeatRecycler.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            setupRepeatList(alarm.getRepeat());
        }
    }

    /**
     * 当前时间加一分钟（当天秒数）
     */
    public final Long currentTimeSeconds() {
        // Seconds since midnight one minute from now, e.g. at 08:30 it gives 8*3600 + 30*60 + 60 =
        // 30660, which initTimePickers shows as 08:31.
        Calendar calendar = Calendar.getInstance();
        return (long) (calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 + calendar.get(Calendar.MINUTE) * 60 + 60);
    }

    /**
     * 设置重复日列表
     */
    public final void setupRepeatList(String repeatDaysString) {
        // Makes one entry per character, so "1000001" gives seven cells; each call replaces the
        // previous adapter, and the click handler reads the fields, so it always acts on the
        // newest list.
        repeatDays = new ArrayList<>();
        char[] chars = repeatDaysString.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            repeatDays.add(String.valueOf(chars[i]));
        }

        repeatAdapter = new RepeatDayAdapter(this, repeatDays, new RepeatDayAdapter.RepeatClickListener() {
            @Override
            public void itemClick(int position) {
                // Toggles the tapped cell: a "1" becomes "0" and any other value becomes "1". It
                // is reinserted at the same index, so the order of the days is kept.
                if (repeatDays.size() > position) {
                    String isRepeat = repeatDays.get(position);
                    repeatDays.remove(position);
                    //刷新适配器
                    repeatAdapter.notifyDataSetChanged();
                    if (isRepeat.equals("1")) {
                        repeatDays.add(position, "0");
                    } else {
                        repeatDays.add(position, "1");
                    }
                    //刷新适配器
                    repeatAdapter.notifyDataSetChanged();
                }
            }
        });

        // Seven columns, so a seven-character repeat string fills exactly one row.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL);
        repeatRecycler.setLayoutManager(gridLayoutManager);
        repeatRecycler.setItemAnimator(new DefaultItemAnimator());
        repeatRecycler.setAdapter(repeatAdapter);
    }

    /**
     * 初始化时间选择器
     */
    public final void initTimePickers() {
        titleView.setText(getString(R.string.deviceFunc_alarm_title));
        saveView.setText(getString(R.string.user_gender_save));
        // Splits the stored seconds into picker positions, e.g. 30660 gives hour 30660/3600 = 8
        // and minute (30660 % 3600)/60 = 1860/60 = 31.
        hour = (int) (alarm.getReminderTime() / (60 * 60));
        minute = (int) (alarm.getReminderTime() % (60 * 60) / 60);
        String alarmName = alarm.getMessage();
        // Labels are zero-padded to two digits, so index i always shows value i and picker
        // positions map straight to hours and minutes.
        for (int minuteIndex = 0; minuteIndex < 60; minuteIndex++) {
            if (minuteIndex <= 9) {
                minuteOptions.add("0" + minuteIndex);
            } else {
                minuteOptions.add(String.valueOf(minuteIndex));
            }
        }
        for (int hourIndex = 0; hourIndex < 24; hourIndex++) {
            if (hourIndex <= 9) {
                hourOptions.add("0" + hourIndex);
            } else {
                hourOptions.add(String.valueOf(hourIndex));
            }
        }

        String[] hourUnits = new String[hourOptions.size()];
        String[] minuteUnits = new String[minuteOptions.size()];

        // Labels and range are set before setValue so the selected row already exists.
        minutePicker.setDisplayedValues(minuteOptions.toArray(minuteUnits));
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(minuteOptions.size() - 1);
        minutePicker.setValue(minute);

        hourPicker.setDisplayedValues(hourOptions.toArray(hourUnits));
        hourPicker.setMaxValue(hourOptions.size() - 1);
        hourPicker.setMinValue(0);
        hourPicker.setValue(hour);
        minutePicker.setOnValueChangedListener(new NumberPickerView.NumberPickerValueListener() {
            @Override
            public void onValueChanged(NumberPickerView view, int oldValue, int newValue) {
                // Keeps minute as the row index for saving and also parses the label; the leading
                // zero is dropped first, so "05" gives 5 and "00" gives 0.
                String[] displayedValues = minutePicker.getDisplayedValues();
                minuteText = displayedValues[newValue];
                minute = newValue;
                if (!minuteText.startsWith("0")) {
                    minuteValue = Integer.parseInt(minuteText);
                } else {
                    String substring = minuteText.substring(1);
                    minuteValue = Integer.parseInt(substring);

                }
            }
        });

        hourPicker.setOnValueChangedListener(new NumberPickerView.NumberPickerValueListener() {
            @Override
            public void onValueChanged(NumberPickerView view, int oldValue, int newValue) {
                // Works like the minute listener, but hourMinutes holds the hour times 60, e.g.
                // "07" gives 420.
                String[] displayedValues = hourPicker.getDisplayedValues();
                hourText = displayedValues[newValue];
                hour = newValue;
                if (!hourText.startsWith("0")) {
                    hourMinutes = Integer.parseInt(hourText) * 60;
                } else {
                    String substring = hourText.substring(1);
                    hourMinutes = Integer.parseInt(substring) * 60;

                }
            }
        });
    }

    /**
     * 保存闹钟
     */
    public final void saveAlarm() {
        // With the switch off, the repeat is forced to no days and the grid is ignored; with it
        // on, the grid's cells are joined in order.
        String repeatString = "0000000";
        if (repeatSwitch.isChecked()) {
            repeatString = getRepeatString();
        }
        alarm.setRepeat(repeatString);
        alarm.setAlarmType(alarmType);
        // Saves the shown label text, which for a preset type is the localized name that onCreate
        // took from FormatUtils.
        alarm.setMessage(labelView.getText().toString());
        // Seconds since midnight from the picker positions, e.g. hour 8 and minute 31 give 28800 +
        // 1860 = 30660.
        long time = hour * 3600L + minute * 60L;
        alarm.setReminderTime(time);
        alarm.setUpdateTime(System.currentTimeMillis());
        alarm.setStatus(true);
        sendFirebase("alarm_edit");
        // For types other than 1, finds the first stored alarm of the same type with the same
        // repeat string and time and takes its id. An alarm that already had an id has its stored
        // record deleted first; if nothing matches, it keeps its old id.
        if (alarmType != 1) {
            List<Alarm> alarmList;
            alarmList = DataManager.getInstance().getAlarms(alarmType);
            Alarm repeatAlarm = null;
            for (Alarm al : alarmList) {
                if (al.getRepeat().equals(alarm.getRepeat())
                        && al.getReminderTime().longValue() == alarm.getReminderTime().longValue()) {
                    repeatAlarm = al;
                    break;
                }
            }
            if (alarm.getAlarmId() == null) {
                if (repeatAlarm != null) {
                    alarm.setAlarmId(repeatAlarm.getAlarmId());
                }
            } else {
                DataManager.getInstance().deleteAlarm(alarm.getAlarmId());
                if (repeatAlarm != null) {
                    alarm.setAlarmId(repeatAlarm.getAlarmId());
                }
            }
        }

        // A custom label on a type-1 alarm that is not among the saved DIY labels is mapped to a
        // preset message type by keyword. With no match messageToAlarmType returns 1, so the alarm
        // stays custom. A null message is passed as the text "null".
        if (alarm.getMessageType() == 1 //自定义类型
                && alarm.getAlarmType() == 1
                && !isDiyMessage("" + alarm.getMessage())
        ) {
            alarm.setMessageType(messageToAlarmType(alarm.getMessage()));

        }
        // Stores locally first, then pushes to the device, then shows the success toast using the
        // application context.
        DataManager.getInstance().saveAlarm(alarm);
        syncAlarmType(alarm);
        LogHelper.logDebug("dorlebex1", "saveAlarm: " + alarm);
        Toast.makeText(HitFitApplication.getInstance(), getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();

    }

    /**
     * 判断消息是否为自定义消息
     */
    public final boolean isDiyMessage(String message) {
        // Reads the saved DIY labels as a JSON array string. A blank value, an unparsable value
        // (the exception is printed) or no equal entry all give false. Items are compared with
        // equals on the raw JSON value, so only string entries can match.
        String diyData = PrefsHelper.getString2(HitFitApplication.getInstance(), "SAVE_DIY_SCHEDULE", "");
        if (!FormatUtils.isBlank(diyData)){
            try {
                JSONArray jsonArray = new JSONArray(diyData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object item = jsonArray.get(i);
                    if(message.equals(item)){
                        return true;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Code 101 sets the repeat string only and does not rebuild the grid; 102 stores the chosen
     * icon and hides the hint; 103 updates the label text, message type and message. resultCode is
     * not checked, so any non-null data is applied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if(data!=null){
                String repeat = data.getStringExtra("REPEAT");
                alarm.setRepeat(repeat);
            }
        }
        if (requestCode == 102) {
            if(data!=null){
                int icon = data.getIntExtra("ICON",0);
                alarm.setIconType(icon);
                iconHint.setVisibility(View.GONE);
            }
        }else if(requestCode == 103){
            if(data!=null){
                int messageType = data.getIntExtra("MessageType",0);
                String message = data.getStringExtra("Message");
                labelView.setText(message);
                alarm.setMessageType(messageType);
                alarm.setMessage(message);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Save writes and pushes before finish; delete opens the confirm dialog only when
        // DateTimeUtils.isIntervalYElapsed(1000L) returns true.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_save) {
            saveAlarm();
            finish();
        } else if (id == R.id.rlay_label) {
            // Passes the current message type and the shown label; the choice comes back as
            // request 103.
            Intent intent2 = new Intent(WatchScheduleSettingActivity.this, WatchScheduleLableActivity.class);
            intent2.putExtra("MessageType",alarm.getMessageType());
            intent2.putExtra("Message",labelView.getText().toString());
            startActivityForResult(intent2, 103);
        } else if (id == R.id.rlay_icon) {
            Intent intent2 = new Intent(WatchScheduleSettingActivity.this, WatchScheduleIconActivity.class);
            intent2.putExtra("index",alarm.getIconType());
            startActivityForResult(intent2, 102);
        } else if (id == R.id.rlay_delete) {
            boolean isSkip = DateTimeUtils.isIntervalYElapsed(1000L);
            if (isSkip) {
                showDeleteDialog();

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_add_schedule);
        // The guard keeps the activity from being registered twice; onDestroy undoes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        hourPicker = (NumberPickerView) findViewByIds(R.id.num_picker_hour);
        minutePicker = (NumberPickerView) findViewByIds(R.id.num_picker_minute);
        titleView = findViewByIds(R.id.tv_title);
        saveView = findViewByIds(R.id.tv_save);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        saveView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        deleteLayout = findViewByIds(R.id.rlay_delete);
        labelView = findViewByIds(R.id.tv_label);
        repeatRecycler = findViewByIds(R.id.recycler_view_repeat);
        repeatLayout = findViewByIds(R.id.rlay_repeat);
        repeatSwitch = (CustomSwitchButton) findViewByIds(R.id.btn_repeat_switch);
        labelLayout = findViewByIds(R.id.rlay_label);
        iconLayout = findViewByIds(R.id.rlay_icon);
        iconImage = findViewByIds(R.id.iv_icon);
        iconHint = findViewByIds(R.id.tv_select_icon_hint);
        dividerLine = findViewByIds(R.id.view_line1);
        saveView.setVisibility(View.VISIBLE);
        saveView.setText(getString(R.string.user_gender_save));
        // Read before the alarm is built, because a new alarm takes this type.
        alarmType = getIntent().getIntExtra("ALARM_TYPE", 0);
        repeatLayout.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        saveView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        iconLayout.setOnClickListener(this);
        saveView.setOnClickListener(this);
        deleteLayout.setBackground(DrawableUtils.createRoundedBackground(0, DensityUtils.dpToPx(this, 22.0F), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_color)));
        //操作闹钟的bean
        loadAlarmFromIntent();
        // Null when the intent has no ALARM_OPERATION_VALUE extra or the cast failed; in that case
        // a new alarm is built here.
        if (alarm == null) {
            //新加
            String valueAtLocalization2;
            if(WatchFaceManager.getInstance().isDiyWatchFace()){
                valueAtLocalization2 = HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_getUp);
            }else{
                valueAtLocalization2 = HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_wakeUp);
            }
            // A new alarm starts with repeat "0000000", and its label depends on whether the DIY
            // watch face is active.
            alarm = new Alarm(
                    DataManager.getInstance().getBindDeviceId(),
                    BleController.getInstance().getDeviceAddress(),
                    "", 0L, alarmType,
                    true,
                    "0000000",
                    valueAtLocalization2,
                    "",
                    System.currentTimeMillis(),
                    System.currentTimeMillis(),
                    0L, 8);
            // Opens the pickers one minute past the current time.
            alarm.setReminderTime(currentTimeSeconds());
            // Message type 1 shows the alarm's own message; any other type shows the localized
            // name for that type.
            if (alarm.getMessageType() == 1) {
                labelView.setText(alarm.getMessage());
            } else {
                String alarmName = FormatUtils.getAlarmName(alarm.getMessageType());
                labelView.setText(alarmName);
            }
            // A new alarm has nothing stored to delete, so the delete row is hidden.
            deleteLayout.setVisibility(View.GONE);
        } else {
            //编辑
            if (alarm.getMessageType() == 1) {
                labelView.setText(alarm.getMessage());
            } else {
                String alarmName = FormatUtils.getAlarmName(alarm.getMessageType());
                labelView.setText(alarmName);
            }
            deleteLayout.setVisibility(View.VISIBLE);
        }

        //重复开关
        repeatSwitch.setChecked(!alarm.getRepeat().equals("0000000"));
        repeatRecycler.setVisibility(alarm.getRepeat().equals("0000000") ? View.GONE : View.VISIBLE);
        dividerLine.setVisibility(alarm.getRepeat().equals("0000000") ? View.GONE : View.VISIBLE);
        // The listener is attached only after the initial checked state is set, so that setup does
        // not reach updateRepeatVisibility, which would reset the repeat string.
        repeatSwitch.setOnCheckedChangeListener((button, isChecked) -> updateRepeatVisibility(button, isChecked));

        setupRepeatList(alarm.getRepeat());
        //首次没保存，一直没图标
        if (alarm.getAlarmId() == null||alarm.getAlarmType()==0) {
            // The icon is hidden and the hint is shown for an alarm that is unsaved or of type 0.
            iconImage.setVisibility(View.GONE);
            iconHint.setVisibility(View.VISIBLE);
        } else {
            iconHint.setVisibility(View.GONE);
        }
        // 初始化时间选择器
        initTimePickers();
        hourPicker.setSelectedTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        minutePicker.setSelectedTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        
        // Type 0 hides both the label and icon rows, while other types show the label only; the
        // module config below can override both.
        if (alarmType == 0) {

            labelLayout.setVisibility(View.GONE);
            iconLayout.setVisibility(View.GONE);
        } else {

            labelLayout.setVisibility(View.VISIBLE);
            iconLayout.setVisibility(View.GONE);
        }
        // Unless the password type is 3, the device module map entry for SCHEDULE_SETTING decides
        // which rows show. A missing entry makes Gson return null, and the defaults above stay.
        if(DeviceSettingsManager.getInstance().getPasswordType()!=3){
            watchType=ModuleWatchType.SCHEDULE_SETTING.value();
            Map<String, String> deviceModuleMap = DeviceModuleManager.getInstance().getDeviceModuleMap();
            Gson gson=new Gson();
            String s = deviceModuleMap.get(String.valueOf(watchType));
            AlarmEntity obj = gson.fromJson(s, AlarmEntity.class);
            if (obj!=null){
                iconLayout.setVisibility(obj.isIcon()?View.VISIBLE:View.GONE);
                labelLayout.setVisibility(obj.isLabel()?View.VISIBLE:View.GONE);
                repeatLayout.setVisibility(obj.isRepeat()?View.VISIBLE:View.GONE);
            }
            
        }else{
            watchType=ModuleWatchType.WATCH_ALARM.value();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消订阅
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 提示是否删除
     */
    public void showDeleteDialog() {
        // The callback is set after the dialog is shown. Confirm deletes the alarm and finishes
        // the activity, then dismisses every dialog.
        DialogManager.getInstance().showTipDialog(WatchScheduleSettingActivity.this,
                getString(R.string.dialog_deleteAlarm), getString(R.string.dialog_cancel), getString(R.string.dialog_OK));
        // 其余回调使用接口的默认实现
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onConfirm() {
                deleteAlarm();
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * 删除闹钟
     */
    public final void deleteAlarm() {
        // The alarm is not removed here: an AlarmDeleteMsg carrying this alarm's id is posted for
        // a subscriber to act on, then the activity closes. The toast reuses the save-success
        // string.
        AlarmDeleteMsg eventBusMessage = new AlarmDeleteMsg();

        eventBusMessage.setAlarmId(alarm.getAlarmId());
        EventBus.getDefault().post(eventBusMessage);
        //结束当前页面
        Toast.makeText(this, getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
        finish();
        sendFirebase("alarm_edit");
    }

    /**
     * 重复日期
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRepeat(AlarmRepeatMsg message) {
        // Updates only the model's repeat string and does not rebuild the grid; the subscription
        // runs on the main thread.
        alarm.setRepeat(message.getAlarmRepeat());

    }

    /**
     * 闹钟标签
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLabel(AlarmLableMsg message) {
    }

    /**
     * 加载闹钟操作的bean 从getIntent()
     */
    public final void loadAlarmFromIntent() {
        // Leaves alarm null when the extra is absent; a failed cast is printed and also leaves it
        // unchanged.
        Intent intent = getIntent();  // 如果传递的是可序列化的数据，使用 getSerializableExtra() 方法接收
        if (intent != null) {
            try {
                alarm = (Alarm) intent.getSerializableExtra("ALARM_OPERATION_VALUE");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Joins the cells in order, e.g. 1,0,0,0,0,0,1 gives "1000001", and an empty list gives "".
     * saveAlarm calls it after setupRepeatList has filled the list.
     */
    public final String getRepeatString() {
        String result = "";
        for (String a : repeatDays) {
            result = result + a;
        }
        return result;
    }

    /**
     * Returns the code of the first localized preset label that the message contains, checked in
     * the order written, or 1 if none match. The DIY watch face uses a different label set, and
     * one code can stand for different labels in the two sets, e.g. 3 is brushTeeth there and
     * goToWork otherwise.
     */
    public final int messageToAlarmType(String message) {
        int alarmType=1;
        if(WatchFaceManager.getInstance().isDiyWatchFace()){
            if(message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_getUp))){
                alarmType=8;
            }else if(message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_brushTeeth))){
                alarmType=3;
            }else if(message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_eatBreakfast))){
                alarmType=4;
            }else if(message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_eatLunch))){
                alarmType=6;
            }
            else if(message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_sports))){
                alarmType=7;
            }else if(message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_homework))){
                alarmType=5;
            }
            else if(message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToSchool))){
                alarmType=10;
            }else if(message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goHome))){
                alarmType=11;
            }else if(message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToBed))){
                alarmType=9;
            }
        }else{
            if(message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_wakeUp))){
                alarmType=8;
            }else if(message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_breakfast))){
                alarmType=4;
            }else if(message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToWork))){
                alarmType=3;
            }else if(message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_lunch))){
                alarmType=6;
            }
            else if(message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_sports))){
                alarmType=7;
            }else if(message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_meeting))){
                alarmType=5;
            }
            else if(message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goHome))){
                alarmType=11;
            }else if(message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToBed))){
                alarmType=9;
            }
            else if(message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_familyTime))){
                alarmType=10;
            }
        }
        return alarmType;
    }

    public void deleteType(int position) {
        // Only position 0 deletes; any other position does nothing.
        if (position == 0)
            deleteAlarm();
    }

    /**
     * 按闹钟类型同步到设备
     */
    public final void syncAlarmType(final Alarm alarm) {
        // Pushes by the alarmType read from the intent, after saveAlarm has stored the alarm
        // locally.
        BleController.getInstance().pushAlarms(alarmType);
    }
}

/*
 * Edits one watch alarm or schedule entry, or creates one, and sends it to the watch. onCreate
 * takes the Alarm from the launching intent or builds a default one. It then fills the label, the
 * repeat-day grid and the hour/minute pickers from that shared alarm field, so loadAlarmFromIntent
 * must run before setupRepeatList and setupPickers. Saving writes the picker, grid and label state
 * back into the alarm, persists it through DataManager and calls BleController.syncAlarms. The
 * quick buttons save a one-shot alarm a few minutes ahead, and delete posts an AlarmDeleteMsg on
 * EventBus for a subscriber elsewhere to act on.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.adapter.RepeatDayAdapter;
import app.ble.BleController;
import app.data.DataManager;
import app.device.battery.DeviceModuleManager;
import app.device.battery.FeatureFlags;
import app.dial2.WatchFaceManager;
import app.prefs.PrefsHelper;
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

public class WatchAlarmSettingActivity extends BaseActivity implements View.OnClickListener{
    public ImageView iconImage;//选录图标
    public ImageView backIcon;
    public ConstraintLayout repeatLayout;
    public CustomSwitchButton repeatSwitch;
    public NumberPickerView hourPicker;
    public NumberPickerView minutePicker;
    public TextView titleText;
    public TextView saveText;
    public TextView labelText; // 标签
    public RelativeLayout labelLayout;
    public RelativeLayout iconLayout;
    public RelativeLayout deleteLayout;// 删除按钮布局
    public RecyclerView repeatRecyclerView;
    public RepeatDayAdapter repeatAdapter;
    /**
     * One "0" or "1" string per character of the alarm's repeat string. setupRepeatList rebuilds
     * it, the grid toggles it in place, and joinRepeat concatenates it back when saving.
     */
    public List<String> repeatItems;

    public String hourString = "00";
    public String minuteString = "00";
    /**
     * hour and minute mirror the picker positions, and saveAlarm builds the reminder time from
     * these two fields.
     */
    public int hour, minute, hourMinutes = 0, minuteValue = 0;
    public List<String> hourItems = new ArrayList<>();
    public List<String> minuteItems = new ArrayList<>();

    /**
     * Starts as WATCH_ALARM and switches to SCHEDULE_SETTING in onCreate when the device reports
     * flag 4. The value is also the key used to look up the AlarmEntity in the device module map.
     */
    public int watchType = ModuleWatchType.WATCH_ALARM.value();
    /**
     * Read from the ALARM_TYPE extra and defaulting to 0. It decides which rows are shown and is
     * copied into the alarm on every save.
     */
    public int alarmType;
    public TextView selectIconHint;
    /**
     * The entry being edited, shared by every handler here. It stays null until
     * loadAlarmFromIntent runs or onCreate builds a default.
     */
    public Alarm alarm;
    public View quickLayout;
    public ImageView fiveMinIcon, tenMinIcon, twentyMinIcon, thirtyMinIcon, sixtyMinIcon;
    public TextView fiveMinText, tenMinText, twentyMinText, thirtyMinText, sixtyMinText;

    /**
     * Returns true only when the JSON array stored under SAVE_DIY_SCHEDULE has an element equal to
     * input. Because equals compares against the raw element, only string elements can match. A
     * blank or missing preference gives false, and a malformed array is caught, printed and also
     * gives false.
     */
    public final boolean isInDiySchedule(String input){
        JSONArray replyObject;
        String jsonStr = PrefsHelper.getString2(HitFitApplication.getInstance(),"SAVE_DIY_SCHEDULE","");
        if (!FormatUtils.isBlank(jsonStr)){
            try {
                replyObject = new JSONArray(jsonStr);
                for (int i = 0; i < replyObject.length(); i++) {
                    if (input.equals(replyObject.get(i))){
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_setting_alarm);
        // Checks registration first because EventBus throws if the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        hourPicker = (NumberPickerView) findViewByIds(R.id.num_picker_hour);
        minutePicker = (NumberPickerView) findViewByIds(R.id.num_picker_minute);

        titleText = (TextView) findViewByIds(R.id.tv_title);
        saveText = (TextView) findViewByIds(R.id.tv_save);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        saveText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        deleteLayout = (RelativeLayout) findViewByIds(R.id.rlay_delete);
        labelText = (TextView) findViewByIds(R.id.tv_label);
        repeatRecyclerView = (RecyclerView) findViewByIds(R.id.recycler_view_repeat);
        repeatLayout = (ConstraintLayout) findViewByIds(R.id.rlay_repeat);
        repeatSwitch = (CustomSwitchButton) findViewByIds(R.id.btn_repeat_switch);
        labelLayout = (RelativeLayout) findViewByIds(R.id.rlay_label);
        iconLayout = (RelativeLayout) findViewByIds(R.id.rlay_icon);
        iconImage = (ImageView) findViewByIds(R.id.iv_icon);
        selectIconHint = (TextView) findViewByIds(R.id.tv_select_icon_hint);

        quickLayout = (View) findViewByIds(R.id.layout_quick);
        fiveMinIcon = (ImageView) findViewByIds(R.id.img_5_min);
        fiveMinText = (TextView) findViewByIds(R.id.text_5_min);
        tenMinIcon = (ImageView) findViewByIds(R.id.img_10_min);
        tenMinText = (TextView) findViewByIds(R.id.text_10_min);
        twentyMinIcon = (ImageView) findViewByIds(R.id.img_20_min);
        twentyMinText = (TextView) findViewByIds(R.id.text_20_min);
        thirtyMinIcon = (ImageView) findViewByIds(R.id.img_30_min);
        thirtyMinText = (TextView) findViewByIds(R.id.text_30_min);
        sixtyMinIcon = (ImageView) findViewByIds(R.id.img_60_min);
        sixtyMinText = (TextView) findViewByIds(R.id.text_60_min);

        saveText.setVisibility(View.VISIBLE);
        saveText.setText(getString(R.string.deviceFunc_alarm_save));

        // A missing extra gives 0, which later hides both the label and the icon rows.
        alarmType = getIntent().getIntExtra("ALARM_TYPE", 0);
        repeatLayout.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        iconLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);
        // The delete button background is built in code from the skin's theme color, so it uses
        // whatever skin is active when the screen opens.
        GradientDrawable gradientDrawable = DrawableUtils.createShapeDrawable(0,
                DensityUtils.dp2px(this, 22.0F),
                0,0,
                SkinCompatResources.getColor(WatchAlarmSettingActivity.this, R.color.theme_color));
        deleteLayout.setBackground(gradientDrawable);

        // Must run before the null check below, since a missing or unreadable extra leaves alarm
        // null and selects the new-alarm branch.
        loadAlarmFromIntent();
        if (alarm == null) {
            // The default label text differs between the DIY watch face and other faces. Both
            // words map to message type 8 in matchMessageType.
            String defaultLabel = WatchFaceManager.getInstance().isDiyWatchFace() ?
                    HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_getUp) : HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_wakeUp);
            // A new alarm starts with repeat "0000000", meaning no day is selected, and with the
            // current user and connected device address.
            alarm = new Alarm(DataManager.getInstance().getCurrentUserId(),
                    BleController.getInstance().getDeviceAddress(),
                    "",
                    0L,
                    alarmType,
                    true,
                    "0000000",
                    defaultLabel,
                    "",
                    System.currentTimeMillis(),
                    System.currentTimeMillis(),
                    0L,
                    8);
            // Presets the pickers to one minute after the current local time (see
            // currentTimeSeconds).
            alarm.setReminderTime(currentTimeSeconds());
            // Message type 1 shows the stored text as is; any other type shows the fixed name that
            // FormatUtils.getAlarmName gives for it.
            if (alarm.getMessageType() == 1) {
                labelText.setText(alarm.getMessage());
            } else {
                labelText.setText(FormatUtils.getAlarmName(alarm.getMessageType()));
            }
            // New alarms have nothing to delete, so the delete row is hidden and the quick buttons
            // are offered. Existing alarms get the reverse.
            deleteLayout.setVisibility(View.GONE);
            quickLayout.setVisibility(View.VISIBLE);
        } else {
            if (alarm.getMessageType() == 1) {
                labelText.setText(alarm.getMessage());
            } else {
                labelText.setText(FormatUtils.getAlarmName(alarm.getMessageType()));
            }
            deleteLayout.setVisibility(View.VISIBLE);
            quickLayout.setVisibility(View.GONE);
        }

        // The switch is on when any day is set, and the grid is only visible while it is on.
        repeatSwitch.setChecked(!alarm.getRepeat().equals("0000000"));
        repeatRecyclerView.setVisibility(alarm.getRepeat().equals("0000000") ? View.GONE : View.VISIBLE);
        // Turning the switch on clears the repeat to all zeros and rebuilds the grid, so days
        // start unselected. Turning it off only hides the grid, and saveAlarm then stores
        // "0000000" because the switch is off.
        repeatSwitch.setOnCheckedChangeListener(new CustomSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomSwitchButton view, boolean isChecked) {
                if (isChecked) {
                    alarm.setRepeat( "0000000");
                    repeatRecyclerView.setVisibility(View.VISIBLE);
                    setupRepeatList(alarm.getRepeat());
                } else {
                    repeatRecyclerView.setVisibility(View.GONE);
                    setupRepeatList(alarm.getRepeat());
                }
            }
        });
        setupRepeatList(alarm.getRepeat());
        // The select-icon hint is hidden only for an alarm that has an id and a non-zero alarm
        // type.
        if (alarm.getAlarmId() != null && alarm.getAlarmType() != 0) {
            selectIconHint.setVisibility(View.GONE);
        } else {
            selectIconHint.setVisibility(View.VISIBLE);
        }

        setupPickers();
        hourPicker.setSelectedTextColor(SkinCompatResources.getColor(WatchAlarmSettingActivity.this, R.color.theme_text_color));
        minutePicker.setSelectedTextColor(SkinCompatResources.getColor(WatchAlarmSettingActivity.this, R.color.theme_text_color));
        // Default visibility by type: type 0 hides both label and icon, other types show only the
        // label. The device-module check below can override both.
        if (alarmType == 0) {
            labelLayout.setVisibility(View.GONE);
            iconLayout.setVisibility(View.GONE);
        } else {
            labelLayout.setVisibility(View.VISIBLE);
            iconLayout.setVisibility(View.GONE);
        }
        // When flag 4 is set, the AlarmEntity stored under the SCHEDULE_SETTING key decides
        // whether the icon, label and repeat rows show. Gson returns null for a missing key, and
        // in that case the defaults above stay.
        if (FeatureFlags.isFlag4Set(BleController.getInstance().getOtherModuleFlags())){
            watchType = ModuleWatchType.SCHEDULE_SETTING.value();
            Map<String, String> map = DeviceModuleManager.getInstance().getDeviceModuleMap();
            AlarmEntity entity = new Gson().fromJson(map.get(String.valueOf(watchType)),AlarmEntity.class);
            if (entity != null) {
                iconLayout.setVisibility(entity.isIcon() ? View.VISIBLE : View.GONE);
                labelLayout.setVisibility(entity.isLabel() ? View.VISIBLE : View.GONE);
                repeatLayout.setVisibility(entity.isRepeat() ? View.VISIBLE : View.GONE);
            }
        }else {
            watchType = ModuleWatchType.WATCH_ALARM.value();
        }

        setupQuickButtons();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Used by the delete confirmation and by deleteType(0). It posts an AlarmDeleteMsg carrying
     * this alarm's id for another screen to remove it, shows the save toast, logs "alarm_edit" and
     * closes.
     */
    public final void finishWithSuccess() {
        Toast.makeText(WatchAlarmSettingActivity.this, getText(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
        sendFirebase("alarm_edit");
        AlarmDeleteMsg msg = new AlarmDeleteMsg();
        msg.setAlarmId(alarm.getAlarmId());
        EventBus.getDefault().post(msg);
        finish();
    }

    /**
     * getSerializableExtra returns null when the extra is absent. A cast failure is caught and
     * printed, which also leaves alarm null so onCreate builds a default.
     */
    public final void loadAlarmFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                alarm = (Alarm) intent.getSerializableExtra("ALARM_OPERATION_VALUE");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Seconds since local midnight plus 60. For example, at 07:30 it gives 7*3600 + 30*60 + 60 =
     * 27060, which setupPickers shows as 07:31.
     */
    public final Long currentTimeSeconds() {
        Calendar localTime = Calendar.getInstance();
        return (long) (localTime.get(Calendar.HOUR_OF_DAY) * 3600 + localTime.get(Calendar.MINUTE) * 60 + 60);
    }
    /**
     * Concatenates the grid items in order. Seven items of "1","0","0","0","0","0","1" give
     * "1000001".
     */
    public final String joinRepeat() {
        String temp = "";
        for (String d : repeatItems) {
            temp += d;
        }
        return temp;
    }

    /**
     * Maps a label to a message type by substring. The first listed label string found in input
     * wins, and no match gives 1, the custom-text type. The DIY face and other faces use separate
     * tables, so some codes stand for different words: 3 is brushTeeth on DIY and goToWork
     * otherwise. Text containing the sports string gives 7 in both tables.
     */
    public final int matchMessageType(String input) {
        if (WatchFaceManager.getInstance().isDiyWatchFace()) {
            if (input.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_getUp))) return 8;
            if (input.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_brushTeeth))) return 3;
            if (input.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_eatBreakfast))) return 4;
            if (input.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_eatLunch))) return 6;
            if (input.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_sports))) return 7;
            if (input.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_homework))) return 5;
            if (input.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToSchool))) return 10;
            if (input.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goHome))) return 11;
            if (input.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToBed))) return 9;
        } else {
            if (input.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_wakeUp))) return 8;
            if (input.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_breakfast))) return 4;
            if (input.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToWork))) return 3;
            if (input.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_lunch))) return 6;
            if (input.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_sports))) return 7;
            if (input.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_meeting))) return 5;
            if (input.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goHome))) return 11;
            if (input.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToBed))) return 9;
            if (input.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_familyTime))) return 10;
        }
        return 1;
    }

    /**
     * Each button shows its count above the minute unit, and each icon opens the quick dialog with
     * that count.
     */
    public final void setupQuickButtons() {
        fiveMinText.setText("5\n" + getString(R.string.unit_min));
        tenMinText.setText("10\n" + getString(R.string.unit_min));
        twentyMinText.setText("20\n" + getString(R.string.unit_min));
        thirtyMinText.setText("30\n" + getString(R.string.unit_min));
        sixtyMinText.setText("60\n" + getString(R.string.unit_min));
        fiveMinIcon.setOnClickListener(view -> onFiveMinClick(view));
        tenMinIcon.setOnClickListener(view -> onTenMinClick(view));
        twentyMinIcon.setOnClickListener(view -> onTwentyMinClick(view));
        thirtyMinIcon.setOnClickListener(view -> onThirtyMinClick(view));
        sixtyMinIcon.setOnClickListener(view -> {onSixtyMinClick(view);});
    }


    /**
     * Builds a fresh list and adapter on each call, so toggles made in the previous grid are
     * dropped. The list has one item per character of repeat.
     */
    public final void setupRepeatList(String repeat) {
        repeatItems = new ArrayList<>();
        char[] repeatArray = repeat.toCharArray();
        for (int i = 0; i < repeatArray.length; i++) {
            repeatItems.add(String.valueOf(repeatArray[i]));
        }
        repeatAdapter = new RepeatDayAdapter(this, repeatItems, new RepeatDayAdapter.RepeatClickListener() {
            @Override
            public void itemClick(int position) {
                // The guard skips stale positions beyond the list. The item is removed and
                // re-inserted with the opposite value, which keeps the list at seven entries.
                if (repeatItems.size() > position) {
                    String temp = repeatItems.get(position);
                    repeatItems.remove(position);
                    repeatAdapter.notifyDataSetChanged();
                    if (temp.equals("1")) {
                        repeatItems.add(position, "0");
                    } else {
                        repeatItems.add(position, "1");
                    }
                    repeatAdapter.notifyDataSetChanged();
                }
            }
        });
        // Seven columns put one repeat day per cell in a single row.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                7, StaggeredGridLayoutManager.VERTICAL);
        repeatRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        repeatRecyclerView.setItemAnimator(new DefaultItemAnimator());
        repeatRecyclerView.setAdapter(repeatAdapter);
    }


    /**
     * Splits reminderTime (seconds since midnight) into hour and minute. For example, 27060 gives
     * 27060/3600 = 7 and (27060 % 3600)/60 = 1860/60 = 31. Both display lists start at "00", so a
     * picker index equals its numeric value and can be set and read directly.
     */
    public final void setupPickers() {
        titleText.setText(getString(R.string.deviceFunc_alarm_title));
        saveText.setText(getString(R.string.deviceFunc_alarm_save));

        hour = (int) (alarm.getReminderTime() / 3600L);
        minute = (int) (alarm.getReminderTime() % 3600L / 60L);
        alarm.getMessage();

        // Zero-pads single digits so every entry is two characters, "00" through "59".
        for (int i = 0; i < 60; i++) {
            if (i <= 9) {
                minuteItems.add("0" + i);
            } else {
                minuteItems.add(String.valueOf(i));
            }
        }
        for (int i = 0; i < 24; i++) {
            if (i <= 9) {
                hourItems.add("0" + i);
            } else {
                hourItems.add(String.valueOf(i));
            }
        }
        String[] hourItemString = new String[hourItems.size()];
        String[] minuteItemString = new String[minuteItems.size()];
        minutePicker.setDisplayedValues(minuteItems.toArray(minuteItemString));
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(minuteItemString.length - 1);
        minutePicker.setValue(minute);

        hourPicker.setDisplayedValues(hourItems.toArray(hourItemString));
        hourPicker.setMaxValue(hourItemString.length - 1);
        hourPicker.setMinValue(0);
        hourPicker.setValue(hour);

        // Only minute = newVal is used when saving; the string and minuteValue are kept alongside
        // it.
        minutePicker.setOnValueChangedListener(new NumberPickerView.NumberPickerValueListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                String[] displayedValues = minutePicker.getDisplayedValues();
                minuteString = displayedValues[newVal];
                minute = newVal;
                if (!minuteString.startsWith("0")) {
                    minuteValue = Integer.parseInt(minuteString);
                } else {
                    minuteValue = Integer.parseInt(minuteString.substring(0, minuteString.length() - 1));
                }
            }
        });
        // hour = newVal is the value saveAlarm uses, since index and hour match.
        hourPicker.setOnValueChangedListener(new NumberPickerView.NumberPickerValueListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                String[] displayedValues = hourPicker.getDisplayedValues();
                hourString = displayedValues[newVal];
                hour = newVal;
                if (!hourString.startsWith("0")) {
                    hourMinutes = Integer.parseInt(hourString) * 60;
                } else {
                    hourMinutes = Integer.parseInt(hourString.substring(0, hourString.length() - 1)) * 60;
                }
            }
        });
    }

    /**
     * Result codes are not checked, only the request code and a non-null intent. 101 returns a
     * repeat string, 102 an icon type and 103 the label chosen in WatchNewScheduleLableActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && data != null) {
            String repeat = data.getStringExtra("REPEAT");
            alarm.setRepeat(repeat);
        }
        if (requestCode == 102 && data != null) {
            int icon = data.getIntExtra("ICON", 0);
            alarm.setIconType(icon);
            selectIconHint.setVisibility(View.GONE);
        } else if (requestCode == 103 && data != null) {
            int messageType = data.getIntExtra("MessageType", 0);
            String message = data.getStringExtra("Message");
            // A blank custom message falls back to the fixed name for the returned type. Both the
            // type and the raw message are stored on the alarm.
            if (FormatUtils.isBlank(message)) {
                labelText.setText(FormatUtils.getAlarmName(messageType));
            } else {
                labelText.setText(message);
            }
            alarm.setMessageType(messageType);
            alarm.setMessage(message);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlay_label:
                // Passes the current type and the visible label text so the label screen opens on
                // the current choice. The result comes back as request 103.
                Intent intent = new Intent(this, WatchNewScheduleLableActivity.class);
                intent.putExtra("MessageType", alarm.getMessageType());
                intent.putExtra("Message", labelText.getText().toString());
                startActivityForResult(intent, 103);
                break;
            case R.id.rlay_delete:
                // The delete dialog only opens when the 1000 ms interval check passes.
                if (DateTimeUtils.isIntervalElapsed(1000L)) {
                    showDeleteDialog();
                }
                break;
            case R.id.tv_save:
                // saveAlarm shows its toast with the application context, so the message survives
                // finish() right after it.
                saveAlarm();
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Copies the screen state into the alarm. Repeat comes from the grid only while the switch is
     * on, the message from the label text, and the time from the pickers: 07:31 gives 7*3600 +
     * 31*60 = 27060.
     */
    public final void saveAlarm() {
        if (repeatSwitch.isChecked())
            alarm.setRepeat( joinRepeat());
        else
            alarm.setRepeat("0000000");
        alarm.setAlarmType(alarmType);
        alarm.setMessage(labelText.getText().toString());
        alarm.setReminderTime(hour * 3600L + minute * 60L);
        alarm.setUpdateTime(System.currentTimeMillis());
        alarm.setStatus(true);

        // 自定义标签不在DIY列表中时，按标签文字匹配类型
        if (alarm.getMessageType() == 1 && alarm.getAlarmType() == 1) {
            if (!isInDiySchedule(alarm.getMessage() + "")) {
                alarm.setMessageType(matchMessageType(alarm.getMessage()));
            }
        }
        // Persists first and then syncs over BLE, so the sync sees the saved entry.
        DataManager.getInstance().saveAlarm(alarm);
        sendFirebase("alarm_edit");
        applyAlarm(alarm);
        Log.d("appdebug1", "saveAlarm: " + alarm);
        Toast.makeText(HitFitApplication.getInstance(), getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
    }

    /**
     * On confirm, computes the clock time minutes ahead through Calendar, so crossing midnight
     * wraps: 23:50 plus 20 minutes gives 00:10 and a reminderTime of 600. The alarm becomes
     * one-shot with a type-1 message, is saved and synced like saveAlarm, and the screen closes.
     */
    public final void showQuickAlarmDialog(int minutes) {
        DialogManager.getInstance().showTipDialog(this, getString(R.string.deviceFunc_alarm_quicklySetTip, String.valueOf(minutes)),
                getString(R.string.dialog_cancel), getString(R.string.dialog_OK));

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                Calendar localTime = Calendar.getInstance();
                localTime.setTimeInMillis(System.currentTimeMillis() + (minutes * 60 * 1000));
                int hour = localTime.get(Calendar.HOUR_OF_DAY);
                int minute = localTime.get(Calendar.MINUTE);

                alarm.setRepeat( "0000000");
                alarm.setMessage(getString(R.string.home_moduleAlarms));
                alarm.setMessageType(1);
                alarm.setAlarmType(alarmType);
                alarm.setReminderTime(hour * 3600L + minute * 60L);
                alarm.setUpdateTime(System.currentTimeMillis());
                alarm.setStatus(true);

                DataManager.getInstance().saveAlarm(alarm);
                sendFirebase("alarm_edit");
                applyAlarm(alarm);
                Log.d("appdebug1", "saveAlarm: " + alarm);
                Toast.makeText(HitFitApplication.getInstance(), getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * Confirming closes through finishWithSuccess, which posts the delete message; cancelling only
     * dismisses the dialog.
     */
    public void showDeleteDialog() {
        DialogManager.getInstance().showTipDialog(this, getString(R.string.dialog_deleteAlarm),
                getString(R.string.dialog_cancel), getString(R.string.dialog_OK));

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                finishWithSuccess();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    private void onFiveMinClick(View view) {
        showQuickAlarmDialog(5);
    }

    private void onTenMinClick(View view) {
        showQuickAlarmDialog(10);
    }

    private void onTwentyMinClick(View view) {
        showQuickAlarmDialog(20);
    }

    private void onThirtyMinClick(View view) {
        showQuickAlarmDialog(30);
    }

    private void onSixtyMinClick(View view) {
        showQuickAlarmDialog(60);
    }

    /**
     * The device sync is keyed by this screen's alarmType, so every alarm of that type is pushed
     * through BleController, not just the one passed in.
     */
    public final void applyAlarm(Alarm alarmInfo) {
        BleController.getInstance().syncAlarms(alarmType);
    }

    /**
     * Only type 0 triggers the delete-and-close path; other values do nothing.
     */
    public void deleteType(int type) {
        if (type == 0) {
            finishWithSuccess();
        }
    }

    /**
     * Runs on the main thread and overwrites the alarm's repeat. saveAlarm later sets repeat again
     * from the switch and grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRepeat(AlarmRepeatMsg msg) {
        alarm.setRepeat( msg.getAlarmRepeat());
    }

    /**
     * Receives label messages on the main thread without changing any state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLabel(AlarmLableMsg msg) {
    }

}

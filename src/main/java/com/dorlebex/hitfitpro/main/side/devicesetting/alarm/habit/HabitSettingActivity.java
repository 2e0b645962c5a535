/*
 * Edits a single habit alarm. onCreate takes the HabitAlarmEntity from the launching intent's
 * "data" extra, or builds a new enabled one running from 06:00 to 20:00. The pickers, label editor
 * and switch then change that entity directly, while the weekday flags sit in repeatDays until
 * saveHabit joins them back. saveHabit checks the label, the repeat days, the start and end times
 * and any overlap with stored habits (via buildRepeatMap and overlaps). It then stores and uploads
 * the habit and returns it. All times are minutes since midnight.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.habit.HabitAlarmManager;
import app.ui.adapter.RepeatDayAdapter;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawHooks;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.entity.HabitAlarmEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.message.AlarmLableMsg;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.message.AlarmRepeatMsg;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class HabitSettingActivity extends BaseActivity {
    public TextView titleText;
    public TextView saveText;
    public ImageView backIcon;
    public RelativeLayout deleteLayout;
    public TextView labelText;
    public RelativeLayout labelLayout;
    public androidx.constraintlayout.widget.ConstraintLayout repeatLayout;
    public RecyclerView repeatRecycler;
    public CustomSwitchButton repeatSwitch, alarmSwitch;
    public androidx.constraintlayout.widget.ConstraintLayout startTimeLayout;
    public androidx.constraintlayout.widget.ConstraintLayout endTimeLayout;
    public TextView startTimeText, endTimeText;
    /**
     * Assigned in onCreate before any listener is attached, so every handler and saveHabit can use
     * it without a null check; this same object is what gets saved and returned.
     */
    public HabitAlarmEntity alarmEntity;

    public RepeatDayAdapter repeatAdapter;
    /**
     * One "0" or "1" entry per character of the entity's repeat string, in the same order; the
     * entity's own repeat field is only updated from this list when saveHabit runs.
     */
    public List<String> repeatDays;
    public View lineView;

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started; every label editor result is routed to onLabelResult.
     */
    public ActivityResultLauncher<Intent> resultLauncher =
            registerForActivityResult(new StartActivityForResult(), result -> {
                onLabelResult(result);
            });

    /**
     * A result without a data intent is ignored. A blank "Message" keeps the current label and its
     * text colour, but the "MessageType" value is always applied, and it falls back to 0 when the
     * extra is missing.
     */
    private void onLabelResult(androidx.activity.result.ActivityResult result) {
        if (result != null && result.getData() != null) {
            Log.d("dorlebex_test", " rts ");
            String message = result.getData().getStringExtra("Message");
            int typeLabel = result.getData().getIntExtra("MessageType", 0);
            if (!FormatUtils.isBlank(message)) {
                alarmEntity.setMessage(message);
                labelText.setText(message);
                labelText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
            }
            alarmEntity.setType(typeLabel);
        }
    }

    /**
     * Sends the current label and type; the reply is read back under the "Message" and
     * "MessageType" keys in onLabelResult.
     */
    private void openLabelEditor(View view) {
        Intent intent = new Intent(this, WatchHabitLabelActivity.class);
        intent.putExtra("Message", alarmEntity.getMessage());
        intent.putExtra("type", alarmEntity.getType());
        resultLauncher.launch(intent);
    }

    /**
     * Each check shows a tip and returns, so the screen stays open with the user's edits; only a
     * habit that passes every check is stored, uploaded and returned.
     */
    public final void saveHabit() {
        // Type 0 needs its own non-blank message; a non-zero type passes even with an empty
        // message.
        if (alarmEntity.getType() == 0 && FormatUtils.isBlank(alarmEntity.getMessage())) {
            DialogManager.getInstance().showTip(this, getString(R.string.deviceFunc_habit_inputHabit));
            return;
        }
        // This has to run before the repeat and conflict checks, because both read the entity's
        // repeat field and must see the days currently toggled on screen.
        alarmEntity.setRepeat(buildRepeatString());

        // Seven zeros means no weekday is selected.
        if (alarmEntity.getRepeat() == null || alarmEntity.getRepeat().equals("0000000")) {
            DialogManager.getInstance().showTip(this, "At least 1 day of repeat needs to be set");
            return;
        }
        // Equal times are rejected, but a start later than the end is accepted as crossing
        // midnight, e.g. 1320 (22:00) to 360 (06:00).
        if (alarmEntity.getStartTime() == alarmEntity.getEndTime()) {
            DialogManager.getInstance().showTip(this, getString(R.string.deviceFunc_habit_noSameTime));
            return;
        }
        // Runs last so the overlap test sees the final repeat string and times.
        if (hasConflict(alarmEntity)) {
            DialogManager.getInstance().showTip(this, "Can not set multiple habits at the same time");
            return;
        }
        if (alarmEntity.getId() == 0) {
            alarmEntity.setId(0l);
        }
        // The stored state follows the enable switch: 1 when enabled, 0 otherwise.
        alarmEntity.setState(alarmEntity.isEnable() ? 1 : 0);
        HabitAlarmManager.getInstance().saveHabitAlarm(alarmEntity);
        HabitAlarmManager.getInstance().uploadHabitAlarms();
        Toast.makeText(this, this.getText(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("data", alarmEntity);
        // Result code 0 is used both here and by delete; the caller tells them apart by the "data"
        // or "delete" extra.
        setResult(0, intent);
        this.finish();

    }


    /**
     * The picker is preselected by splitting the stored minutes, e.g. 1200 gives hour index 20 and
     * minute index 0. Only onCancel and onDoubleSelected act here; every other callback is passed
     * on to DrawHooks.
     */
    public final void showEndTimePicker() {
        java.util.List<String> hours = new java.util.ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(DateTimeUtils.padTwoDigitsLong(i));
        }
        java.util.List<String> minutes = new java.util.ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutes.add(DateTimeUtils.padTwoDigitsLong(i));
        }
        Log.d(TAG, "showStartTimeDialog: " + alarmEntity.getEndTime());
        DialogManager.getInstance().showDoubleSelect(this, hours, minutes, alarmEntity.getEndTime() / 60, alarmEntity.getEndTime() % 60);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onConfirm() {
                DrawHooks.onConfirm(this);
            }

            @Override
            public void onDoubleSelected(int first, int second) {
                // Joins the two wheel indexes back into minutes, e.g. hour 21 and minute 30 store
                // 1290.
                alarmEntity.setEndTime(first * 60 + second);
                endTimeText.setText(DateTimeUtils.formatMinutesSecondsPadded(alarmEntity.getEndTime()));
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onDoublePickerChanged(int first, int second) {
                DrawHooks.onDoublePickerChanged(this, first, second);
            }

            @Override
            public void onDateSelected(int year, int month, int day) {
                DrawHooks.onDateSelected(this, year, month, day);
            }

            @Override
            public void onPickerChanged(int index) {
                DrawHooks.onPickerChanged(this, index);
            }

            @Override
            public void onDialItemSelected(int index) {
                DrawHooks.onDialItemSelected(this, index);
            }

            @Override
            public void onRestartSelected(int index) {
                DrawHooks.onRestartSelected(this, index);
            }

            @Override
            public void onSatisfactionSelected(int rating) {
                DrawHooks.onSatisfactionSelected(this, rating);
            }

            @Override
            public void onRemindConfirm(boolean toAlarm) {
                DrawHooks.onRemindConfirm(this, toAlarm);
            }

            @Override
            public void onRemindCancel(boolean toAlarm) {
                DrawHooks.onRemindCancel(this, toAlarm);
            }

            @Override
            public void onAllDaySelected(boolean isAllDay) {
                DrawHooks.onAllDaySelected(this, isAllDay);
            }

            @Override
            public void dismiss() {
                DrawHooks.dismiss(this);
            }
        });

    }

    /**
     * Mirrors showEndTimePicker but reads and writes the start time, e.g. a stored 360 preselects
     * hour 6 and minute 0.
     */
    public final void showStartTimePicker() {
        java.util.List<String> hours = new java.util.ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(DateTimeUtils.padTwoDigitsLong(i));
        }
        java.util.List<String> minutes = new java.util.ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutes.add(DateTimeUtils.padTwoDigitsLong(i));
        }
        Log.d(TAG, "showStartTimeDialog: " + alarmEntity.getStartTime());
        DialogManager.getInstance().showDoubleSelect(this, hours, minutes, alarmEntity.getStartTime() / 60, alarmEntity.getStartTime() % 60);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onConfirm() {
                DrawHooks.onConfirm(this);
            }

            @Override
            public void onDoubleSelected(int first, int second) {
                // Only the entity and its label change here; whether the new start clashes with
                // the end or with another habit is checked in saveHabit.
                alarmEntity.setStartTime(first * 60 + second);
                startTimeText.setText(DateTimeUtils.formatMinutesSecondsPadded(alarmEntity.getStartTime()));
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onDoublePickerChanged(int first, int second) {
                DrawHooks.onDoublePickerChanged(this, first, second);
            }

            @Override
            public void onDateSelected(int year, int month, int day) {
                DrawHooks.onDateSelected(this, year, month, day);
            }

            @Override
            public void onPickerChanged(int index) {
                DrawHooks.onPickerChanged(this, index);
            }

            @Override
            public void onDialItemSelected(int index) {
                DrawHooks.onDialItemSelected(this, index);
            }

            @Override
            public void onRestartSelected(int index) {
                DrawHooks.onRestartSelected(this, index);
            }

            @Override
            public void onSatisfactionSelected(int rating) {
                DrawHooks.onSatisfactionSelected(this, rating);
            }

            @Override
            public void onRemindConfirm(boolean toAlarm) {
                DrawHooks.onRemindConfirm(this, toAlarm);
            }

            @Override
            public void onRemindCancel(boolean toAlarm) {
                DrawHooks.onRemindCancel(this, toAlarm);
            }

            @Override
            public void onAllDaySelected(boolean isAllDay) {
                DrawHooks.onAllDaySelected(this, isAllDay);
            }

            @Override
            public void dismiss() {
                DrawHooks.dismiss(this);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_habit_setting);
        // The isRegistered guard avoids a second register call, which EventBus rejects. EventBus
        // also needs the @Subscribe methods onReceiveRepeat and onReceiveLabel on a registered
        // class.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        titleText = (TextView) this.findViewByIds(R.id.tv_title);
        saveText = (TextView) this.findViewByIds(R.id.tv_save);
        startTimeText = (TextView) this.findViewByIds(R.id.tv_start_value);
        endTimeText = (TextView) this.findViewByIds(R.id.tv_end_value);
        backIcon = (ImageView) this.findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        deleteLayout = (RelativeLayout) this.findViewByIds(R.id.rlay_delete);
        labelText = (TextView) this.findViewByIds(R.id.et_label);
        repeatRecycler = (RecyclerView) this.findViewByIds(R.id.recycler_view_repeat);
        repeatLayout = (androidx.constraintlayout.widget.ConstraintLayout) this.findViewByIds(R.id.rlay_repeat);
        repeatSwitch = (CustomSwitchButton) this.findViewByIds(R.id.btn_repeat_switch);
        alarmSwitch = (CustomSwitchButton) this.findViewByIds(R.id.btn_alarm_switch);
        labelLayout = (RelativeLayout) this.findViewByIds(R.id.rlay_label);
        startTimeLayout = (androidx.constraintlayout.widget.ConstraintLayout) this.findViewByIds(R.id.layout_start_time);
        endTimeLayout = (androidx.constraintlayout.widget.ConstraintLayout) this.findViewByIds(R.id.layout_end_time);
        lineView = this.findViewByIds(R.id.view_line);

        saveText.setVisibility(View.VISIBLE);
        saveText.setText(this.getString(R.string.deviceFunc_alarm_save));
        saveText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));

        // Listeners are attached before alarmEntity is assigned further down. This is fine only
        // because clicks cannot arrive until onCreate has returned.
        deleteLayout.setOnClickListener(this::onDeleteClick);
        saveText.setOnClickListener(this::onSaveClick);
        backIcon.setOnClickListener(this::onBackClick);
        startTimeLayout.setOnClickListener(this::onStartTimeClick);
        endTimeLayout.setOnClickListener(this::onEndTimeClick);
        labelText.setOnClickListener(this::openLabelEditor);

        // Sizes go through dp2px so the backgrounds scale with screen density, and colours come
        // from SkinCompatResources so they follow the active skin.
        deleteLayout.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dp2px(this, 22), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        startTimeLayout.setBackground(DrawableUtils.createDrawable(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 20), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        endTimeLayout.setBackground(DrawableUtils.createDrawable(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 20), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));

        titleText.setText(this.getString(R.string.deviceFunc_habit));
        // With no "data" extra this is a new habit, so the delete row is hidden. With an extra it
        // is an edit of a stored habit, whose id hasConflict uses to skip itself.
        alarmEntity = (HabitAlarmEntity) getIntent().getSerializableExtra("data");
        if (alarmEntity == null) {
            alarmEntity = new HabitAlarmEntity();
            deleteLayout.setVisibility(View.GONE);
            alarmEntity.setState(1);
            alarmEntity.setEnable(true);
            // Default window of 360 to 1200 minutes, i.e. 06:00 to 20:00.
            alarmEntity.setStartTime(6 * 60);
            alarmEntity.setEndTime(20 * 60);
        } else {
            if (FormatUtils.isBlank(alarmEntity.getMessage())) {
                // The label shows the custom message if there is one, otherwise the type's name;
                // with type 0 and no message the label keeps its layout text.
                if (alarmEntity.getType() != 0) {
                    labelText.setText(getTypeName(alarmEntity.getType()));
                }
            } else {
                labelText.setText(alarmEntity.getMessage());
            }
            labelText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
            // A disabled view does not run its click listener, so an existing habit's label cannot
            // be reopened for editing here.
            labelText.setEnabled(false);
        }
        startTimeText.setText(DateTimeUtils.formatMinutesSecondsPadded(alarmEntity.getStartTime()));
        endTimeText.setText(DateTimeUtils.formatMinutesSecondsPadded(alarmEntity.getEndTime()));

        // The checked state is set before the listener is attached, so the initial value never
        // goes through onAlarmSwitchChanged.
        alarmSwitch.setChecked(alarmEntity.isEnable());
        alarmSwitch.setOnCheckedChangeListener(this::onAlarmSwitchChanged);

        // Must come after alarmEntity is assigned, since the repeat list is built from its repeat
        // string.
        initRepeatList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so EventBus does not keep this finished
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRepeat(AlarmRepeatMsg msg) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLabel(AlarmLableMsg msg) {

    }

    /**
     * Confirming deletes the habit by id, uploads the remaining list, returns "delete" = 1 and
     * finishes. The row is hidden for new habits, so this runs only for stored ones.
     */
    public void showDeleteDialog() {
        //防止快速点击
        if (!DateTimeUtils.isIntervalElapsed(1000L)) {
            return;
        }
        DialogManager.getInstance().showTipDialog(this, this.getString(R.string.theme_diy_deleteTip), this.getString(R.string.dialog_cancel), this.getString(R.string.dialog_OK));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onConfirm() {
                Toast.makeText(HabitSettingActivity.this, HabitSettingActivity.this.getText(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
                HabitAlarmManager.getInstance().deleteHabitAlarm(alarmEntity.getId());
                HabitAlarmManager.getInstance().uploadHabitAlarms();
                Intent intent = new Intent();
                intent.putExtra("delete", 1);
                HabitSettingActivity.this.setResult(0, intent);
                HabitSettingActivity.this.finish();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onDateSelected(int year, int month, int day) {
                DrawHooks.onDateSelected(this, year, month, day);
            }

            @Override
            public void onDoubleSelected(int first, int second) {
                DrawHooks.onDoubleSelected(this, first, second);
            }

            @Override
            public void onDoublePickerChanged(int first, int second) {
                DrawHooks.onDoublePickerChanged(this, first, second);
            }

            @Override
            public void onPickerChanged(int index) {
                DrawHooks.onPickerChanged(this, index);
            }

            @Override
            public void onDialItemSelected(int index) {
                DrawHooks.onDialItemSelected(this, index);
            }

            @Override
            public void onRestartSelected(int index) {
                DrawHooks.onRestartSelected(this, index);
            }

            @Override
            public void onSatisfactionSelected(int rating) {
                DrawHooks.onSatisfactionSelected(this, rating);
            }

            @Override
            public void onRemindConfirm(boolean toAlarm) {
                DrawHooks.onRemindConfirm(this, toAlarm);
            }

            @Override
            public void onRemindCancel(boolean toAlarm) {
                DrawHooks.onRemindCancel(this, toAlarm);
            }

            @Override
            public void onAllDaySelected(boolean isAllDay) {
                DrawHooks.onAllDaySelected(this, isAllDay);
            }

            @Override
            public void dismiss() {
                DrawHooks.dismiss(this);
            }
        });
    }

    public final void initRepeatList() {
        setupRepeatList(alarmEntity.getRepeat());
    }

    /**
     * A span of minutes within one day, from 0 to 1440. It is non-static, so each instance keeps a
     * reference to the activity.
     */
    public class TimeRange {
        public int start;
        public int end;

        public void setEnd(int end) {
            this.end = end;
        }

        public void setStart(int start) {
            this.start = start;
        }
    }

    /**
     * 判断两组时间段是否有重叠
     */
    public final boolean overlaps(java.util.List<TimeRange> first, java.util.List<TimeRange> second) {
        for (TimeRange f : first) {
            for (TimeRange s : second) {
                // Both bounds are inclusive, so touching ranges count as a clash, e.g. [360, 600]
                // and [600, 900]: 360 <= 900 and 600 >= 600, so the result is true.
                if (f.start <= s.end && f.end >= s.start) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查当前设置的习惯与已有习惯是否时间重叠
     */
    public final boolean hasConflict(HabitAlarmEntity newEntity) {
        // If the manager returns no list there is nothing to compare against, and the habit counts
        // as conflict-free.
        java.util.List<HabitAlarmEntity> allEntities = HabitAlarmManager.getInstance().getHabitAlarms();
        if (allEntities != null) {
            java.util.HashMap<String, java.util.List<TimeRange>> newMap = buildRepeatMap(newEntity);
            for (HabitAlarmEntity exist : allEntities) {
                // 跳过自身（编辑模式）
                if (exist.getId() == newEntity.getId()) {
                    continue;
                }
                java.util.HashMap<String, java.util.List<TimeRange>> existMap = buildRepeatMap(exist);
                // 按周遍历每天的时间段，检查重叠
                for (int i = 0; i <= 6; i++) {
                    java.util.List<TimeRange> ranges1 = newMap.get(String.valueOf(i));
                    java.util.List<TimeRange> ranges2 = existMap.get(String.valueOf(i));
                    if (ranges1 != null && ranges2 != null && overlaps(ranges1, ranges2)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 根据 repeat 字串和开始/结束时间构建 0-6 周每天的时间段列表
     * 如果结束时间小于开始时间，则拆分为两天（跨天）
     */
    public final HashMap<String, List<TimeRange>> buildRepeatMap(HabitAlarmEntity entity) {
        HashMap<String, List<TimeRange>> map = new HashMap<>();
        String repeat = entity.getRepeat();
        // The entity's repeat string must be non-null here, since toCharArray is called on it
        // directly.
        char[] repeatChars = repeat.toCharArray();
        for (int i = 0; i < repeatChars.length; i++) {
            String day = String.valueOf(i);
            if ("1".equals(String.valueOf(repeatChars[i]))) {
                // An existing list is reused because a previous day's wrapped range may already
                // sit under this key, and both ranges must be kept.
                java.util.List<TimeRange> ranges = map.get(day);
                if (ranges == null) {
                    ranges = new java.util.ArrayList<>();
                }
                if (entity.getStartTime() > entity.getEndTime()) {
                    TimeRange part1 = new TimeRange();
                    part1.setStart(entity.getStartTime());
                    // 24 * 60 = 1440 marks the end of the day.
                    part1.setEnd(24 * 60);
                    ranges.add(part1);
                    map.put(day, ranges);
                    String nextDay = String.valueOf((i + 1) % 7);
                    java.util.List<TimeRange> ranges2 = map.get(nextDay);
                    if (ranges2 == null) {
                        ranges2 = new java.util.ArrayList<>();
                    }
                    TimeRange part2 = new TimeRange();
                    part2.setStart(0);
                    part2.setEnd(entity.getEndTime());
                    ranges2.add(part2);
                    map.put(nextDay, ranges2);
                } else {
                    TimeRange part = new TimeRange();
                    part.setStart(entity.getStartTime());
                    part.setEnd(entity.getEndTime());
                    ranges.add(part);
                    map.put(day, ranges);
                }
            }
        }
        return map;
    }

    /**
     * Each character becomes one entry, and the grid has seven columns, so a seven-character
     * string fills exactly one row.
     */
    public final void setupRepeatList(String repeat) {
        repeatDays = new ArrayList<>();
        char[] repeatChars = repeat.toCharArray();
        for (int i = 0; i < repeatChars.length; i++) {
            repeatDays.add(String.valueOf(repeatChars[i]));
        }
        repeatAdapter = new RepeatDayAdapter(this, repeatDays, new RepeatDayAdapter.RepeatClickListener() {
            @Override
            public void itemClick(int position) {
                // The bounds check ignores positions that are no longer in the list. Removing and
                // re-inserting at the same index keeps both the length and the day order.
                if (repeatDays.size() > position) {
                    String repeatStatus = repeatDays.get(position);
                    repeatDays.remove(position);
                    repeatAdapter.notifyDataSetChanged();
                    // Only an exact "1" turns off; any other value, including "0", turns on.
                    if (repeatStatus.equals("1")) {
                        repeatDays.add(position, "0");
                    } else {
                        repeatDays.add(position, "1");
                    }
                    repeatAdapter.notifyDataSetChanged();
                }
            }
        });
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL);
        repeatRecycler.setLayoutManager(manager);
        repeatRecycler.setItemAnimator(new DefaultItemAnimator());
        repeatRecycler.setAdapter(repeatAdapter);
    }

    /**
     * Joins the entries in order, e.g. ["1","0","0","0","0","0","1"] gives "1000001".
     */
    public final String buildRepeatString() {
        String repeat = "";
        for (String day : repeatDays) {
            repeat = repeat + day;
        }
        return repeat;
    }

    private void onDeleteClick(View view) {

        showDeleteDialog();
    }

    private void onSaveClick(View view) {

        saveHabit();
    }

    private void onBackClick(View view) {

        finish();
    }

    private void onStartTimeClick(View view) {

        showStartTimePicker();
    }

    private void onEndTimeClick(View view) {

        showEndTimePicker();
    }

    /**
     * Only the enable flag changes here; the stored state is derived from it in saveHabit.
     */
    private void onAlarmSwitchChanged(CustomSwitchButton button, boolean isChecked) {

        alarmEntity.setEnable(isChecked);
    }

    /**
     * Types 1 to 3 map to localized names from the application's resources; any other value gives
     * an empty string.
     */
    public final String getTypeName(int type) {
        switch (type) {
            case 1:
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_habit_sport);
            case 2:
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_habit_study);
            case 3:
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_habit_sleep);
            default:

                return "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

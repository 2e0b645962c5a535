/*
 * Shows one habit alarm's statistics and settings, and lets the user switch the alarm on or off.
 * onCreate binds and styles the views, then reads the HabitAlarmEntity passed under
 * "ALARM_OPERATION_VALUE"; if there is none, it stops before any data is filled in. initView turns
 * the entity into texts, a completion percentage, a progress view and a seven-cell weekday grid,
 * and connects the enable switch to HabitAlarmManager. Tapping the alarm panel opens
 * HabitSettingActivity with the entity. Its result either closes this page, when the alarm was
 * deleted, or replaces the entity and runs initView again.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.entity.HabitAlarmEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.view.HabitProgressView;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.habit.HabitAlarmManager;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;

public class HabitEditActivity extends BaseActivity {

    public View dataLayout;
    public View alarmLayout;
    public View layoutStartTime;
    public View layoutEndTime;
    public View repeatLayout;
    public RecyclerView repeatRecycler;
    //Data area
    public HabitProgressView progressView;
    public TextView goalText, achievedText, allDayText, consecutiveDaysText, lastTimeText, startTimeText, endTimeText;
    public CustomSwitchButton enableSwitch;
    public ImageView iconView;

    /**
     * Comes from the launching intent and is replaced by the settings page's result; initView
     * reads every displayed value from it.
     */
    public HabitAlarmEntity alarmEntity;

    public ImageView backIcon,rightIcon;
    public TextView titleText;
    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_habit_edit);
        dataLayout = findViewByIds(R.id.layout_data);
        alarmLayout = findViewByIds(R.id.layout_alarm);
        layoutStartTime = findViewByIds(R.id.layout_start_time);
        layoutEndTime = findViewByIds(R.id.layout_end_time);
        repeatLayout = findViewByIds(R.id.layout_repeat);
        repeatRecycler = (RecyclerView) findViewByIds(R.id.recycler_view_repeat);

        progressView = (HabitProgressView) findViewByIds(R.id.view_progress);
        goalText = (TextView) findViewByIds(R.id.tv_goal);
        iconView = (ImageView) findViewByIds(R.id.iv_icon);
        achievedText = (TextView) findViewByIds(R.id.tv_habit_achievted);
        allDayText = (TextView) findViewByIds(R.id.tv_habit_all_day);
        consecutiveDaysText = (TextView) findViewByIds(R.id.tv_con_day_value);
        lastTimeText = (TextView) findViewByIds(R.id.tv_last_time_value);

        startTimeText = (TextView) findViewByIds(R.id.tv_start_value);
        endTimeText = (TextView) findViewByIds(R.id.tv_end_value);
        enableSwitch = (CustomSwitchButton) findViewByIds(R.id.switch_btn);

        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        backIcon.setOnClickListener(this::onBackClick);
        titleText = (TextView) findViewByIds(R.id.tv_title);
        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        rightIcon = (ImageView) findViewByIds(R.id.iv_right);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.habit_edit_list));
        rightIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_click_color));

        rightIcon.setOnClickListener(this::onListClick);
        dataLayout.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 10),
                0, SkinCompatResources.getColor(this, R.color.habit_text_goal), SkinCompatResources.getColor(this, R.color.translate_color)));
        alarmLayout.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dip2px(this, 1), DensityUtils.dip2px(this, 10),
                0,SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        repeatLayout.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dip2px(this, 1), DensityUtils.dip2px(this, 10),
                0,SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        layoutEndTime.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dip2px(this, 1), DensityUtils.dip2px(this, 20),
                0,SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        layoutStartTime.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dip2px(this, 1), DensityUtils.dip2px(this, 20),
                0,SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));

        alarmEntity = (HabitAlarmEntity) getIntent().getSerializableExtra("ALARM_OPERATION_VALUE");
       // With no entity, the views stay empty. Neither the enable switch listener nor the alarm
       // panel's click handler is set, because initView attaches both.
       if(alarmEntity==null)return;

     initView();
    }

    /**
     * Runs again after each edit result: every call rebuilds the weekday adapter and sets the
     * switch listener anew.
     */
    public final void initView(){
        // Bit 0 of the repeat value is dropped and the rest is padded on the left to seven binary
        // digits. The first digit stays in place and the other six are reversed. For example, 134
        // >> 1 = 67 = "1000011" becomes "1" + "110000" = "1110000".
        String binaryString = Integer.toBinaryString(alarmEntity.getAchievtedRepeat() >> 1);
        StringBuilder value = new StringBuilder();

        // 左侧补零到 7 位
        int length = binaryString.length();
        // Adds 7 − length zeros; for example, "101" (length 3) becomes "0000101".
        for (int i = 0; i + length < 7; i++) {
            binaryString = "0" + binaryString;
        }
        char[] c = binaryString.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (i == 0) {
                value.append(c[i]);
            } else {
                value.append(c[c.length - i]);
            }
        }
        setRepeatDays(value.toString());
        // Integer percentage of achieved days, truncated toward zero; for example, 3 of 8 days
        // gives 300 / 8 = 37. When allDay is 0, the result is 0 and no division happens.
        int ach = alarmEntity.getAllDay()==0? 0:(alarmEntity.getAchievted()*100/alarmEntity.getAllDay());
        goalText.setText(ach + "%");
        achievedText.setText(String.valueOf(alarmEntity.getAchievted()));
        allDayText.setText(String.valueOf( alarmEntity.getAllDay()));
        iconView.setImageDrawable(HabitAlarmManager.getInstance().getHabitIcon(alarmEntity));
        progressView.setProgress(ach);
        // A blank message falls back to the habit type's name, and an unknown type gives an empty
        // title.
        if (FormatUtils.isBlank(alarmEntity.getMessage())) {
            titleText.setText((getRepeatTypeName(alarmEntity.getType())));
        } else {
            titleText.setText(alarmEntity.getMessage());
        }
        consecutiveDaysText.setText(String.valueOf( alarmEntity.getMaxAchieveted()));
        lastTimeText.setText(  HabitAlarmManager.getInstance().formatLastRun(alarmEntity));
        startTimeText.setText(DateTimeUtils.formatMinutesSecondsPadded(alarmEntity.getStartTime()));
        endTimeText.setText( DateTimeUtils.formatMinutesSecondsPadded(alarmEntity.getEndTime()));
        enableSwitch.setChecked(alarmEntity.isEnable());
        // Each toggle writes the new flag into the entity, saves it through HabitAlarmManager, and
        // then calls uploadHabitAlarms.
        enableSwitch.setOnCheckedChangeListener(new CustomSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomSwitchButton  buttonView, boolean isChecked) {
                alarmEntity.setEnable(isChecked);
                HabitAlarmManager.getInstance().saveHabitAlarm(alarmEntity);
                HabitAlarmManager.getInstance().uploadHabitAlarms();
            }
        });
        alarmLayout.setOnClickListener(this::openHabitSettings);
    }
    /**
     * Types 1, 2 and 3 map to the sport, study and sleep strings; any other value returns an empty
     * string.
     */
    public final String getRepeatTypeName(int type) {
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
    public RepeatWeekAdapter repeatAdapter;
    public  List<String> repeatBits;

    /**
     * Makes one string per character, so the seven-character string from initView gives seven
     * cells. With seven spans they fill a single row. The click callback is empty, so taps on a
     * day cell change nothing here.
     */
    public final void setRepeatDays(String repeatBytes) {
        repeatBits = new ArrayList<>();
        char[] c = repeatBytes.toCharArray();
        for (int i = 0; i < c.length; i++) {
            repeatBits.add(String.valueOf(c[i]));
        }
        repeatAdapter = new RepeatWeekAdapter(this, repeatBits, new RepeatWeekAdapter.WeekClickListener() {

            @Override
            public void itemClick(int position) {

            }
        });
        StaggeredGridLayoutManager gridManager = new StaggeredGridLayoutManager(7,
                StaggeredGridLayoutManager.VERTICAL);
        repeatRecycler.setLayoutManager(gridManager);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        repeatRecycler.setItemAnimator(defaultItemAnimator);
        repeatRecycler.setAdapter(repeatAdapter);
    }

    /**
     * Static entry point used by the result callback to redraw after the entity is replaced.
     */
    public static void refreshViews(HabitEditActivity activity) {
        activity.initView();
    }

    // 习惯设置页返回结果：删除则关闭，修改则刷新
    public ActivityResultLauncher<Intent> habitSettingLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                // The launcher is created in a field initializer, so it is registered before the
                // activity starts, as the Activity Result API requires.
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A "delete" extra of 1 takes priority and closes this page. Otherwise a
                    // non-null "data" extra replaces alarmEntity and redraws the page. A result
                    // with no intent changes nothing.
                    if (result.getData() != null && result.getData().getIntExtra("delete", 0) == 1) {
                        finish();
                    } else if (result.getData() != null && result.getData().getSerializableExtra("data") != null) {
                        alarmEntity = (HabitAlarmEntity) result.getData().getSerializableExtra("data");
                        if (alarmEntity != null) {
                           refreshViews(HabitEditActivity.this);
                        }
                    }
                }
            }
    );
    // 点击事件
    private void onBackClick(View view){
        finish();
    }
    private void onListClick(View view){
        // Opens the tip page without passing any extras.
        startActivity(new Intent(this, HabitTipActivity.class));
    }
    private void openHabitSettings(View v) {
        // The entity goes out under "data", the same key the result callback reads the edited
        // entity back from.
        Intent intent = new Intent(this, HabitSettingActivity.class);
        intent.putExtra("data",alarmEntity);
        habitSettingLauncher.launch(intent);
    }





}

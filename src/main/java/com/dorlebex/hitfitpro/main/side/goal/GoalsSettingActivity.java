/*
 * Lets the user view and edit daily step, calorie and distance goals, and writes them back to the
 * active goal when the screen is destroyed. onCreate loads the stored goal, creating and saving a
 * default when none exists, and displays it. Each picker keeps its selection in a pending field
 * and copies it to the real field only on confirm. saveGoal runs from onDestroy: it stores the
 * goal, pushes it over BLE, posts a Progress event and shows a toast. Distance is kept in
 * kilometres and converted to miles only for the picker and the display.
 */
package com.dorlebex.hitfitpro.main.side.goal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlebex.hitfitpro.common.entity.Goal;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.util.RoundType;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.ble.BleController;

import app.entity.Progress;

import app.util2.DialogManager;
import app.util2.FormatUtils;
import app.util2.UnitConverter;

import skin.support.content.res.SkinCompatResources;

import app.data.DataManager;

public class GoalsSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Defaults that apply until loadGoal replaces them with the stored goal.
     */
    public int stepGoal = 8000;
    public int kcalGoal = 250;
    public double distanceGoal = 5d;

    /**
     * Picker selections that are not yet confirmed, so cancel simply drops them.
     * pendingDistanceGoal is in whichever unit the picker shows.
     */
    public double pendingDistanceGoal;
    public int pendingKcalGoal;
    public int pendingStepGoal;

    public TextView stepGoalText;
    public TextView calGoalText;
    public TextView distanceGoalText;
    public ImageView backIcon;
    public TextView titleText;

    //注意：按照1/2将距离取整
    public double getDistanceGoal(double distanceGoal) {
        //英里多+0.001
        if (UnitConverter.isImperial()) {
            // In imperial mode the kilometre input becomes miles first, so the rounding below
            // works in display units. The parameter shadows the field, which stays unchanged.
            distanceGoal = UnitConverter.convertToImperialRounded(distanceGoal + 0.001f, 7);
        }
        int step = 5;
        //按0.5向下取整，再+0.001
        int temp = (int) (distanceGoal / (5d * 0.1d));
        // Example: 5.3 gives temp 10 and distance 5.001. The remainder 0.299 exceeds 0.25, so
        // 5.501 is returned and shown as 5.5. For 5.2 the remainder is 0.199, so 5.001 is kept and
        // shown as 5.0. The added 0.001 keeps ROUND_DOWN formatting from turning a value such as
        // 4.9999 into 4.9.
        double distance = step * 0.1d * (temp) + 0.001;
        //判断余下的数，按多来算
        if (distanceGoal - distance > 2.5 * 0.1d) {
            distance += step * 0.1d;
        }

        return distance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_goals_setting);

        calGoalText = (TextView) findViewByIds(R.id.tv_cal_goal);
        stepGoalText = (TextView) findViewByIds(R.id.tv_step_goal);
        distanceGoalText = (TextView) findViewByIds(R.id.tv_distance_goal);

        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);
        titleText.setText(getString(R.string.user_goal_goalSettingTitle));
        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));

        calGoalText.setOnClickListener(this);
        stepGoalText.setOnClickListener(this);
        distanceGoalText.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        loadGoal();
        stepGoalText.setText(String.valueOf(stepGoal) + " " + getString(R.string.unit_steps));
        calGoalText.setText(String.valueOf(kcalGoal) + " " + getString(R.string.unit_kcal));
        distanceGoalText.setText(FormatUtils.formatDecimal(1, getDistanceGoal(distanceGoal) + 0.001f, RoundType.ROUND_DOWN, "#,##0.0") + " " + UnitConverter.getDistanceUnitName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because saving happens here, every destruction of the screen, including leaving with
        // back, stores and pushes the goals even when nothing changed.
        saveGoal();
    }

    public final void loadGoal() {
        Goal goal = DataManager.getInstance().findActiveGoal();
        if (goal == null) {
            // The default is saved so that later lookups find an active goal. The upload time is
            // zeroed only on this path, not in saveGoal's fallback.
            goal = new Goal(DataManager.getInstance().getCurrentUserId(), null, 1, 8000, 1260, 540, 0, 0, 0.0F, 0, 500000, 250000, 480);
            goal.setUploadTime(0L);

            DataManager.getInstance().saveGoal(goal);
        }

        stepGoal = goal.getDayStep();
        // Stored values are scaled. Calories are divided by 1000, and distance by 100000 and
        // rounded to three decimals, so a dayDistance of 500000 becomes 5.0 km.
        kcalGoal = goal.getDayKcals() / 1000;
        distanceGoal = FormatUtils.roundOrDefault(goal.getDayDistance() / 1000.0d / 100.0d, 3, 0.0);
    }

    public final void saveGoal() {
        Goal goal = DataManager.getInstance().findActiveGoal();
        if (goal == null) {
            goal = new Goal(DataManager.getInstance().getCurrentUserId(), null, 1, 8000, 1260, 540, 0, 0, 0.0F, 0, 500000, 250000, 480);
        }
        goal.setDayStep(stepGoal);
        // The reverse scaling truncates. 5.5 km is stored as 550000, and a kilometre value with
        // more than five decimals loses the excess.
        goal.setDayDistance((int) (distanceGoal * 1000 * 100));
        goal.setDayKcals(kcalGoal * 1000);
        goal.setUpdateTime(System.currentTimeMillis());

        DataManager.getInstance().saveGoal(goal);
        sendFirebase("dailyGoal_edit");

        // The device push and the Progress event come after the store write.
        BleController.getInstance().pushGoal();

        org.greenrobot.eventbus.EventBus.getDefault().post(new Progress());

        Toast.makeText(this, getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_step_goal) {
            showStepPicker();
        } else if (v.getId() == R.id.tv_distance_goal) {
            showDistancePicker();
        } else if (v.getId() == R.id.tv_cal_goal) {
            showCalPicker();
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    public final void showDistancePicker() {

        // The picker works in display units, so in imperial mode it takes a mile value derived
        // from the kilometre field.
        pendingDistanceGoal = isMetric() ? distanceGoal : FormatUtils.roundOrDefault(distanceGoal * UnitConverter.kmToMile, 3, 0.0);
        List<String> interval = new ArrayList<>();

        if (isMetric()) {
            // Metric options run from 3.00 to 10.00 km in 0.5 steps (15 entries), and imperial
            // options from 2.00 to 6.00 mi (9 entries). Appending "0" to the double's text gives
            // labels such as "3.50".
            for (int i = 0; i < 15; i++) {
                interval.add((3.0f + i * 1.0f * 0.5) + "0");
            }
        } else {
            for (int i = 0; i < 9; i++) {
                interval.add((2.0f + i * 1.0f * 0.5) + "0");
            }
        }

        int position;
        if (isMetric()) {
            // The 0.01 nudge stops a value like 4.4999 from truncating into the previous slot. For
            // example, 5.0 km gives (5.01 - 3) / 0.5 = 4.02, which is index 4. Values below the
            // first option are clamped to 0.
            position = (int) ((pendingDistanceGoal + 0.01f - 3) / 0.5f);
        } else {
            position = (int) ((pendingDistanceGoal + 0.01f - 2) / 0.5f);
        }

        if (position < 0) {
            position = 0;
        }
        DialogManager.getInstance().showBottomSingleUnit(this, interval, position, getString(isMetric() ? R.string.unit_km : R.string.unit_mi));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onPickerChanged(int position) {
                if (isMetric()) {
                    // Reverses the label formula, so the chosen index maps back to the value shown
                    // in that row.
                    pendingDistanceGoal = position * 0.5f + 3.0;
                } else {
                    pendingDistanceGoal = position * 0.5f + 2.0;
                }
            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                // A confirmed imperial value is converted back to kilometres, so distanceGoal
                // always stays in km.
                distanceGoal = isMetric() ? pendingDistanceGoal : pendingDistanceGoal * UnitConverter.mileToKm;
                distanceGoalText.setText(FormatUtils.formatDecimal(1, getDistanceGoal(distanceGoal), RoundType.ROUND_DOWN, "#,##0.0") + " " + UnitConverter.getDistanceUnitName());
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    public final void showCalPicker() {

        pendingKcalGoal = kcalGoal;
        List<String> interval = new ArrayList<>();
        // The 291 options cover 100 to 3000 kcal in steps of 10. The default 250 maps to index
        // (250 - 100) / 10 = 15.
        for (int i = 0; i < 291; i++) {
            interval.add(FormatUtils.formatWithCommas(100 + i * 10));
        }
        DialogManager.getInstance().showBottomSingleUnit2(this, interval, (kcalGoal - 100) / 10, getString(R.string.unit_kcal));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onPickerChanged(int position) {
                pendingKcalGoal = 100 + position * 10;
            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                kcalGoal = pendingKcalGoal;
                calGoalText.setText(String.valueOf(kcalGoal) + " " + getString(R.string.unit_kcal));
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    public final void showStepPicker() {

        pendingStepGoal = stepGoal;
        List<String> interval = new ArrayList<>();
        // The 160 options cover 500 to 80000 steps in steps of 500. The default 8000 maps to index
        // (8000 - 500) / 500 = 15.
        for (int i = 0; i < 160; i++) {
            interval.add(String.valueOf(500 + i * 500));
        }
        DialogManager.getInstance().showBottomSingleUnit2(this, interval, (stepGoal - 500) / 500, getString(R.string.unit_steps));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onPickerChanged(int position) {
                pendingStepGoal = 500 + position * 500;
            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                stepGoal = pendingStepGoal;
                stepGoalText.setText(String.valueOf(stepGoal) + " " + getString(R.string.unit_steps));
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * Read again on each call, so the picker and its callbacks follow the current unit setting.
     */
    public boolean isMetric() {
        return !UnitConverter.isImperial();
    }
}

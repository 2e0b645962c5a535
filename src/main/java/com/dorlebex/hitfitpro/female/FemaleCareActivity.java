/*
 * Lets the user edit cycle-tracking settings: period length, cycle length, the reminder switch and
 * the last period's start date, and save them through DeviceSettingsManager. loadFemaleCare copies
 * the stored FemaleCareEntity into the year, month, day and length fields and keeps its Gson JSON
 * as a snapshot. The pickers and callbacks change only those fields and the labels. Leaving
 * compares a rebuilt entity against the snapshot to decide whether to ask about saving.
 * saveFemaleCare writes the fields back to the shared settings entity, persists it, and reports
 * the change to the account tracker and to sendFirebase.
 */
package com.dorlebex.hitfitpro.female;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.FemaleCareEntity;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import app.manager.DeviceSettingsManager;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.model.FemaleCareEvent;

import account.AccountManager;

import skin.support.content.res.SkinCompatResources;

public class FemaleCareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The month is 1-based (1 to 12), unlike Calendar.MONTH, so every Calendar use subtracts 1 and
     * every months array lookup uses lastMonth - 1.
     */
    public int lastYear, lastMonth, lastDay;
    public TextView lastMenstruationValue, periodLengthValue;
    /**
     * Read from the "flag" intent extra, defaulting to 0. When it is 1, a successful save also
     * opens FemaleCareDateActivity.
     */
    public int openedFromFlag;
    public ImageView backIcon;
    public TextView titleText, saveText;
    public CustomSwitchButton reminderSwitch;
    /**
     * Picker labels: dayOptions holds "1" to "15" and periodOptions holds "20" to "50". A list
     * index maps back to a length by adding 1 or 20.
     */
    public List<String> dayOptions = new ArrayList<>();
    public List<String> periodOptions = new ArrayList<>();
    public int menstrualLength = 0, periodLength = 0;
    /**
     * Hold the picker's current choice until the user confirms, so cancelling leaves periodLength
     * and menstrualLength unchanged.
     */
    public int tempPeriodLength = 0, tempMenstrualLength = 0;
    public ConstraintLayout menstrualReminderLayout, menstrualLengthLayout, periodLengthLayout, lastMenstruationLayout;
    /**
     * Gson JSON of the settings as loaded. hasChanges compares against it.
     */
    public String savedJson = "";
    public TextView menstrualLengthValue;

    public final void initView() {
        // Colors come through SkinCompatResources, so the four rows follow the active skin.
        menstrualReminderLayout.setBackground(DrawableUtils.createDrawable(0, 0, 0, 0, SkinCompatResources.getColor(this, R.color.translate_color)));
        menstrualLengthLayout.setBackground(DrawableUtils.createDrawable(0, 0, 0, 0, SkinCompatResources.getColor(this, R.color.translate_color)));
        periodLengthLayout.setBackground(DrawableUtils.createDrawable(0, 0, 0, 0, SkinCompatResources.getColor(this, R.color.translate_color)));
        lastMenstruationLayout.setBackground(DrawableUtils.createDrawable(0, 0, 0, 0, SkinCompatResources.getColor(this, R.color.translate_color)));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_menstrualReminder) {
            // The reminder row itself does nothing; the switch handles toggling.
        } else if (view.getId() == R.id.layout_menstrualLength) {
            // Type 0 edits menstrualLength from dayOptions. Type 1 edits periodLength from
            // periodOptions.
            showLengthPicker(0);
        } else if (view.getId() == R.id.layout_periodLength) {
            showLengthPicker(1);
        } else if (view.getId() == R.id.layout_lastMenstruation) {
            if (!isFinishing()) showDatePicker();
        } else if (view.getId() == R.id.iv_back) {
            confirmExit();
        } else if (view.getId() == R.id.tv_save) {
            // A zero length means no value was chosen. Saving is refused with a tip dialog.
            if (periodLength == 0 || menstrualLength == 0) {
                DialogManager.getInstance().showTipSimple(this, getString(R.string.female_tip), getString(R.string.dialog_OK));
                return;
            }
            saveFemaleCare();
            // finish() only schedules the close, so the check below still runs and can start the
            // next screen. hasSavedCare re-reads the settings that were just saved.
            finish();
            if (openedFromFlag == 1 && hasSavedCare()) {
                startActivity(new Intent(this, FemaleCareDateActivity.class));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_female_care);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);
        periodLengthValue = (TextView) findViewByIds(R.id.tv_periodLengthDaysValue);
        menstrualLengthValue = (TextView) findViewByIds(R.id.tv_menstrualLengthDaysValue);
        lastMenstruationValue = (TextView) findViewByIds(R.id.tv_lastMenstruationDays);
        saveText = (TextView) findViewByIds(R.id.tv_save);
        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        saveText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        menstrualReminderLayout = (ConstraintLayout) findViewByIds(R.id.layout_menstrualReminder);
        menstrualLengthLayout = (ConstraintLayout) findViewByIds(R.id.layout_menstrualLength);
        periodLengthLayout = (ConstraintLayout) findViewByIds(R.id.layout_periodLength);
        lastMenstruationLayout = (ConstraintLayout) findViewByIds(R.id.layout_lastMenstruation);
        reminderSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_menstrualReminder);
        // Views must be bound and listeners set before loadFemaleCare, which writes into the
        // labels and the switch, and before initView.
        openedFromFlag = getIntent().getIntExtra("flag", 0);
        menstrualReminderLayout.setOnClickListener(this);
        menstrualLengthLayout.setOnClickListener(this);
        periodLengthLayout.setOnClickListener(this);
        lastMenstruationLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        saveText.setOnClickListener(this);
        loadFemaleCare();
        initView();
    }

    public final void confirmExit() {
        // With no unsaved edits the screen closes at once. Otherwise the dialog's ExitCallback
        // decides whether to save before closing.
        if (hasChanges()) {
            DialogManager.getInstance().showTipDialog(FemaleCareActivity.this, getString(R.string.dialog_saveCurrentSetting),
                    getString(R.string.dialog_cancel),
                    getString(R.string.dialog_action));
            DialogManager.getInstance().setCallback(new ExitCallback());
        } else {
            finish();
        }
    }

    public final boolean hasChanges() {
        // Rebuilds an entity from the on-screen values in the same shape as the stored one, so
        // equal settings give equal JSON. For an entity stored with zero lengths or a blank date,
        // loadFemaleCare shows 20, 1 and today's date, so this JSON differs and leaving prompts
        // even without edits.
        FemaleCareEntity latest = new FemaleCareEntity();
        latest.setPeriodLength(periodLength);
        latest.setMenstrualLength(menstrualLength);
        latest.setOpen(reminderSwitch.isChecked());
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, lastYear);
        // Converts the 1-based month to Calendar's 0-based value: lastMonth 3 sets MONTH 2, which
        // formats as "03".
        calendar.set(Calendar.MONTH, lastMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, lastDay);
        latest.setMenstrualLast(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
        String latestJson = new Gson().toJson(latest);
        return !savedJson.equals(latestJson);
    }

    public final boolean hasSavedCare() {
        FemaleCareEntity care = DeviceSettingsManager.getInstance().getSettingEntity().getFemaleCareEntity();
        int menstrual = care.getMenstrualLength();
        int period = care.getPeriodLength();
        care.isOpen();
        // Saved care counts as set up only when both lengths are nonzero. The reminder state does
        // not affect the result.
        return menstrual != 0 && period != 0;
    }

    public final void loadFemaleCare() {
        titleText.setText(getResources().getString(R.string.female_title));
        saveText.setText(getResources().getString(R.string.user_gender_save));
        for (int i = 0; i < 15; i++) dayOptions.add(String.valueOf(i + 1));
        // i runs from 19 to 49, giving the 31 labels "20" to "50". This matches the offset of 20
        // used by showLengthPicker and LengthPickerCallback.
        for (int i = 19; i < 50; i++) periodOptions.add(String.valueOf(i + 1));
        FemaleCareEntity care = DeviceSettingsManager.getInstance().getSettingEntity().getFemaleCareEntity();
        // The snapshot is taken before the zero defaults below are applied, so it reflects exactly
        // what is stored.
        savedJson = new Gson().toJson(care);
        menstrualLength = care.getMenstrualLength();
        periodLength = care.getPeriodLength();
        reminderSwitch.setChecked(care.isOpen());
        // Unset lengths fall back to the smallest picker entry of each list.
        if (periodLength == 0) periodLength = 20;
        if (menstrualLength == 0) menstrualLength = 1;
        periodLengthValue.setText(periodLength + " " + getResources().getString(R.string.female_daysUnit));
        menstrualLengthValue.setText(menstrualLength + " " + getResources().getString(R.string.female_daysUnit));
        String[] months = HitFitApplication.getInstance().getResources().getStringArray(R.array.yuefen);
        String last = care.getMenstrualLast();
        // A stored date is expected as "yyyy-MM-dd", the format saveFemaleCare writes. It splits
        // into year, 1-based month and day. Without a dash the current date is shown instead.
        if (!FormatUtils.isBlank(last) && last.contains("-")) {
            String[] date = last.split("-");
            lastYear = java.lang.Integer.parseInt(date[0]);
            lastMonth = java.lang.Integer.parseInt(date[1]);
            lastDay = java.lang.Integer.parseInt(date[2]);
            lastMenstruationValue.setText(months[lastMonth - 1] + " " + lastDay + " " + lastYear);
        } else {
            Calendar calendar = Calendar.getInstance();
            lastYear = calendar.get(Calendar.YEAR);
            lastMonth = calendar.get(Calendar.MONTH) + 1;
            lastDay = calendar.get(Calendar.DAY_OF_MONTH);
            lastMenstruationValue.setText(months[lastMonth - 1] + " " + lastDay + " " + lastYear);
        }
    }

    public final void saveFemaleCare() {
        // The entity is fetched from the manager, changed in place, set back on the settings and
        // persisted by saveSettings().
        FemaleCareEntity care = DeviceSettingsManager.getInstance().getSettingEntity().getFemaleCareEntity();
        care.setPeriodLength(periodLength);
        care.setMenstrualLength(menstrualLength);
        care.setOpen(reminderSwitch.isChecked());
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, lastYear);
        calendar.set(Calendar.MONTH, lastMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, lastDay);
        String last = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        care.setMenstrualLast(last);
        DeviceSettingEntity settings = DeviceSettingsManager.getInstance().getSettingEntity();
        settings.setFemaleCareEntity(care);
        DeviceSettingsManager.getInstance().setSettingEntity(settings);
        DeviceSettingsManager.getInstance().saveSettings();
        // The tracked event carries the same four values and the same formatted date string that
        // were just stored.
        FemaleCareEvent event = new FemaleCareEvent();
        event.setMenstrualLength(menstrualLength);
        event.setPeriodLength(periodLength);
        event.setOpen(reminderSwitch.isChecked());
        event.setMenstrualLast(last);
        AccountManager.getInstance().getTracker().track(event);
        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
        Bundle bundle = new Bundle();
        // The analytics bundle sends only the reminder state, as 1 for on and 0 for off.
        bundle.putInt("switch", event.isOpen() ? 1 : 0);
        sendFirebase("femaleCare_edit", bundle);
    }

    public final void showDatePicker() {
        // The picker opens on the current lastYear, lastMonth and lastDay.
        DialogManager.getInstance().showDateDialog(FemaleCareActivity.this, lastYear, lastMonth, lastDay, 0, 1900, false);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                lastYear = year;
                lastDay = day;
                lastMonth = month;
                String[] months = HitFitApplication.getInstance().getResources().getStringArray(R.array.yuefen);
                lastMenstruationValue.setText(months[lastMonth - 1] + " " + lastDay + " " + lastYear);
            }
        });
    }

    public final void showLengthPicker(int type) {
        List<String> options = new ArrayList<>();
        int index;
        if (type == 1) {
            // Converts the length to a list index: periodLength 28 gives index 8, the label "28".
            // menstrualLength 5 gives index 4, the label "5".
            index = periodLength == 0 ? 0 : periodLength - 20;
            options = periodOptions;
        } else {
            index = menstrualLength == 0 ? 0 : menstrualLength - 1;
            options = dayOptions;
        }
        // Both temporaries start from the current values. Confirming without moving the picker
        // keeps the value, and the length of the other type is written back unchanged.
        tempPeriodLength = periodLength;
        tempMenstrualLength = menstrualLength;
        DialogManager.getInstance().showBottomSingle(FemaleCareActivity.this, options, index);
        // The callback is set after the dialog is shown and carries the type, so confirmation
        // knows which length to update.
        DialogManager.getInstance().setCallback(new LengthPickerCallback(type));
    }

    @Override
    public void onBackPressed() {
        // System back goes through the same unsaved-change prompt as the back icon.
        confirmExit();
    }

    private class ExitCallback implements DialogManager.DialogCallback {
        ExitCallback() {
        }

        @Override
        public void onConfirm() {
            saveFemaleCare();
            finish();
        }

        @Override
        public void onCancel() {
            finish();
        }
    }

    private class LengthPickerCallback implements DialogManager.DialogCallback {
        private final int type;

        LengthPickerCallback(int type) {
            this.type = type;
        }

        @Override
        public void onPickerChanged(int index) {
            // Maps the list index back to days: index 8 on the period list gives 28, and index 4
            // on the day list gives 5.
            if (type == 1) tempPeriodLength = index + 20;
            else tempMenstrualLength = index + 1;
        }

        @Override
        public void onConfirm() {
            DialogManager.getInstance().dismissAll();
            periodLength = tempPeriodLength;
            menstrualLength = tempMenstrualLength;
            // Only the length being edited is guarded against zero, with the same defaults as
            // loadFemaleCare.
            if (type == 1 && periodLength == 0) periodLength = 20;
            if (type == 0 && menstrualLength == 0) menstrualLength = 1;
            if (type == 1)
                periodLengthValue.setText(periodLength + " " + getResources().getString(R.string.female_daysUnit));
            else
                menstrualLengthValue.setText(menstrualLength + " " + getResources().getString(R.string.female_daysUnit));
        }

        @Override
        public void onCancel() {
            DialogManager.getInstance().dismissAll();
        }
    }
}

/*
 * Lets the user create a new manually entered sport record or edit a stored one, then writes it
 * through DataManager. onCreate loads the Sport named by the id extra, or starts a blank one,
 * fills the inputs and attaches watchers that cap or tidy what is typed. Two fields are shared by
 * every method: date, an ISO day string, and startMinute, the start time as minutes past midnight.
 * The pickers change these two fields, and updateDateView, updateStartTimeView and save combine
 * them into one timestamp. save checks the name and duration, copies every input into the Sport,
 * stores it and finishes with result code 101.
 */
package com.dorlebex.hitfitpro.sport;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.data.DataManager;
import app.log.LogHelper;
import app.util2.DateTimeUtils;
import app.util2.DialogManager;
import app.util2.FormatUtils;
import app.util2.UnitConverter;

import com.dorlebex.hitfitpro.common.entity.Sport;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.util.RoundType;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import constants.IntentKeys;

import skin.support.content.res.SkinCompatResources;

public class AddSportActivity extends BaseActivity implements View.OnClickListener {


    public ImageView backView;
    public TextView saveView, titleView, startTimeView, dateView;
    public TextView desCountView;
    public EditText stepEdit,sportNameEdit,calorieEdit,distanceEdit,timeEdit,desEdit;
    public TextView distanceLabel,hintView;
    /**
     * The record being edited: loaded from DataManager when an id extra is present, otherwise a
     * fresh Sport that save fills in.
     */
    public Sport sport;

    /**
     * Day of the record in "yyyy-MM-dd" form, the same shape the date picker callback builds and
     * DateTimeUtils.parseIsoDateMillis reads.
     */
    public String date;
    /**
     * Start time as minutes past midnight, for example 14:30 is 14 * 60 + 30 = 870; the time
     * picker keeps it within 0..1439.
     */
    public int startMinute = 0;
    /**
     * Once true, typing a duration no longer moves the start time back from "now".
     */
    public boolean startTimeChosen;
    @Override
    public void onClick(View v) {
        // The ifs are independent, but each view id matches only one branch.
        int vid = v.getId();
        if (vid == R.id.iv_back) {
            finish();
        }
        if (vid == R.id.tv_save) {
            save();
        }
        if(vid == R.id.tv_start_time) {
            // Set before the picker opens, so even a cancelled picker stops the duration watcher
            // from recomputing the start time.
            startTimeChosen = true;
            showStartTimePicker();
        }

        if(vid == R.id.tv_date) {
            showDatePicker();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_add_sport);
        backView = findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        saveView = findViewByIds(R.id.tv_save);
        titleView = findViewByIds(R.id.tv_title);
        startTimeView = findViewByIds(R.id.tv_start_time);
        dateView = findViewByIds(R.id.tv_date);
        desCountView = findViewByIds(R.id.tv_des_num);
        stepEdit = findViewByIds(R.id.et_step);
        sportNameEdit = findViewByIds(R.id.et_sport_name);
        calorieEdit = findViewByIds(R.id.et_cal);
        distanceEdit = findViewByIds(R.id.et_distance);
        timeEdit = findViewByIds(R.id.et_time);
        desEdit = findViewByIds(R.id.et_sport_des);
        distanceLabel = findViewByIds(R.id.tv_distance_text);
        hintView = findViewByIds(R.id.tv_hint_text);

        titleView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        saveView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        Drawable attentionCursor = SkinCompatResources.getDrawable(this, R.drawable.bg_edittext_textcursor);
        attentionCursor.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_color), PorterDuff.Mode.SRC_IN);
        // setTextCursorDrawable exists only from API 29, so older devices keep the default cursor.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            stepEdit.setTextCursorDrawable(attentionCursor);
            calorieEdit.setTextCursorDrawable(attentionCursor);
            desEdit.setTextCursorDrawable(attentionCursor);
            distanceEdit.setTextCursorDrawable(attentionCursor);
            timeEdit.setTextCursorDrawable(attentionCursor);
        }

        saveView.setText(getString(R.string.user_gender_save));
        titleView.setText(R.string.sport_add_title);

        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);

        // Default start is the current time of day; it is replaced below when an existing record
        // is loaded.
        Calendar calendar = Calendar.getInstance();
        startMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

        Intent intent = getIntent();
        long sid = intent.getLongExtra(IntentKeys.EXTRA_SPORT_ID, -1);
        // -1 is the default when no id extra was passed, which means a new record.
        if (sid != -1) {
            sport = DataManager.getInstance().findSportById(sid);
            // Keeping the stored date means the date view and save keep using the record's own
            // day.
            date = sport.getDate();
            // Zero values are shown as empty fields rather than "0".
            if(sport.getTotalSteps() == 0) {
                stepEdit.setText("");
            } else {
                stepEdit.setText(String.valueOf(sport.getTotalSteps()));
            }
            if(sport.getTotalCalorie() == 0) {
                calorieEdit.setText("");
            } else {
                // The cast to int drops any fraction of the stored calorie value from the display.
                calorieEdit.setText(String.valueOf((int) sport.getTotalCalorie()));
            }

            // Stored distance is metres; dividing by 1000 gives km, and the extra 0.001 keeps
            // float error from rounding a value down a step, e.g. 1234 m -> 1.234 + 0.001 = 1.235
            // -> "1.23" after rounding down to two places.
            String dis = FormatUtils.formatDecimal(2, UnitConverter.convertToImperial(sport.getTotalDistance() / 1000f + 0.001f, 7), RoundType.ROUND_DOWN, "##0.00");
            // Keeps at most six characters, so "1000.00" becomes "1000.0".
            if (dis.length() > 6) {
                dis = dis.substring(0, 6);
            }
            if(sport.getTotalDistance() == 0) {
                distanceEdit.setText("");
            } else {
                distanceEdit.setText(dis);
            }

            // Sport time is stored in seconds and shown as whole minutes, e.g. 150 s shows as 2.
            timeEdit.setText(String.valueOf(sport.getSportTime() / 60));
            sportNameEdit.setText(sport.getSportName());
            if (!FormatUtils.isBlank(sport.getSportName())) {
                hintView.setText("");
            }
            // startTime is stored in seconds; localToUtcMillis reverses the utcToLocalMillis step
            // in save, so the hour and minute read back match what was chosen.
            calendar.setTimeInMillis(DateTimeUtils.localToUtcMillis(sport.getStartTime() * 1000L));
            startMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            if (!FormatUtils.isBlank(sport.getSportDes())) {
                desEdit.setText(sport.getSportDes());
                // The watcher is not attached yet, so a stored description over 1000 characters is
                // shown in full and the counter is not updated.
                if (desEdit.getText().toString().length() <= 1000) {
                    desCountView.setText(desEdit.getText().toString().length() + " /1,000");
                }
            }
        } else {
            sport = new Sport();
            date = DateTimeUtils.currentIsoDate();
        }

        if(UnitConverter.isImperial()){
            distanceLabel.setText(getString(R.string.sport_add_distance) + " (" + getString(R.string.unit_mi) + ")");
        } else{
            distanceLabel.setText(getString(R.string.sport_add_distance) + " (" + getString(R.string.unit_km) + ")");
        }

        // Both views depend on date and startMinute, so they are drawn after those are settled.
        updateDateView();
        updateStartTimeView();

        desEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Over 1000 characters the text is cut to the first 1000 and the cursor moved to
                // the end; setText fires this watcher again, which then updates the counter to
                // 1000.
                if (desEdit.getText().toString().length() <= 1000) {
                    desCountView.setText(desEdit.getText().toString().length() + " /1,000");
                } else {
                    desEdit.setText(desEdit.getText().toString().substring(0, 1000));
                    desEdit.setSelection(desEdit.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        timeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogHelper.logDebug(TAG, "beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogHelper.logDebug(TAG, "onTextChanged: ");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Until the start picker is used, the start time follows the duration: start = now
                // minus the minutes typed, e.g. at 10:00 entering 45 gives 09:15, so startMinute =
                // 555.
                if(!startTimeChosen && !FormatUtils.isBlank(timeEdit.getText().toString().trim())) {
                    Calendar calendar = Calendar.getInstance();
                    int minute = Integer.parseInt(timeEdit.getText().toString().trim());
                    calendar.setTimeInMillis(System.currentTimeMillis() - minute * 60 * 1000);
                    startMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                    updateStartTimeView();
                }
            }
        });

        calorieEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A value above 999999 is replaced by "999999"; the resulting setText re-enters
                // this watcher, which then passes the check.
                if (!FormatUtils.isBlank(calorieEdit.getText().toString()) && !calorieEdit.getText().toString().equals("\\.") &&
                        Float.parseFloat(calorieEdit.getText().toString().trim()) > 999999) {
                    calorieEdit.setText("999999");

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        distanceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // A lone "." becomes "0" so the Float.parseFloat call below gets a number.
                if (!FormatUtils.isBlank(distanceEdit.getText().toString()) && distanceEdit.getText().toString().equals(".")) {
                    distanceEdit.setText("0");
                }

                // Distance is capped at 1000 in whichever unit the label shows.
                if (!FormatUtils.isBlank(distanceEdit.getText().toString()) && !distanceEdit.getText().toString().equals("\\.") &&
                        Float.parseFloat(distanceEdit.getText().toString().trim()) > 1000) {
                    distanceEdit.setText("1000");

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        stepEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Steps are capped the same way as calories, at 999999.
                if (!FormatUtils.isBlank(stepEdit.getText().toString()) && !stepEdit.getText().toString().equals("\\.") &&
                        Float.parseFloat(stepEdit.getText().toString().trim()) > 999999) {
                    stepEdit.setText("999999");

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sportNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The hint under the name field shows only while the name is empty or blank.
                if (s == null || FormatUtils.isBlank(s.toString())) {
                    hintView.setText(getString(R.string.sport_add_sportNameHint));
                } else {
                    hintView.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // setEtCursor is applied to each of the six inputs after all watchers are attached.
        setEtCursor(stepEdit);
        setEtCursor(distanceEdit);
        setEtCursor(timeEdit);
        setEtCursor(desEdit);
        setEtCursor(sportNameEdit);
        setEtCursor(calorieEdit);

    }


    /**
     * Renders date as month name plus two-digit day; Calendar months are 0-based, so 1 is added
     * before asking FormatUtils for the name, and day 5 becomes "05".
     */
    public final void updateDateView() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis(date));
        String month = FormatUtils.getMonthName(this, calendar.get(Calendar.MONTH) + 1);
        String day = DateTimeUtils.padTwoDigitsInt(calendar.get(Calendar.DAY_OF_MONTH));
        String dateStr = month + " " + day;
        dateView.setText(dateStr);
    }

    /**
     * Name and duration are checked first and return before any field of sport is changed; the
     * remaining inputs are optional and default to 0.
     */
    public final void save() {

        String sportName = sportNameEdit.getText().toString().trim();
        String sportTimeStr = timeEdit.getText().toString();

        if(FormatUtils.isBlank(sportName)) {
            DialogManager.getInstance().showTipWithCancel(this,getString(R.string.sport_add_inputSportTitleTip), getString(R.string.dialog_OK));
            return ;
        }

        if(FormatUtils.isBlank(sportTimeStr) || Integer.parseInt(sportTimeStr) == 0) {
            DialogManager.getInstance().showTipWithCancel(this,getString(R.string.sport_add_inputSportTimeTip), getString(R.string.dialog_OK));
            return ;
        }
        // Start instant = midnight of date plus startMinute in ms, e.g. 870 minutes adds
        // 52,200,000 ms; it is converted with utcToLocalMillis and stored in seconds.
        long startMillis = DateTimeUtils.parseIsoDateMillis(date) + startMinute * 60 * 1000L ;
        sport.setStartTime(DateTimeUtils.utcToLocalMillis(startMillis) / 1000L);
        sport.setSportName(sportNameEdit.getText().toString().trim());
        sport.setDate(date);

        String calorieStr = calorieEdit.getText().toString();
        if (!FormatUtils.isBlank(calorieStr)) {
            sport.setTotalCalorie(Float.parseFloat(calorieStr));
        } else {
            sport.setTotalCalorie(0);
        }

        try {
            String disStr = distanceEdit.getText().toString();
            if (!FormatUtils.isBlank(disStr)) {
                // Grouping commas are removed first, so "1,000" parses as 1000; any parse failure
                // falls to the catch and stores 0.
                disStr = disStr.replace(",", "");
                if(disStr.equals("."))
                    disStr = "0";
                float distanceFloat = 0f;
                // Both branches store metres: imperial input is miles * 1000 * mileToKm, metric
                // input is km * 1000, e.g. 2.5 km -> 2500.
                if(UnitConverter.isImperial()) {
                    distanceFloat = Float.parseFloat(disStr) * 1000 * UnitConverter.mileToKm;
                } else{
                    distanceFloat = Float.parseFloat(disStr) * 1000;
                }
                sport.setTotalDistance(distanceFloat);
            } else {
                sport.setTotalDistance(0);
            }
        } catch (Exception e) {
            sport.setTotalDistance(0);
        }

        if (!FormatUtils.isBlank(sportTimeStr)) {
            // Minutes typed become seconds, e.g. 30 -> 1800, matching the division by 60 in
            // onCreate.
            int sportTimeInt = Integer.parseInt(sportTimeStr) * 60;
            sport.setSportTime(sportTimeInt);
        }

        String stepStr = stepEdit.getText().toString();
        if (!FormatUtils.isBlank(stepStr)) {
            int stepInt = Integer.parseInt(stepStr);
            sport.setTotalSteps(stepInt);
        } else {
            sport.setTotalSteps(0);
        }
        String contentStr = desEdit.getText().toString();
        sport.setSportDes(contentStr);
        
        // Every record saved from this screen gets sport type 998 and device id "PHONE", plus the
        // current user's id.
        sport.setSportType(998);
        sport.setDeviceId("PHONE");
        sport.setUserId(DataManager.getInstance().getCurrentUserId());

        // A record with a non-null id goes to updateSport; otherwise saveSportIfAbsent stores it.
        if(sport.getId() != null && (sport.getId() != 0 || sport.getId() != -1)) {
            DataManager.getInstance().updateSport(sport);
        } else {
            DataManager.getInstance().saveSportIfAbsent(sport);
        }

        // Reports the event name "customSport_edit" through sendFirebase before leaving.
        sendFirebase("customSport_edit");

        Toast.makeText(this, getString(R.string.toast_saveSuccess), Toast.LENGTH_SHORT).show();
        // Result code 101 tells the caller that a record was saved.
        setResult(101);
        finish();
    }

    /**
     * Builds the instant from date and startMinute the same way save does, then shows it as HH:mm,
     * e.g. 555 -> "09:15".
     */
    public final void updateStartTimeView() {
        long startMillis = DateTimeUtils.parseIsoDateMillis(date) + startMinute * 60 * 1000L ;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startMillis);
        String h = DateTimeUtils.padTwoDigitsInt(calendar.get(Calendar.HOUR_OF_DAY));
        String m = DateTimeUtils.padTwoDigitsInt(calendar.get(Calendar.MINUTE));
        String timeStr = h+ ":" + m;
        startTimeView.setText(timeStr);
    }

    /**
     * The dialog opens on today's date rather than on the current value of date.
     */
    public final void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        DialogManager.getInstance().showDateNoYearDialog(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), 0, 1);
        // The callback is set on the shared DialogManager after the dialog is shown, replacing any
        // callback registered earlier.
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                LogHelper.logDebug(TAG, "onDate:  " + year + " " + month + " " + day);
                // The picker is opened with a 1-based month, and the month it returns goes
                // straight into the ISO string, padded to two digits.
                date = year + "-" + DateTimeUtils.padTwoDigitsInt(month) + "-" + DateTimeUtils.padTwoDigitsInt(day);
                updateDateView();
                updateStartTimeView();
                DialogManager.getInstance().dismissAll();
            }
        });
    }


    public final void showStartTimePicker() {
        // Hour options 00..23 and minute options 00..59, so a list index equals the hour or minute
        // it shows.
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(DateTimeUtils.padTwoDigitsInt(i));
        }
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutes.add(DateTimeUtils.padTwoDigitsInt(i));
        }
        LogHelper.logDebug(TAG, "showStartTimeDialog: " + startMinute);
        // The wheels open on the current start, e.g. 870 -> index 14 and index 30.
        DialogManager.getInstance().showDoubleSelect(this, hours, minutes, startMinute / 60, startMinute % 60);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDoubleSelected(int index0, int index1) {
                // Converts the two indexes back to minutes past midnight, e.g. 9 and 15 -> 555.
                startMinute = index0 * 60 + index1;
                updateStartTimeView();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {

            }
        });
    }
}

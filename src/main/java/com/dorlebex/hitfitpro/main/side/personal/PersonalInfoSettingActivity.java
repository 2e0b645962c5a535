/*
 * Shows and edits the current user's name, gender, birthday, height and weight, then saves them
 * locally and pushes them to the server when the screen is left. onCreate binds the views and
 * listeners, and onResume reloads the user from DataManager and fills the rows through
 * fillUserInfo and updateHeightWeightText. Each row click opens a DialogManager picker, then
 * registers that picker's own callback with setCallback on the shared singleton. Confirmed picks
 * write straight into the shared user object and refresh the labels. Height and weight are always
 * written in metric whatever isMetric says, with the imperial pickers converting from feet/inches
 * or stones/pounds. Leaving through the back icon or back key runs saveOnBack, which syncs, saves
 * and posts a Progress event.
 */
package com.dorlebex.hitfitpro.main.side.personal;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.data.DataManager;
import app.entity.Progress;
import app.log.LogHelper;
import app.util2.DateTimeUtils;
import app.util2.DialogManager;
import app.util2.FormatUtils;
import app.util2.UnitConverter;

import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import constants.IntentKeys;

import skin.support.content.res.SkinCompatResources;

import api.ApiCallbacks;

public class PersonalInfoSettingActivity extends BaseActivity implements View.OnClickListener {

    public ImageView ivBack;
    public TextView tvTitle,tvGenderValue,tvAgeValue,tvHeightValue,tvWeightValue;
    public ConstraintLayout layoutGender,layoutName,layoutAge,layoutHeight,layoutWeight;
    public User user;
    /**
     * The negation of UnitConverter.isImperial(), refreshed in onCreate and onResume; it chooses
     * both the display format and which height and weight pickers open.
     */
    public boolean isMetric; // true=公制, false=英制
    /**
     * Current row of the height wheel: set to the starting row before the picker shows, updated by
     * onPickerChanged, and read by onConfirm.
     */
    public int heightIndex;
    /**
     * Current row of the kilogram wheel, kept in step with the picker the same way as heightIndex.
     */
    public int weightIndex;
    /**
     * Weight captured when the kilogram picker opens; it is used only to choose the starting row.
     */
    public float savedWeight = 0f;
    /**
     * When true, saveOnBack skips the server sync, the local save and the Progress event.
     */
    public boolean saveDisabled = false;
    public EditText etName;
    /**
     * Set by the name field's watcher; while true, saveOnBack sends the userName_edit event.
     */
    public boolean nameChanged = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_personal_info_setting);
        tvTitle = (TextView) findViewByIds(R.id.tv_title);
        tvGenderValue = (TextView) findViewByIds(R.id.tv_gender_value);
        tvAgeValue = (TextView) findViewByIds(R.id.tv_age_value);
        tvHeightValue = (TextView) findViewByIds(R.id.tv_height_value);
        tvWeightValue = (TextView) findViewByIds(R.id.tv_weight_value);
        ivBack = (ImageView) findViewByIds(R.id.iv_back);
        // Tints the back arrow from the skin resources so it follows the active skin's navigation
        // colour.
        ivBack.setColorFilter(SkinCompatResources.getColor(this,R.color.nav_text_color));
        
        etName = (EditText) findViewByIds(R.id.tv_name_value);
        // setTextCursorDrawable exists only from API 29, hence the guard; older devices keep the
        // default cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            etName.setTextCursorDrawable(SkinCompatResources.getDrawable(this,R.drawable.bg_edittext_textcursor));
        }
        
        layoutGender = (ConstraintLayout) findViewByIds(R.id.layout_personal_gender);
        layoutName = (ConstraintLayout) findViewByIds(R.id.layout_personal_name);
        layoutAge = (ConstraintLayout) findViewByIds(R.id.layout_personal_age);
        layoutHeight = (ConstraintLayout) findViewByIds(R.id.layout_personal_height);
        layoutWeight = (ConstraintLayout) findViewByIds(R.id.layout_personal_Weight);
        layoutGender.setOnClickListener(this);
        layoutName.setOnClickListener(this);
        layoutAge.setOnClickListener(this);
        layoutHeight.setOnClickListener(this);
        layoutWeight.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        
        tvTitle.setText(R.string.personal_userInfomation);
        tvTitle.setTextColor(SkinCompatResources.getColor(this,R.color.nav_text_color));
        isMetric = !UnitConverter.isImperial();
        // Any text change, including the setText call in fillUserInfo, fires onTextChanged and
        // marks the name as changed.
        etName.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int c, int a) {}
            @Override public void onTextChanged(CharSequence s, int start, int b, int c) {
                nameChanged = true;
            }
            @Override public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the user each time the screen returns, so values changed elsewhere show up; if
        // no user is found the rows keep their old text.
        isMetric = !UnitConverter.isImperial();
        user = DataManager.getInstance().getCurrentUser();
        if (user != null) fillUserInfo();
    }

    public final void fillUserInfo() {
        if (user == null) return;

        if (TextUtils.isEmpty(user.getLastName()) && user.getUserId().equals(IntentKeys.DEFAULT_NAME))
            user.setFirstName(IntentKeys.DEFAULT_NAME);
        etName.setText(user.getLastName());
        tvGenderValue.setText(getString(user.getGender() ? R.string.user_male : R.string.user_female));
        // Shows the birthday with an abbreviated month, for example "Mar. 05 1990".
        tvAgeValue.setText(DateTimeUtils.formatDateByPattern(user.getBirthday().getTime(), "MMM. dd yyyy"));
        updateHeightWeightText();
    }

    public final void updateHeightWeightText() {

        String heightUnit,weightUnit;
        if (!isMetric) {
            heightUnit = getString(R.string.unit_in);
            weightUnit = getString(R.string.unit_lb);
        } else {
            heightUnit = getString(R.string.unit_cm);
            weightUnit = getString(R.string.unit_kg);
        }

        if (isMetric){
            tvHeightValue.setText((int)UnitConverter.convertToImperialRounded(user.getHeight(),3) + " "+ heightUnit);
            tvWeightValue.setText((int)FormatUtils.roundOrDefault(UnitConverter.convertToImperialRounded(user.getWeight(),4)+0.011f,1,0) + " "+ weightUnit);
        }else {
            // Imperial display splits whole inches into feet and remainder and whole pounds into
            // 14-pound stones; for example 70 in shows "5 ft 10 in" and 165 lb shows "11 st 11
            // lb".
            int heightUnitName =(int)UnitConverter.convertToImperialRounded(user.getHeight(),3);
            int weightUnitName =(int)(UnitConverter.convertToImperialRounded(user.getWeight(),4)+0.011f);
            tvHeightValue.setText(heightUnitName/12 + " "+ getString(R.string.unit_ft)+ " " + heightUnitName%12 +" "+ getString(R.string.unit_in));
            tvWeightValue.setText(weightUnitName / 14 + " "+ getString(R.string.unit_st)+ " " + (weightUnitName%14) +" "+ getString(R.string.unit_lb));
        }
    }

    // ================= 点击事件区 =================

    @Override
    public void onClick(View v) {
        // Each editing row returns early when onResume found no user, because every picker reads
        // from user. layoutName has a listener but no branch here, so name editing happens only in
        // the EditText.
        int id = v.getId();
        if (id == R.id.layout_personal_gender){
            if (user == null) return;
            clickGander();
        }else if (id == R.id.layout_personal_age){
            if (user == null) return;
            showBirthPicker();
        }else if (id == R.id.layout_personal_height){
            if (user == null) return;
            if (isMetric){
                showHeightCmPicker();

            }else {
                showHeightFtInPicker();

            }
        }else if (id == R.id.layout_personal_Weight){
            if (user == null) return;
            if (isMetric){
                showWeightKgPicker();
            }else {
                showWeightStPicker();
            }
        }else if (id == R.id.iv_back){
            // Saving runs before finish so the sync and the Progress event are issued while the
            // activity is still alive.
            saveOnBack();
            finish();
        }

    }

    public  void clickGander() {
        // Opens a two-choice bottom sheet with the user's current gender preselected.
        DialogManager.getInstance().showBottomSelect(this, getString(R.string.user_male), getString(R.string.user_female), user.getGender(), true);

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onRemindConfirm(boolean male) {
                tvGenderValue.setText(male ? getString(R.string.user_male) : getString(R.string.user_female));
                if (user != null) {user.setGender(male); DataManager.getInstance().saveUser(user);}
                DialogManager.getInstance().dismissAll();
                Bundle bundle = new Bundle();
                bundle.putString("value", String.valueOf(male ?1:0));
                sendFirebase("userGender_edit",bundle);
            }

            @Override
            public void onAllDaySelected(boolean male) {
                tvGenderValue.setText(male ? getString(R.string.user_male) : getString(R.string.user_female));
                if (user != null) {user.setGender(male); DataManager.getInstance().saveUser(user);}
                DialogManager.getInstance().dismissAll();
                Bundle bundle = new Bundle();
                bundle.putString("value", String.valueOf(male ?1:0));
                sendFirebase("userGender_edit",bundle);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveOnBack();
    }

    /**
     * Order matters here: syncUserToServer copies the typed name into user before the name event
     * reads getLastName and before saveUser persists it. Reordering these steps would log and save
     * the old name.
     */
    public final void saveOnBack() {
        if (!saveDisabled) {
            Log.d("TAG 网" ,"backSave: ");
            syncUserToServer();
            if (nameChanged){
                Bundle bundle = new Bundle();
                bundle.putString("value", user.getLastName());
                sendFirebase("userName_edit",bundle);
            }
            DataManager.getInstance().saveUser(user);
            org.greenrobot.eventbus.EventBus.getDefault().post(new Progress());
        }
    }

    /**
     * The typed name is copied only when it is not blank, so clearing the field keeps the previous
     * name. The server call happens only when DataManager has a web id for this user; otherwise
     * the change is kept only by the local save in saveOnBack.
     */
    public final void syncUserToServer() {
        if (user == null) return;
        if (!FormatUtils.isBlank(etName.getText().toString())) user.setLastName(etName.getText().toString());
        String webId = DataManager.getInstance().getWebId(String.valueOf(user.getUserId()));
        if (!FormatUtils.isBlank(webId)) {
            String birthday = DateTimeUtils.formatMillis(user.getBirthday().getTime(), "yyyy-MM-dd");
            String name = user.getLastName();
            // A blank stored name falls back to the web id string.
            if (FormatUtils.isBlank(name)) name = webId;
            // The server gets "1" for male and "2" for female, unlike the "1"/"0" used in the
            // gender analytics event.
            String gender = user.getGender() ? "1" : "2";
            String uid = String.valueOf(webId);
            Log.d("TAG 网" ,"setUser: ");

            // Integer.parseInt throws NumberFormatException if the web id is not numeric. Height
            // is sent truncated to whole centimetres, and the unit flag is "1" only when
            // getMetricUnit() is 1. Both result callbacks only log.
            new UserUtils().setUserInfo(this,Integer.parseInt(uid), birthday, "", gender,
                    (int) user.getHeight(), user.getWeight(), name, user.getRelation(), user.getMetricUnit() == 1 ? "1" : "2",
                    FormatUtils.getCountryCode(this),
                    new ApiCallbacks.ResponseCallback() {
                @Override
                        public <T> void onSuccess(T data) {
                    LogHelper.logDebug(TAG, "setUser onSuccess: ");
                        }
                @Override
                        public <T> void onFail(T errorPayload) {
                    LogHelper.logDebug(TAG, "setUser onFail: ");
                        }
            });
        }
    }

    /**
     * Calendar months are zero-based while the picker uses one-based months, hence +1 here and -1
     * in the callback. A picked birthday changes only the in-memory user and label until
     * saveOnBack persists it.
     */
    public final void showBirthPicker() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(user.getBirthday().getTime());

        DialogManager.getInstance().showDateDialog(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),0,1900,false);

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDateSelected(int y, int m, int d) {
                Calendar nc = Calendar.getInstance();
                // nc starts at the current time and set replaces only year, month and day, so the
                // time of day comes from now; for example a pick of 1990, 3, 5 becomes
                // nc.set(1990, 2, 5), which is March 5.
                nc.set(y, m - 1, d);
                user.setBirthday(nc.getTime());
                tvAgeValue.setText(FormatUtils.formatDate(PersonalInfoSettingActivity.this, user.getBirthday().getTime()));
                Bundle bundle = new Bundle();
                sendFirebase("userBirth_edit",bundle);
            }
        });
    }

    /**
     * Pulls an index into range: a negative value becomes 0 and a value past the end becomes the
     * last index, for example 9 with a size-8 list gives 7. An empty list yields -1.
     */
    public final int clampIndex(List<String> list, int idx) {
        if (idx < 0) idx = 0;
        if (idx >= list.size()) return list.size() - 1;
        return idx;
    }

    /**
     * The feet wheel starts at 1, so its index is feet minus 1, while the inch index equals the
     * inches; for example 70 in gives ft = 5 - 1 = 4 (label "5") and in = 10.
     */
    public final void showHeightFtInPicker() {
        List<String> ftList = new ArrayList<>();
        List<String> inList = new ArrayList<>();
        float cm = user.getHeight();

        // 英尺 1-8
        for (int i = 1; i <= 8; i++) ftList.add(String.valueOf(i));
        // 英寸 0-11
        for (int i = 0; i <= 11; i++) inList.add(String.valueOf(i));

        // --- 反算 index：英尺 整数除，英寸 取余 ---
        int totalInches = (int) UnitConverter.convertToImperialRounded(cm, 3);
        int ft = (totalInches / 12) - 1;
        int in = totalInches % 12;

        ft = clampIndex(ftList, ft);
        in = clampIndex(inList, in);
        heightIndex = ft;

        DialogManager.getInstance().showDoubleUnit(this, ftList, inList, ft, in,
                getString(R.string.unit_ft), getString(R.string.unit_in));

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDoubleSelected(int ftIdx, int inIdx) {
                // 把英尺→英寸，再算上英寸，一次性转公制
                int totalIn = (ftIdx + 1) * 12 + inIdx;
                double newCm = UnitConverter.convertToMetric(totalIn + 0.001f, 9);
                // Turns the double into a float by way of its string form.
                user.setHeight(Float.parseFloat(newCm + ""));
                refreshHeightWeight(PersonalInfoSettingActivity.this);
                DialogManager.getInstance().dismissAll();
                Bundle bundle = new Bundle();
                sendFirebase("userHeight_edit",bundle);
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * In metric mode the labels run 40 to 240 (201 rows) and the index is truncated cm minus 40,
     * for example 175 cm gives 135. Otherwise the labels are inches 15 to 94. onClick opens this
     * picker only when isMetric is true.
     */
    public final void showHeightCmPicker() {
        List<String> cmList = new ArrayList<>();
        float cm = user.getHeight();
        int initCmIdx;

        if (isMetric) {
            for (int i = 0; i <= 200; i++) cmList.add(String.valueOf(i + 40));
            initCmIdx = (int) cm - 40;
        } else {
            for (int i = 0; i <= 79; i++) cmList.add(String.valueOf(i + 15));
            initCmIdx = (int) UnitConverter.convertToImperialRounded(cm, 3) - 15;
        }
        heightIndex = clampIndex(cmList, initCmIdx);

        DialogManager.getInstance().showBottomSingleUnit(this, cmList, heightIndex,
                UnitConverter.getHeightUnitName());

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onPickerChanged(int index) {
                heightIndex = index;
            }

            @Override
            public void onConfirm() {
                // 身高永远存公制
                if (isMetric) {
                    // Stores whole centimetres; for example index 135 becomes 175.
                    user.setHeight(heightIndex + 40);
                } else {
                    // 英寸→公制
                    double cm = UnitConverter.convertToMetric(heightIndex + 15 + 0.001f, 9);
                    user.setHeight(Float.parseFloat(cm + ""));
                }
                refreshHeightWeight(PersonalInfoSettingActivity.this);
                DialogManager.getInstance().dismissAll();
                Bundle bundle = new Bundle();
                sendFirebase("userHeight_edit",bundle);
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * These static helpers let other code read the labels or trigger a refresh through an instance
     * argument.
     */
    public static TextView getGenderValueView(PersonalInfoSettingActivity a) {
        return a.tvGenderValue;
    }

    public static void refreshHeightWeight(PersonalInfoSettingActivity a) {
        a.updateHeightWeightText();
    }

    public static TextView getAgeValueView(PersonalInfoSettingActivity a) {
        return a.tvAgeValue;
    }

    /**
     * The stone wheel runs 1 to 61 and the pound wheel 0 to 13, so s is stones minus 1; for
     * example 165 lb gives s = 10 (label "11") and b = 11.
     */
    public final void showWeightStPicker() {
        List<String> st = new ArrayList<>();
        List<String> lb = new ArrayList<>();
        for (int i = 1; i <= 61; i++) st.add(String.valueOf(i));
        for (int i = 0; i <= 13; i++) lb.add(String.valueOf(i));

        int totalLb = (int) (UnitConverter.convertToImperialRounded(user.getWeight(), 4)+0.011f);
        int s = (totalLb / 14) - 1;
        int b = totalLb % 14;

        s = clampIndex(st, s);
        b = clampIndex(st, b);

        DialogManager.getInstance().showDoubleUnit(this, st, lb, s, b,
                getString(R.string.unit_st), getString(R.string.unit_lb));

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDoubleSelected(int leftIdx, int rightIdx) {
                // Rebuilds total pounds, for example (10 + 1) * 14 + 11 = 165, and converts that
                // to metric for storage.
                int totalIn = (leftIdx + 1) * 14 + rightIdx;
                double newKg = UnitConverter.convertToMetric(totalIn , 10);
                user.setWeight(Float.parseFloat(newKg + ""));
                refreshHeightWeight(PersonalInfoSettingActivity.this);
                DialogManager.getInstance().dismissAll();
                Bundle bundle = new Bundle();
                sendFirebase("userWeight_edit",bundle);
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * The kilogram wheel lists 10 to 200 (191 rows) and the index is truncated kg minus 10, for
     * example 72.6 kg gives 62. Confirming stores index + 10 as a whole number, so any fraction of
     * the old weight is dropped.
     */
    public final void showWeightKgPicker() {
        savedWeight = user.getWeight();
        List<String> kg = new ArrayList<>();
        for (float k = 0f; k <= 190; k++) kg.add(String.valueOf((int)FormatUtils.roundOrDefault(k + 10, 1, 0)));

        weightIndex = clampIndex(kg, (int) (savedWeight - 10));

        DialogManager.getInstance().showBottomSingleUnit(this, kg, weightIndex,
                UnitConverter.getWeightUnitName());

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onPickerChanged(int index) {
                weightIndex = index;
            }

            @Override
            public void onConfirm() {
                user.setWeight(weightIndex + 10);
                refreshHeightWeight(PersonalInfoSettingActivity.this);
                DialogManager.getInstance().dismissAll();
                Bundle bundle = new Bundle();
                sendFirebase("userWeight_edit",bundle);
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    public void refreshImage(int itemIndex){
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

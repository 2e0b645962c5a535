/*
 * Collects a new user's name, gender, birthday, units, height, weight, avatar and daily step,
 * calorie and distance goals during setup, then saves them and moves on to device scanning.
 * onCreate fills in missing profile values with defaults, and showUserInfo renders them. Each
 * click handler opens a DialogManager picker and registers its callback right after showing it.
 * That callback writes the choice back into the shared user object or goal fields and redraws the
 * matching label. Submitting checks the name and age, uploads the profile when the user has a web
 * id, then saves locally and opens ScanActivity. The back icon instead saves, syncs and signs out.
 */
package com.dorlebex.hitfitpro.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.common.cropimage.CustomCropImgActivity;
import com.dorlebex.hitfitpro.common.entity.Goal;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.guide.config.ThirdConfig;
import com.dorlebex.hitfitpro.main.PermissionHelper;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingStore;
import com.dorlebex.hitfitpro.util.RoundType;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.wowmewear.R;

import personal.FileCopier;

import app.account.UserSessionManager;
import api.ApiCallbacks;
import app.ble.BleController;
import org.greenrobot.eventbus.EventBus;
import app.config.SkinConfigStore;
import constants.IntentKeys;
import app.data.DataManager;
import app.event.CloseEvent;
import gif.GifHelper;
import app.log.LogHelper;
import app.manager.DeviceSettingsManager;
import app.net.NetworkManager;
import app.prefs.DisplayUtil;
import app.prefs.PrefsHelper;
import logging.LogManager;
import app.util2.AvatarLoader;
import app.util2.ColorExtractor;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import util.StringUtils;
import app.util2.UnitConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Fields are public and shared between the click handlers and the anonymous dialog callbacks. The
 * pickers store height and weight on user in metric form, converting imperial picks back before
 * saving, and the labels convert again for display.
 */
public class LoginSetUserInfoActivity extends BaseActivity {
    public View topLayout;
    public ImageView backImage;
    public TextView titleText;
    public ImageView iconImage;
    public ImageView cameraImage;
    public TextView genderText;
    public TextView proceedText;
    public TextView ageText;
    public TextView unitText;
    public TextView heightText;
    public TextView weightText;
    public TextView stepGoalText;
    public TextView calGoalText;
    public TextView distanceGoalText;
    public EditText nameEdit;
    public User user;
    public boolean isMetric;//是否使用公制
    /**
     * Current row of the single-column height picker. It is seeded with the starting row, updated
     * by onPickerChanged, and read on confirm to compute the height.
     */
    public int heightIndex;
    /**
     * Labels for the single-column weight picker. buildWeightList rebuilds it whenever isMetric
     * changes, so that row k keeps matching the formula used on confirm.
     */
    public List<String> weightList = new ArrayList<>();
    /**
     * Row the weight wheel currently points at; onConfirm maps it back to a weight.
     */
    public int selectedWeightIndex;
    /**
     * These goal defaults hold only until loadGoal overwrites them from the stored goal during
     * showUserInfo.
     */
    public int stepGoal = 8000;
    public int calGoal = 250;
    public double distanceGoal = 5.0;
    /**
     * weightValue is the weight read when the weight picker opens. weightPickerIndex is the
     * clamped starting row derived from it.
     */
    public float weightValue = 0;
    public int weightPickerIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_set_user_info);

        iconImage = (ImageView) findViewByIds(R.id.iv_personal_icon);
        cameraImage = (ImageView) findViewByIds(R.id.iv_camera);
        genderText = (TextView) findViewByIds(R.id.tv_gender_value);
        proceedText = (TextView) findViewByIds(R.id.tv_proceed);
        nameEdit = (EditText) findViewByIds(R.id.tv_name_value);
        ageText = (TextView) findViewByIds(R.id.tv_age_value);
        unitText = (TextView) findViewByIds(R.id.tv_unit_value);
        heightText = (TextView) findViewByIds(R.id.tv_height_value);
        weightText = (TextView) findViewByIds(R.id.tv_weight_value);
        distanceGoalText = (TextView) findViewByIds(R.id.tv_dis_goal_value);
        calGoalText = (TextView) findViewByIds(R.id.tv_cal_goal_value);
        stepGoalText = (TextView) findViewByIds(R.id.tv_step_goal_value);
        titleText = (TextView) findViewByIds(R.id.tv_title);
        backImage = (ImageView) findViewByIds(R.id.iv_back);
        // The back icon and title are tinted with the skin's nav text color, so they follow the
        // active theme.
        backImage.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        topLayout = findViewByIds(R.id.layout_top);
        // Button backgrounds are built in code from the skin's theme color instead of fixed
        // drawables, so they change with the theme.
        proceedText.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(this, 22), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        cameraImage.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(this, 15), 1, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        // Set up UI title.
        titleText.setText(R.string.userInit_title);
        backImage.setOnClickListener(v -> onBackClicked(v));
        // Target file for camera captures, named by the current time inside the cache directory.
        // It is created once per activity instance, so repeated captures on this screen reuse the
        // same path.
        photoFile = new File(getCacheDir().getPath() + "/" + "IMG_" + System.currentTimeMillis() + ".jpg");
        backImage.setVisibility(View.VISIBLE);
        // Falls back to a default user when none is stored, so the rest of the screen can assume
        // user is not null.
        user = DataManager.getInstance().getCurrentUser();
        if (user == null) {
            user = UserSessionManager.createDefaultUser();
        }
        // Any metric-unit value other than 1 counts as metric. The unit picker writes 2 for metric
        // and 1 for imperial.
        isMetric = user.getMetricUnit() != 1;
        // 根据主题换默认身高体重
        ThirdConfig config = SkinConfigStore.getInstance().loadThemeConfig(this);
        // Only zero or missing values are replaced, so a profile that already has a height, weight
        // or birthday keeps it. The theme's birth value is read as epoch milliseconds.
        if (config != null) {
            if (user.getHeight() == 0) {
                user.setHeight(config.getOther().getHeight());
            }
            if (user.getWeight() == 0) {
                user.setWeight(config.getOther().getWeight());
            }
            if (user.getBirthday() == null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(config.getOther().getBirth());
                user.setBirthday(calendar.getTime());
            }
        } else {
            // Without a theme config, hard-coded fallbacks apply: 170 for height, 70 for weight,
            // and a birthday parsed from an ISO date string.
            if (user.getHeight() == 0) {
                user.setHeight(170f);
            }
            if (user.getWeight() == 0) {
                user.setWeight(70);
            }
            if (user.getBirthday() == null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis("2000-01-01"));
                user.setBirthday(calendar.getTime());
            }
        }

        // Order matters here. Defaults are filled first, so showUserInfo never formats a missing
        // birthday, height or weight. The weight list is built for the isMetric value just set.
        buildWeightList();
        showUserInfo();
        Drawable nameEditCursor = SkinCompatResources.getDrawable(this, R.drawable.bg_edittext_textcursor);
        nameEditCursor.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_color), PorterDuff.Mode.SRC_IN);
        // setTextCursorDrawable exists only from API 29 (Q), so older devices keep the default
        // cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            nameEdit.setTextCursorDrawable(nameEditCursor);
        }
    }

    /**
     * The system back key does nothing on this screen. The only way back is the back icon, which
     * runs onBackClicked and signs out.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Fills weightList with one label per picker row. Metric gives 191 rows, 10 + k for k =
     * 0..190, cast to int. Imperial gives 1673 rows, 22 + 0.5k. Each value passes through
     * StringUtils.roundOrDefault. showWeightPickerMetric maps rows back with the same formulas;
     * for example, metric row 60 is 70.
     */
    public final void buildWeightList() {
        // Cleared first because a unit switch calls this again, and the list must not keep rows
        // from the other unit.
        weightList.clear();
        if (isMetric) {
            //公制单位
            for (float i = 0; i <= 190; i += 1L) {
                weightList.add(String.valueOf((int) StringUtils.roundOrDefault(10 + i, 1, 0)));
            }

        } else {
            //英制单位
            for (float i = 0; i <= 836; i += 0.5f) {
                weightList.add(String.valueOf(StringUtils.roundOrDefault(22 + i, 1, 0)));
            }
        }
    }

    /**
     * Shows the loading dialog and copies the trimmed name into user when it is not blank. It then
     * uploads the profile if this user has a web id. On success the dialog closes and goToScan
     * runs. On failure a toast appears and the user stays here to retry.
     */
    public final void uploadUserInfo() {
        showLoadingDialog();
        if (nameEdit.getText() != null && nameEdit.getText().toString() != null && !StringUtils.isBlank(nameEdit.getText().toString().trim())) {
            user.setLastName(nameEdit.getText().toString().trim());
        }
        // The web id lookup decides the path: a blank id skips the server entirely and goes
        // straight to goToScan.
        String webId = DataManager.getInstance().getWebId(String.valueOf(user.getUserId()));
        if (!StringUtils.isBlank(webId)) {
            // The birthday is sent as yyyy-MM-dd, gender as 1 for male and 2 for female, and units
            // as 2 for metric and 1 for imperial. Height is truncated to an int. webId must be
            // numeric text for Integer.parseInt.
            String birthday = DateTimeUtils.formatMillis(user.getBirthday().getTime(), "yyyy-MM-dd");
            String newName = user.getLastName();
            if (StringUtils.isBlank(newName)) {
                // 设置昵称为空时，传入webId
                newName = webId;
            }
            user.getIconUrl();
            AuthorizationSettingStore.getInstance().getSettings().getNoticeBarAllowed();
            new UserUtils().setUserInfo(this, Integer.parseInt(webId),
                    birthday, "", user.getGender() ? "1" : "2",
                    (int) user.getHeight(),
                    user.getWeight(), newName, user.getRelation(), isMetric ? "2" : "1",
                    StringUtils.getCountryCode(this), new ApiCallbacks.ResponseCallback() {
                        @Override
                        public <T> void onSuccess(T response) {
                            LogHelper.logDebug(TAG, "setUser onSuccess: ");
                            dismissLoadDialog();
                            goToScan();
                        }

                        @Override
                        public <T> void onFail(T bean) {
                            LogHelper.logDebug(TAG, "setUser onFail: ");
                            dismissLoadDialog();

                            Toast.makeText(LoginSetUserInfoActivity.this, getString(R.string.signIn_setErrorTip), Toast.LENGTH_SHORT).show();
                            if (bean != null) {
                                LogHelper.logDebug("DEBUG_TEST", "bean = " + bean.toString());
                            }
                        }
                    });
        } else {
            goToScan();
        }


    }

    /**
     * Marks setup progress as 10 and the server as OEM, saves the user and goal locally, then
     * opens ScanActivity with flag true. It runs after a successful upload or when there is no web
     * id. This activity is not finished here; it is passed to HitFitApplication.addActivity2.
     */
    public final void goToScan() {
        user.setProgress(10);
        user.setServer("OEM");
        DataManager.getInstance().saveUser(user);
        saveGoal();
        Intent intent = new Intent(this, ScanActivity.class);
        intent.putExtra("flag", true);
        startActivity(intent);
        HitFitApplication.getInstance().addActivity2(this);
    }

    /**
     * Writes the screen's goals into the active goal, creating one from the constructor's literal
     * values if none exists. Distance is stored as km × 1000 × 100 and calories as kcal × 1000;
     * for example, 5.0 km becomes 500000 and 250 kcal becomes 250000. loadGoal divides by the same
     * factors.
     */
    public final void saveGoal() {
        Goal goal = DataManager.getInstance().findActiveGoal();
        if (goal == null) {
            goal = new Goal(DataManager.getInstance().getCurrentUserId(),
                    null, 1, 8000, 1260, 540, 0, 0, 0.0f, 0, 500000, 250000, 8 * 60);
        }
        goal.setDayStep(stepGoal);
        goal.setDayDistance((int) (distanceGoal * 1000 * 100));
        goal.setDayKcals(calGoal * 1000);
        DataManager.getInstance().saveGoal(goal);
    }

    /**
     * A blank name shows a tip and stops. Otherwise the untrimmed name is stored; uploadUserInfo
     * trims it later when it uploads.
     */
    public final void submitInfo() {
        if (nameEdit != null) {
            nameEdit.clearFocus();
        }
        if (StringUtils.isBlank(nameEdit.getText().toString())) {
            DialogManager.getInstance().showTipSimple(this, getString(R.string.login_userName_enterUserNameTip),
                    getString(R.string.dialog_OK));
            return;
        }
        user.setLastName(nameEdit.getText().toString());
        // Age is the difference of calendar years only, ignoring month and day. A birth year 16
        // below the current year triggers the prompt even if the birthday has not yet passed; 17
        // below does not.
        Date birthday = user.getBirthday();
        Calendar calendar = Calendar.getInstance();
        int year1 = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(birthday.getTime());
        int year2 = calendar.get(Calendar.YEAR);

        int year = Math.abs(year1 - year2);
        // Young users must confirm once. After OK, underAgeConfirmed stays true, so later
        // submissions skip the prompt and go straight to the network check and upload. Cancel only
        // closes the dialog and leaves the flag false.
        if (year <= 16 && !underAgeConfirmed) {
            DialogManager.getInstance().showTipDialog(this,
                    getString(R.string.userInit_under14Desc),
                    getString(R.string.dialog_cancel),
                    getString(R.string.dialog_OK));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onCancel() {
                    DialogManager.getInstance().dismissAll();
                }

                @Override
                public void onConfirm() {
                    DialogManager.getInstance().dismissAll();
                    underAgeConfirmed = true;
                    if (!NetworkManager.isNetworkAvailable(LoginSetUserInfoActivity.this)) {
                        showNetWorkErrorToast();
                    } else {
                        uploadUserInfo();
                    }
                }
            });
            return;
        }
        // When offline, showNetWorkErrorToast runs instead of uploadUserInfo, so neither saving
        // nor navigation happens.
        if (!NetworkManager.isNetworkAvailable(this)) {
            showNetWorkErrorToast();
        } else {
            uploadUserInfo();
        }

    }

    /**
     * Set once the under-age dialog is confirmed; nothing on this screen resets it.
     */
    public boolean underAgeConfirmed;

    /**
     * Posts a CloseEvent on the EventBus before signing out, so subscribers elsewhere get it
     * before this screen finishes.
     */
    private void onBackClicked(View view) {
        EventBus.getDefault().post(new CloseEvent());
        signOut();
    }

    /**
     * Renders every field from user and the stored goal. It also runs again after a unit change,
     * so every step must tolerate repeated calls.
     */
    public final void showUserInfo() {
        if (user != null) {
            // A nameless default user gets DEFAULT_USER_ID as first name. The name box still stays
            // empty, because it only shows the last name.
            if (TextUtils.isEmpty(user.getLastName()) && user.getUserId().equals(IntentKeys.DEFAULT_USER_ID)) {
                user.setFirstName(IntentKeys.DEFAULT_USER_ID);
            }
            if (!StringUtils.isBlank(user.getLastName())) {
                nameEdit.setText(user.getLastName());
            }


            genderText.setText(getString(user.getGender() ? R.string.user_male : R.string.user_female));
            // Guards formatDate against a null birthday, using the same fallback date as onCreate.
            if (user.getBirthday() == null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis("2000-01-01"));
                user.setBirthday(calendar.getTime());
            }
            ageText.setText(StringUtils.formatDate(this, user.getBirthday().getTime()));
            unitText.setText(getString(isMetric ? R.string.login_unit_metric : R.string.login_unit_imperial));
            refreshHeightWeight();
            loadIcon();
            // loadGoal must run before the goal labels below, because it fills stepGoal, calGoal
            // and distanceGoal from the stored goal. Each time this method runs, goal picks that
            // have not been saved are replaced by the stored values.
            loadGoal();

            stepGoalText.setText(String.valueOf(stepGoal) + " " + getString(R.string.unit_steps));
            calGoalText.setText(String.valueOf(calGoal) + " " + getString(R.string.unit_kcal));
            // getDistanceGoal snaps the distance to a half unit. It is then formatted with one
            // decimal, rounding down, and a literal 0 is appended, so 5.001 shows as 5.00.
            distanceGoalText.setText(StringUtils.formatDecimal(1, getDistanceGoal(distanceGoal), RoundType.ROUND_DOWN, "#,##0.0")
                    + "0 " + UnitConverter.getDistanceUnitName());
        }
    }

    /**
     * Reads the active goal into the screen fields, first creating and saving a default goal with
     * uploadTime 0 if none exists. Distance is converted back to km with three decimals; for
     * example, 500000 becomes 5.0. Calories are divided by 1000 with integer division; for
     * example, 250000 becomes 250.
     */
    public final void loadGoal() {
        Goal goal = DataManager.getInstance().findActiveGoal();
        if (goal == null) {
            goal = new Goal(DataManager.getInstance().getCurrentUserId(),
                    null, 1, 8000, 1260, 540, 0, 0, 0.0f, 0, 500000, 250000, 8 * 60);
            goal.setUploadTime(0);
            DataManager.getInstance().saveGoal(goal);
        }
        stepGoal = goal.getDayStep();
        calGoal = goal.getDayKcals() / 1000;
        distanceGoal = StringUtils.roundOrDefault(goal.getDayDistance() / 1000.0 / 100, 3, 0);
    }

    /**
     * A local cropped file wins over the remote URL while it still exists on disk. With no icon
     * URL at all, a gender-based default avatar is drawn instead.
     */
    public final void loadIcon() {
        if (!TextUtils.isEmpty(user.getIconUrl())) {
            String url = user.getIconUrl();
            if (user.getLocalIconUrl() != null && new File(user.getLocalIconUrl()).exists()) {
                url = user.getLocalIconUrl();
            }
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(url);
            // GifHelper prepares the request before the circle crop is applied. Both listener
            // methods return false, which lets Glide carry on with its normal handling of the
            // target.
            new GifHelper().applyRequest(this, requestBuilder)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .apply(options)
                    .into(iconImage);
        } else {
            AvatarLoader.loadHeadAvatar(user.getGender(), this, iconImage);
        }
    }

    /**
     * Writes the height and weight labels from user. The imperial branch splits the converted
     * totals: height into feet and inches (70 shows as 5 ft 10 in) and weight into stones and
     * pounds (154 shows as 11 st 0 lb).
     */
    public final void refreshHeightWeight() {
        String unitHeight;
        String unitWeight;
        if (!isMetric) {
            //英制
            unitHeight = getString(R.string.unit_in);
            unitWeight = getString(R.string.unit_lb);
        } else {
            //公制
            unitHeight = getString(R.string.unit_cm);
            unitWeight = getString(R.string.unit_kg);
        }


        if (isMetric) {
            //公制
            heightText.setText(((int) UnitConverter.convertToImperialRounded(user.getHeight(), 3)) + " " + unitHeight);
            // 0.011 is added before truncation, so a converted weight a hair below a whole number
            // still shows that number.
            weightText.setText(((int) StringUtils.roundOrDefault(UnitConverter.convertToImperialRounded(user.getWeight(), 4) + 0.011f, 1, 0)) + " " + unitWeight);
        } else {
            //英制(1英尺=12英寸，1斯通=6.35千克，1磅=0.45359237千克，1千克=2.205磅)
            int height = (int) UnitConverter.convertToImperialRounded(user.getHeight(), 3);
            int weight = (int) (UnitConverter.convertToImperialRounded(user.getWeight(), 4) + 0.011f);
            // 身高显示英尺和英寸
            heightText.setText(height / 12 + " " + getString(R.string.unit_ft) + " " + height % 12 + " " + getString(R.string.unit_in));
            //体重显示斯通和磅
            weightText.setText(weight / 14 + " " + getString(R.string.unit_st) + " " + weight % 14 + " " + getString(R.string.unit_lb));
        }

    }

    /**
     * Pushes the current profile to the server without waiting for the result; signOut uses it.
     * Both callbacks only log, so a failed sync goes unreported to the user. A blank name is sent
     * as an empty string, whereas uploadUserInfo sends the web id.
     */
    public final void syncUserInfo() {
        if (nameEdit.getText() != null && nameEdit.getText().toString() != null && !StringUtils.isBlank(nameEdit.getText().toString().trim())) {
            user.setLastName(nameEdit.getText().toString().trim());
        }
        // pwd holds this user's web id; when it is blank, nothing is sent.
        String pwd = DataManager.getInstance().getWebId(String.valueOf(user.getUserId()));
        if (!StringUtils.isBlank(pwd)) {
            String birthday = DateTimeUtils.formatMillis(user.getBirthday().getTime(), "yyyy-MM-dd");
            String newName = user.getLastName();
            //如果为空，传入空字符
            if (StringUtils.isBlank(newName)) {
                newName = "";
            }
            new UserUtils().updateUserInfoWithCountry(this, Integer.parseInt(pwd),
                    birthday, "", user.getGender() ? "1" : "2",
                    (int) user.getHeight(), user.getWeight(), newName, user.getRelation(), isMetric ? "2" : "1",
                    StringUtils.getCountryCode(this), new ApiCallbacks.ResponseCallback() {
                        @Override
                        public <T> void onSuccess(T response) {
                            Log.d(TAG, "setUser onSuccess: ");
                        }

                        @Override
                        public <T> void onFail(T bean) {
                            Log.d(TAG, "setUser onFail: ");

                        }
                    });
        }

    }

    /**
     * Copies the cropped image through FileCopier and starts the avatar upload for the current
     * user id. It then logs a userHeader_edit event carrying the file path.
     */
    public void saveHeaderImage(String filePath) {
        File file = new File(filePath);
        new FileCopier().saveImage(file, filePath);
        UserSessionManager.uploadAvatar(filePath, DataManager.getInstance().getCurrentUserId());
        Bundle bundle = new Bundle();
        bundle.putString("value", filePath);
        sendFirebase("userHeader_edit", bundle);
    }

    public void clickIcon(View view) {
        showIconPicker();
    }

    /**
     * Shows a male/female bottom picker preselected from the user's gender. A choice made through
     * onAllDaySelected updates the label and the user, then reloads the avatar, because the
     * default avatar depends on gender.
     */
    public void clickGander(View view) {
        if (nameEdit != null) {
            nameEdit.clearFocus();
        }
        DialogManager.getInstance().showBottomSelect(this, getString(R.string.user_male),
                getString(R.string.user_female), user.getGender(), true);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onRemindConfirm(boolean isLeft) {
                unitText.setText(getString(isLeft ? R.string.login_unit_metric : R.string.login_unit_imperial));
                user.setMetricUnit(isLeft ? 2 : 1);
                isMetric = user.getMetricUnit() != 1;
                buildWeightList();
                showUserInfo();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onAllDaySelected(boolean isLeft) {
                genderText.setText(getString(isLeft ? R.string.user_male : R.string.user_female));
                user.setGender(isLeft);
                DialogManager.getInstance().dismissAll();
                loadIcon();

            }

        });
    }

    public void clickAge(View view) {
        // Each picker first clears focus from the name box, so it stops being edited while a
        // dialog is open.
        if (nameEdit != null) {
            nameEdit.clearFocus();
        }
        showBirthdayPicker();
    }

    /**
     * Metric is the left option, preselected when the unit is not 1. Either callback stores 2 or 1
     * and rebuilds the weight list for the new unit before showUserInfo redraws everything. It
     * then closes the dialog.
     */
    public void clickUnit(View view) {
        if (nameEdit != null) {
            nameEdit.clearFocus();
        }
        DialogManager.getInstance().showBottomSelect(this, getString(R.string.login_unit_metric),
                getString(R.string.login_unit_imperial), user.getMetricUnit() != 1, true);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onRemindConfirm(boolean isLeft) {
                unitText.setText(getString(isLeft ? R.string.login_unit_metric : R.string.login_unit_imperial));
                user.setMetricUnit(isLeft ? 2 : 1);
                isMetric = user.getMetricUnit() != 1;
                buildWeightList();
                showUserInfo();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onAllDaySelected(boolean isLeft) {
                unitText.setText(getString(isLeft ? R.string.login_unit_metric : R.string.login_unit_imperial));
                user.setMetricUnit(isLeft ? 2 : 1);
                isMetric = user.getMetricUnit() != 1;
                buildWeightList();
                showUserInfo();
                DialogManager.getInstance().dismissAll();
            }

        });
    }

    public void clickHeight(View view) {
        if (nameEdit != null) {
            nameEdit.clearFocus();
        }
        // Metric uses one column of whole values. Imperial uses two columns: feet and inches for
        // height, stones and pounds for weight.
        if (isMetric) {
            showHeightPickerMetric();
        } else {
            showHeightPickerImperial();
        }
    }

    public void clickWeight(View view) {
        if (nameEdit != null) {
            nameEdit.clearFocus();
        }
        if (isMetric) {
            showWeightPickerMetric();
        } else {
            showWeightPickerImperial();
        }
    }

    public void clickStepGoal(View view) {
        if (nameEdit != null) {
            nameEdit.clearFocus();
        }
        showStepGoalPicker();
    }

    public void clickDistanceGoal(View view) {
        if (nameEdit != null) {
            nameEdit.clearFocus();
        }
        showDistanceGoalPicker();
    }

    public void clickCalGoal(View view) {
        if (nameEdit != null) {
            nameEdit.clearFocus();
        }
        showCalGoalPicker();
    }

    public void clickNext(View view) {
        submitInfo();
    }

    public void clickName(View view) {
    }

    public Uri photoUri;
    public File photoFile;

    /**
     * Routes by request code. Code 160 asks for image permission and opens the album. Any other
     * code asks for camera permission and launches the camera, writing to photoFile under request
     * code 161. A denied permission does nothing.
     */
    public void refreshImage(int code) {
        if (code == 160) {
            PermissionHelper.requestImagePermission(this, new PermissionHelper.ResultCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        ColorExtractor.openAlbum(LoginSetUserInfoActivity.this, 160);
                    }
                }
            });

        } else {
            PermissionHelper.requestCameraPermission(this, new PermissionHelper.ResultCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        // 调用相机拍照
                        photoUri = Uri.fromFile(photoFile);
                        // On Android 7.0 and later the URI is built by the FileProvider registered
                        // under the package name plus ".fileprovider".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //如果在Android7.0以上,使用FileProvider获取Uri
                            photoUri = FileProvider.getUriForFile(LoginSetUserInfoActivity.this, LoginSetUserInfoActivity.this.getPackageName() + ".fileprovider", photoFile);
                        }
                        ColorExtractor.openCamera(LoginSetUserInfoActivity.this, photoFile.getAbsolutePath(), 161);

                    }
                }
            });

        }

    }

    /**
     * Offers the album or the camera. Each callback turns the chosen side into request code 160 or
     * 161 for refreshImage after closing the dialog.
     */
    public final void showIconPicker() {
        DialogManager.getInstance().showBottomSelect(this, getString(R.string.user_edit_album),
                getString(R.string.user_edit_takePhoto), true, true);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onRemindConfirm(boolean isLeft) {
                refreshImage(isLeft ? 161 : 160);
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onAllDaySelected(boolean isLeft) {
                DialogManager.getInstance().dismissAll();
                // Logs the choice under the CONNECT log type before starting the image flow.
                LogManager.getInstance().record(LogDataType.CONNECT, "action_clickGallery", "showImageSelect " + isLeft);
                refreshImage(isLeft ? 160 : 161);

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 10001 opens the album directly. grantResults is not read here, and any exception
        // from opening the album is ignored.
        if (requestCode == 10001) {
            try {
                ColorExtractor.openAlbum(this, 160);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Starts CustomCropImgActivity with the crop size and source path in extras. Its result
     * returns to onActivityResult under requestCode (162 from this screen) and carries CROP_PATH.
     */
    public void goToCrop(File file, int width, int height, int requestCode) {

        Intent intent = new Intent(this, CustomCropImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CROP_HEIGHT", height);
        bundle.putInt("CROP_WIDTH", width);
        bundle.putString("CROP_FILE", file.toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    // Rounds the goal to a half unit, converted to miles when imperial units are shown
    public double getDistanceGoal(double dis) {
        if (UnitConverter.isImperial()) {
            // The imperial path converts km to miles first, adding 0.001 so a value sitting on a
            // boundary does not fall just under it.
            double disToMile = UnitConverter.convertToImperialRounded(dis + 0.001f, 7);
            // Snaps to a multiple of 0.5 plus 0.001, moving up one step when the remainder exceeds
            // 0.25. For example, 5.3 becomes 5.501 and 5.2 becomes 5.001. The extra 0.001 keeps
            // round-down formatting from dropping to the step below.
            int disInt = (int) (disToMile / 0.5);
            double newDis = disInt * 0.5 + 0.001;
            if (disToMile - newDis > 0.25) {
                newDis += 0.5;
            }
            return newDis;
        }
        int disInt = (int) (dis / 0.5);
        double newDis = disInt * 0.5 + 0.001;
        if (dis - newDis > 0.25) {
            newDis += 0.5;
        }
        return newDis;
    }

    /**
     * Opens the date dialog at the current birthday. Calendar months are 0-based, so the month is
     * shifted up by one for the dialog and back down when the selection is written.
     */
    public final void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(user.getBirthday().getTime());
        DialogManager.getInstance().showDateDialog(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 1900, false);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                // calendar.set changes only the date fields, so the stored birthday keeps the
                // current time of day.
                calendar.set(year, month - 1, day);
                user.setBirthday(calendar.getTime());
                ageText.setText(StringUtils.formatDate(LoginSetUserInfoActivity.this, user.getBirthday().getTime()));
            }
        });
    }

    /**
     * Two columns: feet 1–8 and inches 0–11. The starting rows come from the height in total
     * inches, each clamped into its list; for example, 70 gives feet row 4 (5 ft) and inches row
     * 10.
     */
    public final void showHeightPickerImperial() {
        List<String> feetValues = new ArrayList<>();
        List<String> inchesValues = new ArrayList<>();
        float height = user.getHeight();
        for (int i = 1; i <= 8; i++) {
            feetValues.add(String.valueOf(i));
        }
        for (int i = 0; i <= 11; i++) {
            inchesValues.add(String.valueOf(i));
        }
        int totalInches = (int) UnitConverter.convertToImperialRounded(height, 3);
        int defaultFeetIndex = (totalInches / 12) - 1;
        int defaultInchesPosition = totalInches % 12;
        if (defaultFeetIndex < 0) {
            defaultFeetIndex = 0;
        }
        if (defaultFeetIndex >= feetValues.size()) {
            defaultFeetIndex = feetValues.size() - 1;
        }
        if (defaultInchesPosition < 0) {
            defaultInchesPosition = 0;
        }
        if (defaultInchesPosition >= inchesValues.size()) {
            defaultInchesPosition = inchesValues.size() - 1;
        }
        heightIndex = defaultFeetIndex;
        DialogManager.getInstance().showDoubleUnit(LoginSetUserInfoActivity.this, feetValues, inchesValues, defaultFeetIndex, defaultInchesPosition, getString(R.string.unit_ft), getString(R.string.unit_in));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDoubleSelected(int leftIndex, int rightIndex) {
                // Confirm rebuilds total inches as (row + 1) × 12 + inches; rows 4 and 10 give 70.
                // It adds 0.001, converts to metric and stores the result as a float parsed from
                // its string form.
                user.setHeight(Float.parseFloat(""+UnitConverter.convertToMetric((leftIndex + 1) * 12 + rightIndex + 0.001f, 9)));
                refreshHeightWeight();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * Single-column height picker. Metric rows run from 30 to 230 (201 rows), so row = height −
     * 30; for example, 170 gives row 140. The other branch lists 15–94 in converted units.
     * heightIndex follows the wheel, and confirm applies the same offset in reverse.
     */
    public final void showHeightPickerMetric() {
        List<String> values = new ArrayList<>();
        float height = user.getHeight();
        int defaultIndex;
        if (isMetric) {
            //公制
            for (int i = 0; i <= 200; i++) {
                values.add(String.valueOf(i + 30));
            }
            defaultIndex = (int) height - 30;

            if (defaultIndex < 0) {
                defaultIndex = 0;
            }
            if (defaultIndex >= values.size()) {
                defaultIndex = values.size() - 1;
            }
            heightIndex = defaultIndex;

        } else {
            //英制
            for (int i = 0; i <= 79; i++) {
                values.add(String.valueOf(i + 15));
            }
            defaultIndex = (int) UnitConverter.convertToImperialRounded(height,3) - 15;

            if (defaultIndex < 0) {
                defaultIndex = 0;
            }
            if (defaultIndex >= values.size()) {
                defaultIndex = values.size() - 1;
            }
            heightIndex = defaultIndex;

        }

        DialogManager.getInstance().showBottomSingleUnit(LoginSetUserInfoActivity.this, values, defaultIndex, UnitConverter.getHeightUnitName());
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                if (isMetric) {
                    //公制
                    user.setHeight(heightIndex + 30);
                } else {
                    user.setHeight(Float.parseFloat(""+UnitConverter.convertToMetric(heightIndex + 15 + 0.001f, 9)));
                }
                refreshHeightWeight();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onPickerChanged(int position) {
                heightIndex = position;
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

        });
    }

    /**
     * Two columns: stones 1–61 and pounds 0–13. The weight in whole pounds seeds them; for
     * example, 154 gives stone row 10 (11 st) and pound row 0. Confirm stores ((row + 1) × 14 +
     * pounds) converted to metric.
     */
    public final void showWeightPickerImperial() {
        List<String> feetValues = new ArrayList<>();
        List<String> inchesValues = new ArrayList<>();
        for (int i = 1; i <= 61; i++) {
            feetValues.add(String.valueOf(i));
        }
        for (int i = 0; i <= 13; i++) {
            inchesValues.add(String.valueOf(i));
        }

        int totalpounds = (int) (UnitConverter.convertToImperialRounded(user.getWeight(), 4) + 0.011f);
        int defaultFeetIndex = (totalpounds / 14) - 1;
        int defaultInchesPosition = totalpounds % 14;

        if (defaultFeetIndex < 0) {
            defaultFeetIndex = 0;
        }
        if (defaultFeetIndex >= feetValues.size()) {
            defaultFeetIndex = feetValues.size() - 1;
        }
        if (defaultInchesPosition < 0) {
            defaultInchesPosition = 0;
        }
        if (defaultInchesPosition >= feetValues.size()) {
            defaultInchesPosition = feetValues.size() - 1;
        }
        DialogManager.getInstance().showDoubleUnit(LoginSetUserInfoActivity.this, feetValues, inchesValues, defaultFeetIndex, defaultInchesPosition, getString(R.string.unit_st), getString(R.string.unit_lb));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDoubleSelected(int leftIndex, int rightIndex) {
                user.setWeight(Float.parseFloat(""+UnitConverter.convertToMetric((leftIndex + 1) * 14 + rightIndex, 10)));
                refreshHeightWeight();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * Single-column weight picker over weightList. The starting row reverses buildWeightList:
     * metric row = kg − 10 (70 gives 60), imperial row = (kg × kgToLb − 22) / 0.5. Confirm maps
     * the row back to 10 + row kg, or to 22 + 0.5 × row lb converted to kg.
     */
    public final void showWeightPickerMetric() {
        int defaultIndex;
        weightValue = user.getWeight();
        if (!isMetric) {
            //英制
            defaultIndex = (int) ((weightValue * UnitConverter.kgToLb - 22f) / 0.5f);
        } else {
            defaultIndex = (int) (weightValue - 10f);
        }

        weightPickerIndex = defaultIndex;
        if (weightPickerIndex < 0) {
            weightPickerIndex = 0;
        }
        if (weightPickerIndex >= weightList.size()) {
            weightPickerIndex = weightList.size() - 1;
        }
        // selectedWeightIndex starts at the clamped row, so confirming without moving the wheel
        // writes back the row's value.
        selectedWeightIndex = weightPickerIndex;


        DialogManager.getInstance().showBottomSingleUnit(LoginSetUserInfoActivity.this, weightList, weightPickerIndex, UnitConverter.getWeightUnitName());
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                if (isMetric){
                    user.setWeight(selectedWeightIndex + 10);
                }else {
                    user.setWeight(Float.parseFloat(""+UnitConverter.convertToMetric((0.50f * selectedWeightIndex) + 22 + 0.001f, 10)));
                }

                refreshHeightWeight();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onPickerChanged(int position) {
                selectedWeightIndex = position;

            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

        });
    }

    /**
     * Distance goal picker in the display unit. tempDistanceGoal holds the pending value in km or
     * miles. Only onConfirm copies it into distanceGoal, converting miles back to km. Cancel
     * leaves distanceGoal unchanged.
     */
    public final void showDistanceGoalPicker() {
        if (isMetric) {
            tempDistanceGoal = distanceGoal; // in km
        } else {
            tempDistanceGoal = StringUtils.roundOrDefault(distanceGoal * UnitConverter.kmToMile, 3, 0);
        }

        List<String> values = new ArrayList<>();
        // Metric rows run from 3.0 to 10.0 km in 0.5 steps (15 rows); imperial rows run from 2.0
        // to 6.0 mi (9 rows). String.valueOf of a double gives one decimal here, so the appended 0
        // produces labels like 3.00.
        if (isMetric) {
            //公制
            for (int i = 0; i < 15; i++) {
                values.add(String.valueOf(i * 1.0f * 0.5 + 3.0) + "0");
            }
        } else {
            //英制
            for (int i = 0; i < 9; i++) {
                values.add(String.valueOf(i * 1.0f * 0.5 + 2.0) + "0");
            }
        }
        int defaultIndex = 0;
        // Starting row = (value + 0.01 − base) / 0.5, truncated. The 0.01 absorbs float error, so
        // 4.99999 km still lands on row 4, which is 5.0.
        if (isMetric) {
            //公制
            defaultIndex = (int) ((tempDistanceGoal + 0.01f - 3) / 0.5);
        } else {
            //英制

            defaultIndex = (int) ((tempDistanceGoal + 0.01f - 2) / 0.5);
        }
        if (defaultIndex < 0) {
            defaultIndex = 0;
        }

        DialogManager.getInstance().showBottomSingleUnit2(LoginSetUserInfoActivity.this, values, defaultIndex, getString(isMetric ? R.string.unit_km : R.string.unit_mi));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                distanceGoal = isMetric ? tempDistanceGoal : tempDistanceGoal * UnitConverter.mileToKm;
                distanceGoalText.setText(StringUtils.formatDecimal(1, getDistanceGoal(distanceGoal), RoundType.ROUND_DOWN, "#,##0.0") + "0 " + UnitConverter.getDistanceUnitName());
            }

            @Override
            public void onPickerChanged(int position) {
                if (isMetric) {
                    //公制
                    tempDistanceGoal = 3 + (position) * 0.5;
                } else {
                    //英制
                    tempDistanceGoal = 2 + (position) * 0.5;
                }

            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * 291 rows from 100 to 3000 kcal in steps of 10. The starting row is (calGoal − 100) / 10; for
     * example, 250 gives row 15. tempCalGoal follows the wheel and becomes calGoal only on
     * confirm.
     */
    public final void showCalGoalPicker() {
        tempCalGoal = calGoal;
        List<String> values = new ArrayList<>();
        for (int i = 0; i < 291; i++) {
            values.add(StringUtils.formatWithCommas(100 + 10 * i));
        }

        DialogManager.getInstance().showBottomSingleUnit2(LoginSetUserInfoActivity.this, values, (calGoal - 100) / 10, getString(R.string.unit_kcal));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                calGoal = tempCalGoal;
                calGoalText.setText(String.valueOf(calGoal) + " " + getString(R.string.unit_kcal));
            }

            @Override
            public void onPickerChanged(int position) {
                tempCalGoal = 100 + position * 10;
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

        });
    }

    /**
     * Pending picker values, set when a picker opens and by onPickerChanged. They are copied to
     * the real goals only on confirm.
     */
    public int tempCalGoal;
    public int tempStepGoal;
    public double tempDistanceGoal;

    /**
     * 160 rows from 500 to 80000 steps in steps of 500. The starting row is (stepGoal − 500) /
     * 500; for example, 8000 gives row 15.
     */
    public final void showStepGoalPicker() {
        tempStepGoal = stepGoal;
        List<String> values = new ArrayList<>();
        for (int i = 0; i < 160; i++) {
            values.add(String.valueOf(500 + 500 * i));
        }


        DialogManager.getInstance().showBottomSingleUnit2(LoginSetUserInfoActivity.this, values, (stepGoal - 500) / 500, getString(R.string.unit_steps));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                stepGoal = tempStepGoal;
                stepGoalText.setText(String.valueOf(stepGoal) + " " + getString(R.string.unit_steps));
            }

            @Override
            public void onPickerChanged(int position) {
                tempStepGoal = 500 + position * 500;
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });

    }

    /**
     * Resets progress to 0, saves the user and goal, and starts a background profile sync when a
     * user exists. It then refreshes BLE device info, blanks the stored current-user and rank
     * preferences, and drops the device settings. Finally it opens LoginChoiceActivity and
     * finishes this screen.
     */
    public final void signOut() {
        if (user != null) {
            user.setProgress(0);
            DataManager.getInstance().saveUser(user);
            saveGoal();
            syncUserInfo();
        }
        BleController.getInstance().refreshDeviceInfo();
        Log.d("trace", "SignOut: **");
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", "");
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", "");
        PrefsHelper.putString2(HitFitApplication.getInstance(), "USER_RANK_INFO2", "");
        DeviceSettingsManager.getInstance().setSettingEntity(null);
        startActivity(new Intent(this, LoginChoiceActivity.class));
        finish();
    }

    /**
     * Request codes: 161 is a camera capture, 160 an album pick, 162 a crop result, and 1001 a
     * gender result. Captures and picks both go to cropping under 162, and the crop result sets
     * the avatar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK continues. The photo is read from photoFile, the path handed to the
        // camera.
        if (requestCode == 161) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = wm.getDefaultDisplay().getWidth();
            int screenHeight = wm.getDefaultDisplay().getWidth();
            if (resultCode == Activity.RESULT_OK) {
                goToCrop(photoFile, screenWidth, screenHeight, 162);
            }
        } else if (requestCode == 160) {
            try {

                // Makes sure an img folder exists in the cache directory. A null result intent
                // returns early without cropping.
                File file = new File(this.getCacheDir(), "img");
                if (!file.exists()) {
                    file.mkdir();
                }
                if (data == null) {
                    return;
                }
                // ColorExtractor.getImagePath turns the picked URI into a file path. Any exception
                // on this path is printed, and cropping is skipped.
                String path = ColorExtractor.getImagePath(this, data.getData());
                File tempFile = new File(Uri.parse(path).getPath());

                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int screenWidth = wm.getDefaultDisplay().getWidth();
                int screenHeight = wm.getDefaultDisplay().getWidth();

                goToCrop(tempFile, screenWidth, screenHeight, 162);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 162 && data != null) {
            // The cropped path becomes both iconUrl and localIconUrl, so loadIcon prefers this
            // local file while it exists. Glide draws it through the application context with 40
            // dp rounded corners.
            String path = data.getStringExtra("CROP_PATH");
            saveHeaderImage(path);
            user.setIconUrl(path);

            user.setLocalIconUrl(path);
            DataManager.getInstance().saveUser(user);
            RequestOptions options =
                    RequestOptions.bitmapTransform(
                            new RoundedCorners(DisplayUtil.dp2px(40, HitFitApplication.getInstance())));
            Glide.with(HitFitApplication.getInstance())
                    .load(path)
                    .apply(options)
                    .into(iconImage);
        } else if (requestCode == 1001) {
            if (data != null) {
                // The gender comes from another screen and defaults to male when the extra is
                // missing. It is saved to the stored user looked up by id, not to the user field.
                boolean isMale = data.getBooleanExtra("data", true);
                genderText.setText(getString(isMale ? R.string.user_male : R.string.user_female));
                User tempUser = DataManager.getInstance().findUser(DataManager.getInstance().getStoredUserId());
                if (tempUser != null) {
                    tempUser.setGender(isMale);
                    DataManager.getInstance().saveUser(tempUser);
                }
            }
        }
    }
}

/*
 * Runs the screen that adds a new family member or edits an existing one under the signed-in
 * owner. Each tap opens a DialogManager or CommonDialog picker whose callback writes straight into
 * the shared `user` object and marks a slot in isSeted; isInputValid gates every save path. A
 * member without a user id is first created on the server through addFamily, whose success
 * callback continues through saveAndNext. saveAndNext reads clickType, which each prompt sets
 * beforehand, to either save and finish or save and open device scanning. The avatar goes from
 * gallery or camera to the crop activity to the uploader, and refreshIcon renders the result.
 */
package com.dorlebex.hitfitpro.main.side.family;

import app.log.CosFileUploader;
import app.log.LogHelper;
import app.log.UploadListener;
import logging.LogManager;
import app.util2.AvatarLoader;
import app.util2.ColorExtractor;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.UnitConverter;
import dialog.CommonDialog;
import api.ApiCallbacks;
import app.ble.BleController;
import app.data.DataManager;
import app.prefs.DisplayUtil;
import app.account.UserSessionManager;
import personal.FileCopier;

import com.dorlebex.hitfitpro.main.PermissionHelper;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingStore;
import com.dorlebex.wowmewear.R;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.common.cropimage.CustomCropImgActivity;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.common.scan.ScanFamilyActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.http.utils.user.entity.UserLoginData;
import com.dorlebex.http.utils.user.entity.UserLoginEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class AddFamilyActivity extends BaseActivity implements View.OnClickListener {
    public User user;
    public EditText nameInput;
    public TextView nameView;
    public TextView relationView, genderView, birthdayView, heightView, weightView;
    public ImageView backIcon, iconView, cameraIcon;
    public TextView titleView, saveView, bandDeviceView;
    public ConstraintLayout bandLayout, deviceLayout;
    public TextView bluetoothView, macView, firmwareView;
    public String userId;
    public List<String> relationOptions = new ArrayList<>();
    public List<String> genderOptions = new ArrayList<>();
    /**
     * relationIndex points into relationOptions and genderIndex into genderOptions, where 0 is
     * male and 1 is female; they start at son and female until a picker or loadUserData changes
     * them.
     */
    public int relationIndex = 0, genderIndex = 1;
    /**
     * These hold the picker's current position between onPickerChanged and onConfirm, because the
     * confirm callback receives no index of its own.
     */
    public int heightIndex, weightIndex;
    /**
     * Working copy of the relation chosen in the relation picker; it is written to `user` only on
     * confirm.
     */
    public String relation = "";
    /**
     * Only the most recent CommonDialog is kept here so its button handlers can dismiss it;
     * opening another dialog replaces the reference.
     */
    public Dialog dialog;
    private static final int REQUEST_CODE_ADD_DEVICE = 1002;
    /**
     * Selects what saveAndNext does after a save: 1 saves and finishes, 2 saves and opens device
     * scanning, and 0 (the initial value) does nothing. It must be set before addFamily is called,
     * because the create-success callback reads it later.
     */
    public int clickType = 0;
    /**
     * Read once in onCreate from UnitConverter.isImperial(); it picks the single-column pickers
     * over the stone/pound and feet/inch pickers and chooses how refreshUnitLabels formats values.
     */
    public boolean metric;
    /**
     * Slots are written by the gender (0), birthday (1), height (2) and weight (3) callbacks. A
     * new member starts with only gender unset, so gender must be picked before isInputValid
     * passes; loadUserData sets all four when editing.
     */
    public boolean[] isSeted = {false, true, true, true};

    /**
     * Set by loadUserData when the member already has a bound device; the back and save buttons
     * then skip the prompt to bind one.
     */
    public boolean deviceInfoLoaded;
    public Uri photoUri;
    /**
     * Built once when the activity is constructed, from the cache directory plus the current
     * milliseconds. The same File is then both the camera output path and the crop input in
     * onActivityResult.
     */
    public File tempPhotoFile = new File(HitFitApplication.getInstance().getCacheDir().getPath() + "/IMG_" + System.currentTimeMillis() + ".jpg");
    /**
     * True while the member has a bound device; the band button then unbinds instead of starting
     * the bind flow.
     */
    public boolean isBind;
    /**
     * Set only by the "later" choice of the bind-device prompt for a member not yet created, so a
     * failed addFamily also closes the screen; a success clears it.
     */
    public boolean needFinishActivity = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_add_family);
        HitFitApplication.getInstance().addActivity2(this);

        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));

        titleView = (TextView) findViewByIds(R.id.tv_title);
        nameView = (TextView) findViewByIds(R.id.tv_name_value);

        nameInput = (EditText) findViewByIds(R.id.et_name_value);
        relationView = (TextView) findViewByIds(R.id.tv_relation_value);
        genderView = (TextView) findViewByIds(R.id.tv_gender_value);
        birthdayView = (TextView) findViewByIds(R.id.tv_birthday_value);
        heightView = (TextView) findViewByIds(R.id.tv_height_value);
        weightView = (TextView) findViewByIds(R.id.tv_weight_value);
        bandDeviceView = (TextView) findViewByIds(R.id.tv_band_device);
        cameraIcon = (ImageView) findViewByIds(R.id.iv_camera);
        bluetoothView = (TextView) findViewByIds(R.id.tv_bluetooth_value);
        macView = (TextView) findViewByIds(R.id.tv_mac_value);
        firmwareView = (TextView) findViewByIds(R.id.tv_firmware_version_value);
        iconView = (ImageView) findViewByIds(R.id.iv_personal_icon);
        bandLayout = (ConstraintLayout) findViewByIds(R.id.layout_band);
        deviceLayout = (ConstraintLayout) findViewByIds(R.id.layout_device);

        saveView = (TextView) findViewByIds(R.id.tv_save);
        userId = getIntent().getStringExtra("user_id");
        saveView.setVisibility(View.VISIBLE);
        saveView.setText(getString(R.string.user_gender_save));

        backIcon.setOnClickListener(this);

        titleView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        saveView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));

        nameView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        relationView.setOnClickListener(this);
        genderView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        heightView.setOnClickListener(this);
        weightView.setOnClickListener(this);
        bandLayout.setOnClickListener(this);
        iconView.setOnClickListener(this);

        titleView.setText(getString(R.string.family_add_addFamilyTitle));
        // The name field is limited by ByteLengthFilter to 20 counted bytes rather than 20
        // characters.
        nameInput.setFilters(new InputFilter[]{new ByteLengthFilter(20)});
        metric = !UnitConverter.isImperial();

        //根据主题换色
        cameraIcon.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dp2px(this, 15f), 1, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        bandLayout.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dp2px(this, 22f), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        Drawable textCursorDrawable = SkinCompatResources.getDrawable(this, R.drawable.bg_edittext_textcursor);
        textCursorDrawable.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_color), PorterDuff.Mode.SRC_IN);
        // setTextCursorDrawable exists only from API 29, so older devices keep the default cursor
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            nameInput.setTextCursorDrawable(textCursorDrawable);
        }

        // initOptions must run before loadUserData and any picker, because the relation and gender
        // lists it fills are read by index.
        initOptions();
        loadUserData();
    }

    /**
     * Rewrites the height label (type 1), the weight label (type 2) or both (type 0) from the
     * stored `user` values, converted through UnitConverter.
     */
    public final void refreshUnitLabels(int type) {
        String heightUnit;
        String weightUnit;
        if (!metric) {
            heightUnit = getString(R.string.unit_in);
            weightUnit = getString(R.string.unit_lb);
        } else {
            heightUnit = getString(R.string.unit_cm);
            weightUnit = getString(R.string.unit_kg);
        }
        if (metric) {
            if ((type == 1) || (type == 0)) {
                heightView.setText(((int) UnitConverter.convertToImperialRounded(user.getHeight(), 3)) + " " + heightUnit);
            }
            if ((type == 2) || (type == 0)) {
                weightView.setText((int) FormatUtils.roundOrDefault(0.011f + UnitConverter.convertToImperialRounded(user.getWeight(), 4), 1, 0d) + " " + weightUnit);
            }
        } else {
            // In the imperial branch the converted height is treated as whole inches and split
            // into feet and inches. For example, 70 gives 70 / 12 = 5 ft and 70 % 12 = 10 in.
            int totalInches = (int) UnitConverter.convertToImperialRounded(user.getHeight(), 3);
            // The 0.011 offset lets a converted weight just below a whole pound, such as 153.995,
            // truncate to 154 instead of 153. The pounds are then shown as stones and pounds: 200
            // lb gives 200 / 14 = 14 st and 200 % 14 = 4 lb.
            int totalLbs = (int) (0.011f + UnitConverter.convertToImperialRounded(user.getWeight(), 4));
            if ((type == 1) || (type == 0)) {
                heightView.setText(totalInches / 12 + " " + getString(R.string.unit_ft) + " " + totalInches % 12 + " " + getString(R.string.unit_in));
            }
            if ((type == 2) || (type == 0)) {
                weightView.setText(totalLbs / 14 + " " + getString(R.string.unit_st) + " " + totalLbs % 14 + " " + getString(R.string.unit_lb));
            }
        }

    }

    /**
     * With clickType 0 neither branch runs and nothing is saved.
     */
    public final void saveAndNext() {//判断是否需要保存用户，并跳转到绑定手表页
        if (clickType == 2) {
            save();
            goToAddDevice();//跳到连接设备页
        } else if (clickType == 1) {
            save();
            finish();
        }
    }

    /**
     * Pushes the edited profile to the server only when both the member and the main user already
     * have server ids, since both ids are parsed as integers for the request. The response
     * callbacks are empty, so the local save made in save() stands whether or not this call
     * succeeds.
     */
    public final void updateMember() {
        User mUser = DataManager.getInstance().getMainUser();
        if (!FormatUtils.isBlank(user.getWebId()) && !FormatUtils.isBlank(mUser.getWebId())) {
            // A member without a last name is sent with its web id as the name.
            String name = user.getLastName();
            if (FormatUtils.isBlank(name)) {
                name = user.getWebId();
            }
            String birthday = DateTimeUtils.formatMillis(user.getBirthday().getTime(), "yyyy-MM-dd");
            // A metric unit of 1 is sent as "1"; any other value is sent as "2".
            int unit = user.getMetricUnit() != 1 ? 0 : 1;
            UserUtils userUtils = new UserUtils();
            userUtils.updateUserProfile(this, Integer.parseInt(user.getWebId()), birthday, user.getIconUrl(), user.getGender() ? "1" : "2", (int) user.getHeight(), user.getWeight(), name, Integer.parseInt(mUser.getWebId()), user.getRelation(), unit != 0 ? "1" : "2", new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onSuccess(T result) {

                }

                @Override
                public <T> void onFail(T result) {

                }
            });
        }
    }

    /**
     * Opens a date dialog at the member's birthday, or at 2000-01-01 when none is set yet, and on
     * selection stores the date and marks isSeted[1].
     */
    public final void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance();
        if (user != null && user.getBirthday() != null) {
            calendar.setTimeInMillis(user.getBirthday().getTime());
        } else {
            calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis("2000-01-01"));
        }
        // Calendar months are zero-based, so the month is shifted up by one for the dialog and
        // back down by one in the callback. For example, March is 2 in Calendar, 3 in the dialog,
        // and 2 again in selected.set.
        DialogManager.getInstance().showDateDialog(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), 0, 1900, false);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                isSeted[1] = true;
                Calendar selected = Calendar.getInstance();
                selected.set(year, month - 1, day);
                user.setBirthday(selected.getTime());
                birthdayView.setText(FormatUtils.formatDate(AddFamilyActivity.this, selected.getTimeInMillis()));
            }
        });
    }

    /**
     * Asks whether to bind a device before leaving. It is shown from the back button once the
     * input is valid but no device is bound; both answers save, and only "yes" continues to device
     * scanning.
     */
    public final void showBindDeviceTipDialog() {
        dialog = new CommonDialog.CommonDialogBuilder(this).setStyle(R.style.Dialog).setHeight(R.dimen.common_dialog_height)
                .setWidth(R.dimen.common_dialog_width).setCancelable(false).setLayout(R.layout.common_dialog)
                .setText(R.id.tv_tipMessageMain, getString(R.string.family_add_completeBandDeviceTip))
                .setText(R.id.tv_action, getString(R.string.family_later))
                .setBackground(R.id.tv_cancel, DrawableUtils.createShapeDrawable(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 22), 0,
                SkinCompatResources.getColor(this, R.color.theme_dialog_btn_bg), SkinCompatResources.getColor(this, R.color
                        .common_text_color_white))).setText(R.id.tv_cancel, getString(R.string.family_yes))
                .setOnClickListener(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickType = 1;
                if (user.getUserId() != null) {
                    saveAndNext();
                } else {
                    // Only this path sets needFinishActivity, so a failed create here also closes
                    // the screen, as "later" intends.
                    needFinishActivity = true;
                    addFamily();
                }

                if (dialog != null) {
                    dialog.dismiss();
                }


            }
        }).setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
            // The dismissal comes before the branch so the dialog is gone before the loading
            // dialog of addFamily appears.
            @Override
            public void onClick(View v) {

                if (dialog != null) {
                    dialog.dismiss();
                }
                clickType = 2;
                if (user.getUserId() != null) {
                    saveAndNext();
                } else {
                    addFamily();
                }
            }
        }).setOnClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).create();
        dialog.show();
    }

    /**
     * Shown when Save is tapped with valid input but no bound device. "later" saves and finishes
     * (clickType 1), while "yes" saves and opens device scanning (clickType 2); for a member
     * without a user id both go through addFamily first.
     */
    public final void showCompleteTipDialog() {
        dialog = new CommonDialog.CommonDialogBuilder(this).setStyle(R.style.Dialog).setHeight(R.dimen.common_dialog_height)
                .setWidth(R.dimen.common_dialog_width).setCancelable(false).setLayout(R.layout.common_dialog)
                .setText(R.id.tv_tipMessageMain, getString(R.string.family_main_completeTip))
                .setText(R.id.tv_action, getString(R.string.family_later))
                .setBackground(R.id.tv_cancel, DrawableUtils.createShapeDrawable(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 22), 0,
                SkinCompatResources.getColor(this, R.color.theme_dialog_btn_bg), SkinCompatResources.getColor(this, R.color
                        .common_text_color_white))).setText(R.id.tv_cancel, getString(R.string.family_yes))
                .setOnClickListener(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clickType = 1;
                if (user.getUserId() != null) {
                    saveAndNext();
                } else {
                    addFamily();
                }
            }
        }).setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clickType = 2;
                if (user.getUserId() != null) {
                    saveAndNext();
                } else {
                    addFamily();
                }
            }
        }).setOnClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }

    /**
     * Both callback variants apply the same update. The boolean is true for male; each stores the
     * gender, marks isSeted[0] and redraws the icon, since the default avatar depends on gender.
     */
    public final void showGenderPicker() {
        DialogManager.getInstance().showBottomSelect(this, getString(R.string.user_male), getString(R.string.user_female),
                user.getGender(), true);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onRemindConfirm(boolean male) {
                isSeted[0] = true;
                genderView.setText(getString(male ? R.string.user_male : R.string.user_female));
                user.setGender(male);
                DialogManager.getInstance().dismissAll();
                refreshIcon();
            }

            @Override
            public void onAllDaySelected(boolean male) {
                isSeted[0] = true;
                genderView.setText(getString(male ? R.string.user_male : R.string.user_female));
                user.setGender(male);
                DialogManager.getInstance().dismissAll();
                refreshIcon();
            }
        });
    }

    /**
     * Offers 1–8 feet and 0–11 inches; a height of 0 falls back to 170 as the starting value. The
     * choice is converted back to the stored unit and saved, and isSeted[2] is marked.
     */
    public final void showImperialHeightPicker() {
        List<String> feet = new ArrayList<>();
        List<String> inches = new ArrayList<>();

        float totalInches = user.getHeight() == 0 ? 170f : user.getHeight();
        for (int i = 1; i <= 8; i++) {
            feet.add(String.valueOf(i));
        }

        for (int i = 0; i <= 11; i++) {
            inches.add(String.valueOf(i));
        }

        // Feet index is feet minus one because the list starts at 1. For example, a conversion
        // yielding 67 gives feet index 67 / 12 - 1 = 4 (label "5") and inch index 67 % 12 = 7;
        // clampIndex keeps both inside their lists.
        int totalInchesPart = (int) UnitConverter.convertToImperialRounded(totalInches, 3);

        int defaultFeetIndex = clampIndex(feet, (totalInchesPart / 12) - 1);
        int defaultInchesIndex = clampIndex(inches, totalInchesPart % 12);
        heightIndex = defaultFeetIndex;
        DialogManager.getInstance().showDoubleUnit(this, feet, inches, defaultFeetIndex, defaultInchesIndex,
                getString(R.string.unit_ft), getString(R.string.unit_in));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onDoubleSelected(int feetIndex, int inchIndex) {
                isSeted[2] = true;
                // The selection is rebuilt as total inches, for example index 4 and 7 giving 5 *
                // 12 + 7 = 67. The 0.001 nudge, then the round trip through a String and
                // Float.parseFloat, store the converted result as a float.
                user.setHeight(Float.parseFloat(((UnitConverter.convertToMetric((feetIndex + 1) * 12 + inchIndex + 0.001f, 9) + ""))));
                refreshUnitLabels(1);
                DialogManager.getInstance().dismissAll();
            }
        });
    }


    /**
     * Single-column height picker. In metric it lists 30–230 cm, and in imperial 15–94 in; the
     * index is the value minus the list's first entry, clamped to the list bounds.
     */
    public final void showHeightPicker() {
        List<String> cm = new ArrayList<>();
        float heightCm = user.getHeight() == 0 ? 170 : user.getHeight();
        int currentHeightIndex;

        if (metric) {
            for (int i = 0; i <= 200; i++) {
                cm.add(String.valueOf(i + 30));
            }
            // For example, a stored 175 cm gives index 175 - 30 = 145, and confirming without
            // scrolling stores 145 + 30 = 175 again.
            currentHeightIndex = (int) heightCm - 30;
        } else {
            for (int i = 0; i <= 79; i++) {
                cm.add(String.valueOf(i + 15));
            }
            currentHeightIndex = (int) UnitConverter.convertToImperialRounded(heightCm, 3) - 15;
        }
        if (currentHeightIndex < 0) {
            currentHeightIndex = 0;
        }
        if (currentHeightIndex >= cm.size()) {
            currentHeightIndex = cm.size() - 1;
        }
        heightIndex = currentHeightIndex;
        // The callback below is registered after the picker is shown and replaces whatever
        // callback DialogManager held for the previous dialog.
        DialogManager.getInstance().showBottomSingleUnit(this, cm, currentHeightIndex, UnitConverter.getHeightUnitName());
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                // heightIndex is either the initial index or the last one reported by
                // onPickerChanged, so confirming without scrolling keeps the current height.
                if (metric) {
                    user.setHeight(heightIndex + 30);
                } else {
                    user.setHeight(Float.parseFloat(((UnitConverter.convertToMetric(heightIndex + 15 + 0.001f, 9) + ""))));
                }

                isSeted[2] = true;
                refreshUnitLabels(1);
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onPickerChanged(int index) {
                heightIndex = index;
            }
        });
    }


    /**
     * Offers album or camera as the avatar source. The two callback variants map their boolean
     * oppositely: true means camera in onRemindConfirm and album in onAllDaySelected.
     */
    public final void showImageSelect() {
        DialogManager.getInstance().showBottomSelect(this, getString(R.string.user_edit_album), getString(R.string.user_edit_takePhoto), true, true);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onRemindConfirm(boolean takePhoto) {
                refreshImage(takePhoto ? CROP_IMAGE_CAMERA : CROP_IMAGE_PHOTO);
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onAllDaySelected(boolean album) {
                DialogManager.getInstance().dismissAll();
                LogManager.getInstance().write(LogDataType.CONNECT, "action_clickGallery", "showImageSelect " + album);
                refreshImage(album ? CROP_IMAGE_PHOTO : CROP_IMAGE_CAMERA);
            }
        });
    }


    /**
     * Shown by the back button while input is incomplete. "continue" only closes the prompt, and
     * "back" finishes without saving anything.
     */
    public final void showBackTipDialog() {
        dialog = new CommonDialog.CommonDialogBuilder(this).setStyle(R.style.Dialog).setHeight(R.dimen.common_dialog_height)
                .setWidth(R.dimen.common_dialog_width).setCancelable(false).setLayout(R.layout.common_dialog)
                .setText(R.id.tv_tipMessageMain, getString(R.string.family_main_noCompleteBackTip))
                .setText(R.id.tv_action, getString(R.string.family_continue))
                .setBackground(R.id.tv_cancel, DrawableUtils.createShapeDrawable(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 22), 0,
                SkinCompatResources.getColor(this, R.color.theme_dialog_btn_bg), SkinCompatResources.getColor(this, R.color
                        .common_text_color_white))).setText(R.id.tv_cancel, getString(R.string.family_back))
                .setOnClickListener(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setOnClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).create();
        dialog.show();
    }

    /**
     * Shown by Save or the band button while input is incomplete. Confirm keeps editing; cancel
     * closes the screen without saving.
     */
    public final void showIncompleteTipDialog() {
        DialogManager.getInstance().showTipDialog(this, getString(R.string.family_add_noCompleteTip),
                getString(R.string.family_back), getString(R.string.family_continue));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
                finish();
            }
        });
    }

    /**
     * Preselects the member's current relation if it matches an option and otherwise the first
     * one. A blank relation, "default", or the empty relation that loadUserData sets for edits all
     * start at index 0.
     */
    public final void showRelationPicker() {
        int selectedIndex = 0;
        relation = user.getRelation();
        if (!FormatUtils.isBlank(relation)) {
            for (int i = 0; i < relationOptions.size(); i++) {
                if (relation.equals(relationOptions.get(i))) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        // relation and relationIndex are seeded here so that confirming without scrolling applies
        // the preselected option.
        relation = relationOptions.get(selectedIndex);
        relationIndex = selectedIndex;
        // Here the callback is registered before showBottomSingle is called, the reverse of the
        // other pickers.
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                user.setRelation(relation);
                relationView.setText(relation);
                // son, husband, grandson, grandfather and other are treated as male
                if (relationIndex == 0 || relationIndex == 3 || relationIndex == 4 || relationIndex == 6 || relationIndex == 8) {
                    genderIndex = 0;
                    user.setGender(true);
                } else {
                    genderIndex = 1;
                    user.setGender(false);
                }
                // Choosing a relation also counts as choosing a gender, so isSeted[0] is marked
                // and the gender label follows the relation; the avatar is not redrawn here.
                isSeted[0] = true;
                genderView.setText(genderOptions.get(genderIndex));
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onPickerChanged(int index) {
                relation = relationOptions.get(index);
                relationIndex = index;
            }
        });
        DialogManager.getInstance().showBottomSingle(this, relationOptions, selectedIndex);
    }

    /**
     * Offers 1–61 stones and 0–13 pounds, starting from 70 when no weight is stored. The choice is
     * stored back in the metric unit, and isSeted[3] is marked.
     */
    public final void showImperialWeightPicker() {
        float weightKg = user.getWeight() == 0 ? 70f : user.getWeight();
        int defaultFunIndex, defaultKgIndex;
        List<String> stList = new ArrayList<>();
        List<String> lbList = new ArrayList<>();

        for (int i = 1; i <= 61; i++) {
            stList.add(String.valueOf(i));
        }

        for (int i = 0; i <= 13; i++) {
            lbList.add(String.valueOf(i));
        }

        // For example, a conversion yielding 154 lb gives stone index 154 / 14 - 1 = 10 (label
        // "11") and pound index 154 % 14 = 0.
        int totalLbs = (int) (UnitConverter.convertToImperialRounded(weightKg, 4) + 0.011f);


        defaultFunIndex = clampIndex(stList, (totalLbs / 14) - 1);
        defaultKgIndex = clampIndex(stList, totalLbs % 14);

        DialogManager.getInstance().showDoubleUnit(this, stList, lbList, defaultFunIndex, defaultKgIndex,
                getString(R.string.unit_st), getString(R.string.unit_lb));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onDoubleSelected(int stoneIndex, int poundIndex) {
                isSeted[3] = true;
                // The selection is rebuilt as total pounds, for example index 10 and 0 giving 11 *
                // 14 + 0 = 154, then converted and parsed back to a float.
                user.setWeight(Float.parseFloat(((UnitConverter.convertToMetric((stoneIndex + 1) * 14 + poundIndex, 10) + ""))));
                refreshUnitLabels(2);
                DialogManager.getInstance().dismissAll();
            }
        });
    }



    /**
     * Single-column weight picker. In metric it lists 10–200 kg in whole steps; in imperial it
     * lists 22 lb upward in 0.5 lb steps. The starting index is clamped to the list bounds.
     */
    public final void showWeightPicker() {
        List<String> kg = new ArrayList<>();
        float weightKg = user.getWeight() == 0 ? 70f : user.getWeight();
        int currentIndex;
        if (metric) {
            for (float i = 0; i <= 190; i++) {
                kg.add(String.valueOf((int) FormatUtils.roundOrDefault(10 + i, 1, 0d)));
            }
            currentIndex = (int) (weightKg - 10);
        } else {
            // The step of 0.5 up to 836 produces 1673 entries, 22 through 858. Index n stands for
            // 22 + 0.5 * n pounds, which is what onConfirm converts back.
            for (float i = 0; i <= 836; i += 0.5f) {
                kg.add(String.valueOf(FormatUtils.roundOrDefault(22 + i, 1, 0d)));
            }
            // For example, a weight that converts to 154.3 lb gives (154.3 - 22) / 0.5 = 264.6,
            // truncated to index 264, which stands for 154 lb.
            currentIndex = (int) ((weightKg * UnitConverter.kgToLb - 22) / 0.5f);
        }

        if (currentIndex < 0) {
            currentIndex = 0;
        }
        if (currentIndex >= kg.size()) {
            currentIndex = kg.size() - 1;
        }
        weightIndex = currentIndex;
        DialogManager.getInstance().showBottomSingleUnit(this, kg, currentIndex, UnitConverter.getWeightUnitName());
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {

                isSeted[3] = true;
                if (metric) {
                    user.setWeight(weightIndex + 10);
                } else {
                    user.setWeight(Float.parseFloat(((UnitConverter.convertToMetric(22 + 0.5f * (weightIndex) + 0.001f, 10) + ""))));
                }
                refreshUnitLabels(2);
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onPickerChanged(int index) {
                weightIndex = index;
            }
        });
    }

    /**
     * 上传头像图片
     */
    public void uploadIcon(String filePath) {
        // The loading dialog stays up until a listener callback closes it. On success the remote
        // URL becomes iconUrl and the local path becomes localIconUrl.
        showLoadingDialog();
        File file = new File(filePath);
        new FileCopier().copy(file, filePath);
        CosFileUploader cosFileUploader = new CosFileUploader();
        cosFileUploader.uploadFile(file.getName(), file.getAbsolutePath(), this);
        // The listener is attached after uploadFile has been called; the callbacks below are the
        // only route by which the loading dialog is closed.
        cosFileUploader.setListener(new UploadListener() {
                    @Override
                    public void onUploadSuccess(String cosicon) {
                        dismissLoadDialog();
                        // A success with a blank URL only closes the loading dialog and leaves the
                        // icon fields unchanged.
                        if(!FormatUtils.isBlank(cosicon)) {
                            user.setIconUrl(cosicon);
                            user.setLocalIconUrl(filePath);
                            // UI work is posted through handler and skipped once activityRun is
                            // false, so a callback arriving after the screen has gone does not
                            // touch its views.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (activityRun) {
                                        refreshIcon();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onUploadFailure(String error) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (activityRun) {
                                    Toast.makeText(AddFamilyActivity.this, getString(R.string.dial_state_failure), Toast.LENGTH_SHORT).show();
                                    dismissLoadDialog();
                                }
                            }
                        });
                    }
                }
        );

    }

    /**
     * Creates the member on the server under the owner's web id. Every caller reaches it only
     * after isInputValid passes, which guarantees a non-null birthday for the formatting below. On
     * success it adopts the returned ids and continues through saveAndNext using the clickType the
     * caller set.
     */
    public void addFamily() {

        showLoadingDialog();
        String birthday = DateTimeUtils.formatMillis(user.getBirthday().getTime(), "yyyy-MM-dd");
        String account = DataManager.getInstance().getStoredUserId();
        String webId = DataManager.getInstance().getWebId(account + "");
        // Without an owner web id no request is made, and the same failure handling as a rejected
        // request runs.
        if(!FormatUtils.isBlank(webId)) {
            // The name is taken from the input field only when the member has none yet, because
            // save() overwrites it anyway.
            if (FormatUtils.isBlank(user.getLastName())) {
                if (nameInput.getText() != null) {
                    user.setLastName(nameInput.getText().toString().trim());
                }
                LogHelper.logDebug("jdoe", "addFamily: " + webId);
            }

            String iconUrl = user.getIconUrl();
            // When the authorization setting returns false, the member is created without an
            // avatar URL.
            if (!AuthorizationSettingStore.getInstance().getSettings().getNoticeBarAllowed()) {
                iconUrl = "";
            }

            UserUtils userUtils = new UserUtils();
            userUtils.addFamilyMember(this, 0, birthday, iconUrl, user.getGender() ? "1" : "2", (int) user.getHeight(), user.getWeight(), user.getLastName(), Integer.parseInt(webId), user.getRelation(), new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onSuccess(T entity) {
                    needFinishActivity = false;
                    dismissLoadDialog();
                    // The response is cast to UserLoginEntity. Its account becomes both the local
                    // user id and the account, and its id becomes the web id, so later edits and
                    // updateMember can address this member.
                    UserLoginEntity userLoginEntity = (UserLoginEntity) entity;
                    UserLoginData userLoginData = userLoginEntity.getData2();
                    user.setUserId(String.valueOf(userLoginData.getAccount()));
                    user.setAccount(String.valueOf(userLoginData.getAccount()));
                    userId = user.getUserId();
                    user.setWebId(String.valueOf(userLoginData.getId()));
                    user.setAccount(String.valueOf(userLoginData.getAccount()));
                    LogHelper.logDebug(TAG, "onSuccess: ");
                    saveAndNext();
                }

                @Override
                public <T> void onFail(T entity) {
                    LogHelper.logDebug(TAG, "onFail: ");
                    // needFinishActivity is checked and cleared here, so a failure from the
                    // "later" choice closes the screen while other failures leave the user on the
                    // form.
                    if (needFinishActivity) {
                        finish();
                        needFinishActivity = false;
                    }
                    Toast.makeText(AddFamilyActivity.this,getString(R.string.family_add_addMemberFail),Toast.LENGTH_SHORT).show();
                    dismissLoadDialog();
                }
            });
        }else {
            if (needFinishActivity) {
                finish();
                needFinishActivity = false;
            }
            Toast.makeText(AddFamilyActivity.this,getString(R.string.family_add_addMemberFail),Toast.LENGTH_SHORT).show();
            dismissLoadDialog();
        }
    }


    /**
     * With no avatar URL it draws the gender default. Otherwise it loads the URL into a circle
     * crop and falls back to the gender default if loading fails.
     */
    public final void refreshIcon() {
        if(TextUtils.isEmpty(user.getIconUrl())) {
            loadDefaultAvatar(user);
        } else {
            iconView.setBackgroundColor(getResources().getColor(R.color.translate));
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            Glide.with(this)
                    .load(user.getIconUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false here and below lets Glide continue its normal
                            // handling after the listener runs.
                            loadDefaultAvatar(user);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .apply(options)
                    .into(iconView);
        }
    }

    /**
     * Routes each tap. Save and the band button both require isInputValid; Back only chooses which
     * prompt to show. The picker launches are wrapped so an exception while building a dialog is
     * printed instead of propagating.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                if (!isInputValid()) {
                    showBackTipDialog();
                } else {
                    // With valid input and a bound device, Back finishes without calling save.
                    if (deviceInfoLoaded) {
                        finish();
                    } else {
                        showBindDeviceTipDialog();
                    }

                }

                break;

            case R.id.tv_relation_value:
                try {
                    showRelationPicker();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_gender_value:
                try {
                    showGenderPicker();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_birthday_value:
                try {
                    showBirthdayPicker();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_height_value:
                try {
                    if (metric) {
                        showHeightPicker();
                    } else {
                        showImperialHeightPicker();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.tv_weight_value:
                try {
                    if (metric) {
                        showWeightPicker();
                    } else {
                        showImperialWeightPicker();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // When a device is bound, the button unbinds every device for this member, asks the
            // BLE controller to refresh, and reloads the form so the label returns to "bind".
            case R.id.layout_band:
                if (isBind) {
                    isBind = false;
                    DataManager.getInstance().unbindDevices(user.getUserId());
                    BleController.getInstance().refreshDeviceInfo();
                    loadUserData();
                } else {
                    // Binding needs a stored member, so a new member is created first with
                    // clickType 2. The create callback then saves and opens device scanning.
                    if(!isInputValid()) {
                        showIncompleteTipDialog();
                    } else {
                        clickType = 2;
                        if(user.getUserId()==null){
                            addFamily();
                        } else {
                            saveAndNext();
                        }
                    }
                }
                break;
            case R.id.iv_personal_icon:
                showImageSelect();
                break;
            case R.id.tv_save:
                if(!isInputValid()) {
                    showIncompleteTipDialog();
                } else {
                    // Only with a bound device does Save store the member and close at once;
                    // otherwise the user is first asked whether to bind one.
                    if (deviceInfoLoaded) {
                        save();
                        finish();
                    } else {
                        showCompleteTipDialog();
                    }
                }
                break;

        }
    }

    /**
     * Request codes for the avatar flow: gallery pick, camera capture, and the crop activity's
     * result.
     */
    private static final int CROP_IMAGE_PHOTO = 160;
    private static final int CROP_IMAGE_CAMERA = 161;
    private static final int CROP_IMAGE = 162;

    /**
     * Handles three stages. Returning from device scanning either closes the screen or reloads it;
     * a gallery or camera result is sent to the crop activity; and a crop result is uploaded and
     * previewed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A "data" extra from the scan activity closes this screen; otherwise the form is reloaded
        // so a newly bound device shows up.
        if (requestCode == REQUEST_CODE_ADD_DEVICE) {
            if (data != null && data.getStringExtra("data") != null) {
                finish();
            } else {
                loadUserData();
            }
        } else if (requestCode == CROP_IMAGE_PHOTO) {
            try {
                // The cache "img" directory is created before the null-data check, so it exists
                // even when the pick is cancelled.
                File file = new File(getCacheDir(), "img");
                if (!file.exists()) {
                    file.mkdir();
                }
                if (data == null) {
                    return;
                }
                // The picked content URI is resolved to a file path through ColorExtractor, and
                // the screen width is passed as both crop width and crop height.
                Uri uri = Uri.parse(ColorExtractor.getPathFromUri(AddFamilyActivity.this, data.getData()));
                File shareImg = new File(uri.getPath());
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getWidth();
                goToCrop(shareImg, width, height, CROP_IMAGE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == CROP_IMAGE_CAMERA) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getWidth();
            // The camera stage checks RESULT_OK because the photo is read from tempPhotoFile
            // rather than from the returned Intent.
            if (resultCode == RESULT_OK) {
                goToCrop(tempPhotoFile, width, height, CROP_IMAGE);
            }
        } else if (requestCode == CROP_IMAGE) {
            if (data != null) {
                String path = data.getStringExtra("CROP_PATH");
                uploadIcon(path);
                // The cropped file is shown immediately with 40 dp rounded corners while the
                // upload runs; a successful upload later redraws it through refreshIcon as a
                // circle.
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(40, HitFitApplication.getInstance())));
                Glide.with(HitFitApplication.getInstance()).load(path).apply(options).into(iconView);
            }
        }
    }

    /**
     * Sends the image path and the requested crop size to CustomCropImgActivity. The crop code
     * passed in comes back as the request code in onActivityResult.
     */
    public void goToCrop(File bmpPath, int w, int h, int crop) {
        Intent intent = new Intent(AddFamilyActivity.this, CustomCropImgActivity.class);
        Bundle bd = new Bundle();
        bd.putInt("CROP_HEIGHT", h);
        bd.putInt("CROP_WIDTH", w);
        bd.putString("CROP_FILE", bmpPath.toString());
        intent.putExtras(bd);
        startActivityForResult(intent, crop);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 10001 opens the gallery without inspecting grantResults, and any exception
        // from opening it is ignored.
        if (requestCode == 10001) {
            try {
                ColorExtractor.openGallery(this, CROP_IMAGE_PHOTO);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Asks for the needed permission and, once it is granted, opens the gallery or the camera. The
     * result returns under the matching CROP_IMAGE_* code; a refused permission does nothing.
     */
    public void refreshImage(int requestCode) {
        if (requestCode == CROP_IMAGE_PHOTO) {

            PermissionHelper.requestImagePermission(this,new PermissionHelper.ResultCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            ColorExtractor.openGallery(AddFamilyActivity.this, CROP_IMAGE_PHOTO);
                        }
                    }
                });
        } else {
            PermissionHelper.requestCameraPermission(this, new PermissionHelper.ResultCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        photoUri = Uri.fromFile(tempPhotoFile);
                        if (Build.VERSION.SDK_INT >= 24) {
                            //兼容android7.0 使用共享文件的形式
                            photoUri = FileProvider.getUriForFile(AddFamilyActivity.this, getPackageName() + ".fileprovider", tempPhotoFile);
                        }
                        ColorExtractor.openCamera(AddFamilyActivity.this, tempPhotoFile.getAbsolutePath(), CROP_IMAGE_CAMERA);
                    }

                }
            });
        }
    }

    /**
     * Fills in the remaining local fields, stores the member through DataManager, and only then
     * pushes it to the server through updateMember.
     */
    public final void save() {

        // A member without a member id is assigned to the stored owner account id.
        if (user.getMemberId() == null) {
            String account = DataManager.getInstance().getStoredUserId();
            user.setMemberId(account);
        }
        if (nameInput.getText() != null) {
            user.setLastName(nameInput.getText().toString().trim());
        }
        user.setServer("OEM");
        DataManager.getInstance().saveUser(user);
        updateMember();


    }


    /**
     * 跳转添加设备页面
     */
    public final void goToAddDevice() {

        // The "member" extra carries the member's user id, which is set only after the member has
        // been stored or created.
        Intent intent = new Intent(this, ScanFamilyActivity.class);
        intent.putExtra("from", "family");
        intent.putExtra("member", user.getUserId());
        startActivityForResult(intent, REQUEST_CODE_ADD_DEVICE);
    }

    /**
     * Returns false for a blank name, a missing birthday, a zero height or weight, or any unset
     * isSeted slot. As a side effect, a blank relation is replaced with "default", so the relation
     * is never what blocks a save.
     */
    public final boolean isInputValid() {
        String name = nameInput.getText().toString();
        if (FormatUtils.isBlank(nameInput.getText().toString())) {
            return false;
        }
        if (FormatUtils.isBlank(user.getRelation())) {
            user.setRelation("default");
        }
        if (user.getBirthday() == null) {
            return false;
        }

        if (user.getHeight() == 0) {
            return false;
        }
        if (user.getWeight() == 0) {
            return false;
        }

        for (boolean isSet : isSeted) {
            if (isSet == false) {
                return false;
            }
        }
        return true;


    }

    /**
     * Pins an index into the list's range. For a list of 8, -1 becomes 0 and 9 becomes 7; for an
     * empty list the result is -1.
     */
    public final int clampIndex(List<String> list, int index) {
        if (index < 0) {
            index = 0;
        }
        return index >= list.size() ? list.size() - 1 : index;
    }


    /**
     * Fills `user` and the form. With a user_id extra it copies the stored member; otherwise it
     * prepares a blank member that inherits the main user's units. It is re-run after unbinding
     * and after device scanning, reusing the same `user` object.
     */
    public final void loadUserData() {
        // After addFamily succeeds, userId holds the new member's id, so later reloads take this
        // branch and read back what save() stored.
        if (userId != null) {
            if (user == null) {
                user = UserSessionManager.createBlankUser();
            }
            User mUser = DataManager.getInstance().findUserByAccount(userId);
            user.setUserId(mUser.getUserId());
            user.setWebId(mUser.getWebId());
            user.setLastName(mUser.getLastName());
            user.setBirthday(mUser.getBirthday());
            user.setGender(mUser.getGender());
            user.setMetricUnit(mUser.getMetricUnit());
            user.setHeight(mUser.getHeight());
            user.setWeight(mUser.getWeight());
            user.setAccount(mUser.getAccount());
            user.setTempUnit(mUser.getTempUnit());
            // The relation is cleared rather than copied, so the relation picker starts at the
            // first option when editing.
            user.setRelation("");
            user.setMemberId(mUser.getMemberId());
            user.setIconUrl(mUser.getIconUrl());
            // An existing member already has every value, so all four flags count as set.
            isSeted = new boolean[]{true, true, true, true};
        } else {
            // A brand-new member defaults to male, and genderIndex follows from that below.
            if (user == null) {
                user = UserSessionManager.createBlankUser();
                user.setGender(true);
            }
            User mUser = DataManager.getInstance().getMainUser();
            if (mUser != null) {
                user.setTempUnit(mUser.getTempUnit());
                user.setMetricUnit(mUser.getMetricUnit());
            }
        }

        // Device state is reset to "bind" before the lookup, so after an unbind the label switches
        // back.
        genderIndex = user.getGender() ? 0 : 1;
        refreshIcon();
        deviceLayout.setVisibility(View.GONE);
        bandDeviceView.setText(getString(R.string.family_add_bandDevice));

        if (!FormatUtils.isBlank(user.getUserId())) {
            // When a device is found, its name, id and firmware fill the labels, and the band
            // button becomes an unbind button.
            Device boundDevice = DataManager.getInstance().findBoundDevice(user.getUserId());
            if (boundDevice != null) {
                deviceInfoLoaded = true;
                bluetoothView.setText(boundDevice.getDeviceName());
                macView.setText(boundDevice.getDeviceId());
                firmwareView.setText(boundDevice.getFirmwareVersion());
                deviceLayout.setVisibility(View.GONE);
                bandDeviceView.setText(getString(R.string.family_unboundBtn));
                isBind = true;
            }

            if (!FormatUtils.isBlank(user.getLastName())) {
                nameInput.setText(user.getLastName());
            }
            if (!FormatUtils.isBlank(user.getRelation())) {
                relationView.setText(user.getRelation());
            }
            // This needs a non-null birthday, which holds for a member that has a user id here.
            birthdayView.setText(FormatUtils.formatDate(this, user.getBirthday().getTime()));
            refreshUnitLabels(0);
            genderView.setText(getString(user.getGender() ? R.string.family_add_male : R.string.family_add_female));
        }

    }

    /**
     * Limits the name by a byte estimate instead of characters, so 20 ASCII letters or 6 other
     * characters fit.
     */
    public class ByteLengthFilter implements InputFilter {
        public final int maxLength;

        public ByteLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        // Counts characters above U+0080 as 3 bytes and cuts input that exceeds maxLength
        @Override
        public CharSequence filter(CharSequence source,
                                   int start, int end, Spanned dest, int dstart, int dend) {
            int byteLen = 0;
            int i;
            // First sums the existing text. If it already exceeds the limit, the first i - 1
            // existing characters are returned as the replacement for the insertion.
            for (i = 0; byteLen <= maxLength && i < dest.length(); i++) {
                byteLen += dest.charAt(i) <= 0x0080 ? 1 : 3;
            }
            if (byteLen > maxLength) {
                return dest.subSequence(0, i - 1);
            }

            int j;
            // Then the incoming characters are added until the limit is passed. For example, with
            // "abc" (3) and seven CJK characters (3 each), the total reaches 21 on the sixth, so 5
            // are kept for a total of 18.
            for (j = 0; byteLen <= maxLength && j < source.length(); j++) {
                byteLen += source.charAt(j) <= 0x0080 ? 1 : 3;
            }
            // An empty source, as in a deletion, returns an empty sequence, so deletions always
            // pass.
            return source.subSequence(0, byteLen > maxLength ? j - 1 : j);
        }
    }

    /**
     * Chooses the built-in avatar from the member's gender; a null user leaves the icon unchanged.
     */
    public final void loadDefaultAvatar(User user) {

        if (user != null) {
            AvatarLoader.loadHeadAvatar(user.getGender(), this, iconView);
        }
    }

    /**
     * The order of relationOptions fixes which indexes the relation picker treats as male. The
     * order of genderOptions makes index 0 male and index 1 female, matching genderIndex.
     */
    public final void initOptions() {
        relationOptions.add(getString(R.string.family_add_son));
        relationOptions.add(getString(R.string.family_add_daughter));
        relationOptions.add(getString(R.string.family_add_wife));
        relationOptions.add(getString(R.string.family_add_husband));
        relationOptions.add(getString(R.string.family_add_grandson));
        relationOptions.add(getString(R.string.family_add_granddaughter));
        relationOptions.add(getString(R.string.family_add_grandfather));
        relationOptions.add(getString(R.string.family_add_grandmother));
        relationOptions.add(getString(R.string.family_add_other));

        genderOptions.add(getString(R.string.family_add_male));
        genderOptions.add(getString(R.string.family_add_female));
    }


}

/*
 * Shows the current user's profile and lets the user edit it: name, gender, birthday, height,
 * weight and avatar. It also carries account actions: sign-out, account deletion and a Google Fit
 * switch. onCreate binds views and listeners, and onResume loads the User from DataManager and
 * fills the views through refreshUserInfo, so every later edit works on that one shared
 * currentUser object. Picker dialogs change currentUser in memory and redraw through
 * updateHeightWeightText. Gender and avatar are saved at once; the other fields reach local
 * storage and the server only in saveAndExit. Avatar changes pass from the gallery (160) or camera
 * (161) through a crop screen (162), whose output file is uploaded, stored and shown.
 */
package com.dorlebex.hitfitpro.main.side.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.OnSuccessListener;
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.common.cropimage.CustomCropImgActivity;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.guide.LoginChoiceActivity;
import com.dorlebex.hitfitpro.main.PermissionHelper;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.temperature.SettingTempActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.unit.SettingUnitActivity;
import com.dorlebex.hitfitpro.main.side.goal.GoalsSettingActivity;
import com.dorlebex.hitfitpro.main.side.setting.AccountSecurityActivity;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingStore;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.wowmewear.R;

import personal.FileCopier;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.entity.Progress;

import app.util2.AvatarLoader;
import app.util2.ColorExtractor;
import app.util2.DateTimeUtils;
import app.util2.DialogManager;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import util.StringUtils;
import app.util2.UnitConverter;

import app.log.LogHelper;
import app.ble.BleController;
import app.manager.DeviceSettingsManager;
import app.config2.ServerConfigManager;
import app.data.DataManager;
import app.account.UserSessionManager;
import app.prefs.DisplayUtil;
import app.prefs.PrefsHelper;
import app.device.battery.BleAppInfoManager;
import app.policy.PolicyManager;
import logging.LogManager;
import org.greenrobot.eventbus.EventBus;
import app.event.CloseEvent;
import constants.IntentKeys;
import api.ApiCallbacks;

import skin.support.content.res.SkinCompatResources;

/**
 * Implements View.OnClickListener itself, so every row registered in onCreate is handled by the
 * single onClick switch on the view id.
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backIcon;
    private EditText nameInput;
    private TextView userIdView;
    private ImageView avatarView;
    private TextView genderView;
    private TextView ageView;
    private TextView weightView;
    private TextView heightView;
    private ImageView rightIcon;
    private ConstraintLayout genderLayout;
    private ConstraintLayout nameLayout;
    private ConstraintLayout ageLayout;
    private ConstraintLayout heightLayout;
    private ConstraintLayout weightLayout;
    private ConstraintLayout googleLayout;
    private ConstraintLayout connectLayout;
    private CustomSwitchButton googleSwitch;
    private ConstraintLayout goalLayout;
    private ConstraintLayout tempLayout;
    private ConstraintLayout unitLayout;
    private ConstraintLayout securityLayout;
    private ConstraintLayout signOutLayout;
    private ConstraintLayout deleteLayout;
    /**
     * Cache-directory file the camera writes into for request 161; it gets a timestamped name once
     * per onCreate, and its path is later handed to the crop screen.
     */
    private File tempFile;
    /**
     * Rebuilt each time camera permission is granted in refreshImage, as a file URI or, on newer
     * devices, a FileProvider content URI for tempFile.
     */
    private Uri tempImageUri;
    private ImageView cameraIcon;
    /**
     * Set by any change to nameInput, including the setText done by refreshUserInfo; saveAndExit
     * reads it to decide whether to send the name-edit event.
     */
    private boolean nameChanged;
    /**
     * Set by signOut; once true, saveAndExit skips writing the profile.
     */
    private boolean signingOut;

    // 当前用户
    private User currentUser;

    /**
     * Height picker position shared between the height dialogs and their callbacks: set to the
     * start position when a dialog opens, overwritten on scroll, and turned back into a height on
     * confirm.
     */
    private int heightIndex;
    /**
     * Weight picker position for the metric weight dialog, kept in step with scrolling by
     * onPickerChanged and turned into kilograms by onConfirm.
     */
    private int weightIndex;

    /**
     * The user's weight in kilograms, captured when the metric weight picker opens and used only
     * to find its starting index.
     */
    private float currentWeight = 0;

    // 当前的测量单位（公制或英制）
    private boolean isMetric;

    // 资源注册和启动相关变量
    private ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result != null && result.getData() != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();
            }
        }
    });

    /**
     * Binds every view, applies skin colours to the toolbar, wires the click listeners and sets up
     * the Google Fit switch. The user's values are not shown yet; onResume, which runs after this,
     * loads currentUser and fills the fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_personal_info);
        // 初始化视图组件，通过ID查找视图
        titleView = (TextView) findViewByIds(R.id.tv_title);
        cameraIcon = (ImageView) findViewByIds(R.id.iv_camera);
        userIdView = (TextView) findViewByIds(R.id.tv_user_id);
        nameInput = (EditText) findViewByIds(R.id.tv_name_value);
        // setTextCursorDrawable exists only from API 29, so older devices keep the default cursor.
        if (Build.VERSION.SDK_INT>=29){
            nameInput.setTextCursorDrawable(SkinCompatResources.getDrawable(this, R.drawable.bg_edittext_textcursor));
        }
        genderView = (TextView) findViewByIds(R.id.tv_gender_value);
        ageView = (TextView) findViewByIds(R.id.tv_age_value);
        heightView = (TextView) findViewByIds(R.id.tv_height_value);
        weightView = (TextView) findViewByIds(R.id.tv_weight_value);
        avatarView = (ImageView) findViewByIds(R.id.iv_personal_icon);
        // 设置返回图标颜色
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.nav_text_color));
        // 初始化右侧图标并设置颜色
        rightIcon = (ImageView) findViewByIds(R.id.iv_right);
        // The toolbar's right icon becomes a sign-out button; its click handler, set near the end
        // of onCreate, opens showSignOutDialog.
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageDrawable(getDrawable(R.drawable.icon_sign_out));
        rightIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.nav_click_color));
        // 设置标题的文本颜色
        titleView.setTextColor(SkinCompatResources.getColor(this,R.color.nav_text_color));
        // 初始化各个功能布局，查找对应的ConstraintLayout
        genderLayout = (ConstraintLayout) findViewByIds(R.id.layout_personal_gender);
        nameLayout = (ConstraintLayout) findViewByIds(R.id.layout_personal_name);
        ageLayout = (ConstraintLayout) findViewByIds(R.id.layout_personal_age);
        heightLayout = (ConstraintLayout) findViewByIds(R.id.layout_personal_height);
        weightLayout = (ConstraintLayout) findViewByIds(R.id.layout_personal_Weight);
        googleLayout = (ConstraintLayout) findViewByIds(R.id.layout_account_google);
        goalLayout = (ConstraintLayout) findViewByIds(R.id.layout_account_goal);
        tempLayout = (ConstraintLayout) findViewByIds(R.id.layout_account_temp);
        unitLayout = (ConstraintLayout) findViewByIds(R.id.layout_account_unit);
        securityLayout = (ConstraintLayout) findViewByIds(R.id.layout_account_security);
        signOutLayout = (ConstraintLayout) findViewByIds(R.id.layout_account_signout);
        // The in-page sign-out row starts hidden, leaving the toolbar icon as the way to sign out
        // from this screen.
        signOutLayout.setVisibility(View.GONE);
        deleteLayout = (ConstraintLayout) findViewByIds(R.id.layout_account_delete);
        connectLayout = (ConstraintLayout) findViewByIds(R.id.layout_account_connect);
        googleSwitch = (CustomSwitchButton) findViewByIds(R.id.switch_btn_google);

        // 设置点击事件监听
        connectLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        goalLayout.setOnClickListener(this);
        tempLayout.setOnClickListener(this);
        unitLayout.setOnClickListener(this);
        securityLayout.setOnClickListener(this);
        signOutLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);

        // 隐藏账号安全布局
        securityLayout.setVisibility(View.GONE);

        // 返回键点击事件
        backIcon.setOnClickListener(this);

        // 设置标题文本为"编辑个人资料"
        titleView.setText(R.string.user_edit_title);

        // 初始化拍照用的临时文件
        tempFile = new File(getCacheDir().getPath() + "/IMG_" + System.currentTimeMillis() + ".jpg");

        // 设置主题背景
        applyThemeBackgrounds();

        // Read here and again in each onResume, so a unit changed in SettingUnitActivity, opened
        // from this screen, is picked up on return.
        isMetric = !UnitConverter.isImperial(); // 获取当前测量单位

        // 初始化页面数据
        initExtras();

        // 根据应用ID决定是否显示Google布局
        if(ServerConfigManager.getInstance().getAppId() == 10){
            // For app id 10 the Google Fit row is always shown; for any other id it follows
            // BleAppInfoManager.isGoogleFitEnabled.
            googleLayout.setVisibility(View.VISIBLE);
        }else{
            boolean isGoogleFit = BleAppInfoManager.getInstance().isGoogleFitEnabled(this);
            googleLayout.setVisibility(isGoogleFit ? View.VISIBLE : View.GONE);
        }

        // The switch reflects the GOOGLE_FIT preference, not the live Google permission;
        // onActivityResult clears the preference when the request with code 101 ends without
        // access.
        boolean isGoogleFit = PrefsHelper.getBoolean2(HitFitApplication.getInstance(), "GOOGLE_FIT", false);
        // Set before the listener is attached, so restoring the saved state does not start the
        // permission request or the revoke flow.
        googleSwitch.setChecked(isGoogleFit);
        googleSwitch.setOnCheckedChangeListener(new CustomSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomSwitchButton button, boolean isOpen) {
                // The preference is written before the outcome is known. Turning the switch on
                // stores true even if the user then declines, until onActivityResult for code 101
                // resets it.
                PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "GOOGLE_FIT", isOpen);
                if (isOpen){
                    // Asks for write access to step count, calories and distance;
                    // hasGoogleFitPermission builds the same set, so both lists must change
                    // together or the check will never match what was requested.
                    FitnessOptions fitnessOptions =
                            FitnessOptions.builder()
                                    .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                                    .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
                                    .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
                                    .build();
                    GoogleSignInAccount gsa = GoogleSignIn.getAccountForExtension(PersonalInfoActivity.this, fitnessOptions);
                    // Asks only when the account lacks these scopes; the answer comes back to
                    // onActivityResult with request code 101.
                    if (!hasGoogleFitPermission()) {
                        GoogleSignIn.requestPermissions(
                                PersonalInfoActivity.this,
                                101,
                                gsa,
                                fitnessOptions);
                    }
                }else {
                    // Turning the switch off disables Fit for the last signed-in account and then
                    // revokes access, whether the disable succeeds or fails. With no signed-in
                    // account only the preference changes.
                    GoogleSignInAccount gsAccount = GoogleSignIn.getLastSignedInAccount(PersonalInfoActivity.this);
                    if (gsAccount != null) {
                        Fitness.getConfigClient(PersonalInfoActivity.this, gsAccount).disableFit().addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                revokeAccessGoogleAccount();
                            }
                        }).addOnFailureListener(e -> {
                            revokeAccessGoogleAccount();
                            Log.w(TAG, "There was an error disabling Google Fit", e);
                        });
                    }
                }
            }
        });
        rightIcon.setOnClickListener(view -> showSignOutDialog(view));
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires for every change, including the setText in refreshUserInfo, so reloading
                // the profile also marks the name as changed.
                nameChanged = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * For request code 10001 it opens the gallery with request code 160, whose result arrives in
     * onActivityResult; any exception from launching it is swallowed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10001) {
            try {
                // 160: 从相册选择头像
                ColorExtractor.openGallery(PersonalInfoActivity.this, 160);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reloads currentUser each time the screen becomes visible, so values changed elsewhere are
     * redrawn. When DataManager returns no user, the views keep what they showed and the field
     * rows in onClick return early.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 判断当前系统使用的是公制还是英制单位，并存储值
        isMetric = !UnitConverter.isImperial(); // 获取当前测量单位
        currentUser = DataManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            // 加载页面的初始化数据
            initExtras();
            refreshUserInfo();
        }
        // The connect row is always hidden here, whatever the layout declares.
        connectLayout.setVisibility(View.GONE);
        // For a user with a memberId, the delete and sign-out rows are hidden.
        if (currentUser != null && !StringUtils.isBlank(currentUser.getMemberId())) {
            deleteLayout.setVisibility(View.GONE);
            signOutLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on request code: 101 is the Google Fit permission request, 1001 brings back a
     * gender choice, and 160, 161 and 162 form the avatar chain of pick, crop and save. Only the
     * camera branch checks resultCode; the others act on any result that carries data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 101) {
            Log.d(TAG, "onActivityResult: ");
            // When the request was declined or failed, the saved toggle goes back to false, so
            // later launches show the switch off.
            if (!hasGoogleFitPermission()) {
                PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "GOOGLE_FIT", false);
            }
        }

        // 160: 相册, 161: 相机, 162: 裁剪
        if (requestCode == 1001) {
            if (data != null) {
                // The gender comes back as a boolean extra, true for male, and defaults to male
                // when the extra is absent. It is saved on the user looked up by the stored id.
                boolean gender = data.getBooleanExtra("data", true);
                genderView.setText(getString(gender?R.string.user_male:R.string.user_female));
                User user = DataManager.getInstance().findUser(DataManager.getInstance().getStoredUserId());
                if (user!=null){
                    user.setGender(gender);
                    DataManager.getInstance().saveUser(user);
                }
            }
        }else if (requestCode == 160) {
            try {
                // The img directory under the cache is created before the null check, so it exists
                // even when the gallery is cancelled.
                File tempImg = new File(this.getCacheDir(), "img");
                if (!tempImg.exists()) {
                    tempImg.mkdir();
                }
                if (data == null) {
                    return;
                }

                // Resolves the picked content URI to a file path and wraps it in a File for the
                // crop screen; any failure along the way is caught and only printed.
                String filepath = ColorExtractor.getPathFromUri(this, data.getData());
                Uri sourceUri = Uri.parse(filepath);
                File sourceFile = new File(sourceUri.getPath());
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // Both crop limits passed to goToCrop are taken from the display width.
                int maxWidth = wm.getDefaultDisplay().getWidth();
                int maxHeight = wm.getDefaultDisplay().getWidth();
                goToCrop(sourceFile, maxWidth, maxHeight, 162);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 161) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            int maxWidth = wm.getDefaultDisplay().getWidth();
            int maxHeight = wm.getDefaultDisplay().getWidth();
            // Only a successful capture is sent to cropping.
            if (resultCode == RESULT_OK)

            {
                goToCrop(tempFile, maxWidth, maxHeight, 162);
            }
        } else if (requestCode == 162) {

            if (data == null) {
                return;
            }
            // CROP_PATH holds the cropped image written by CustomCropImgActivity. It is uploaded,
            // then stored as both icon URL and local icon URL, so loadAvatar uses this local file
            // while it exists.
            String filePath = data.getStringExtra("CROP_PATH");
            uploadHeader(filePath);
            currentUser.setIconUrl(filePath);
            currentUser.setLocalIconUrl(filePath);
            // Saved at once, unlike name, height and weight, which wait for saveAndExit.
            DataManager.getInstance().saveUser(currentUser);

            // Drawn here with 40dp rounded corners. onResume follows onActivityResult when
            // returning from the crop screen, and its loadAvatar draws the same file with a circle
            // crop.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(40, HitFitApplication.getInstance())));
            Glide.with(HitFitApplication.getInstance()).load(filePath)
                    .apply(requestOptions)
                    .into(avatarView);
        }
    }

    /**
     * super.onBackPressed starts finishing the activity first; saveAndExit still runs on this
     * instance and writes the edited currentUser.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveAndExit();
    }

    /**
     * Shared by the back key and the back icon. It pushes the profile to the server, saves it
     * locally, sends a name-edit event when nameChanged is set and posts a Progress event on
     * EventBus. Does nothing once signOut has set signingOut.
     */
    private void saveAndExit() {
        if (!signingOut) {
            Log.d("TAG 网", "backSave: ");
            saveUserToServer();
            DataManager.getInstance().saveUser(currentUser);

            // Runs after saveUserToServer has copied the input text into currentUser, so
            // getLastName here returns the name as typed.
            if (nameChanged) {
                Bundle bundle = new Bundle();
                bundle.putString("value", currentUser.getLastName());
                sendFirebase("userName_edit", bundle);
            }
            EventBus.getDefault().post(new Progress());
        }
    }

    /**
     * Rows that edit a profile field return early when currentUser is null, because each picker
     * reads its starting value from it. Navigation rows open their screens whether or not a user
     * is loaded.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_personal_icon:
                // 处理点击事件，比如显示头像选择器
                showAvatarPicker();
                break;
            case R.id.layout_personal_gender:
                if (currentUser == null) return;

                clickGander();
                break;
            case R.id.layout_personal_age:
                if (currentUser == null) return;

                showBirthdayPicker();
                break;

            case R.id.iv_back:
                // Saves before finish, because this path does not go through onBackPressed.
                saveAndExit();
                finish();
                break;
            case R.id.layout_personal_height:
                if (currentUser == null) return;

                // The unit in force when the row is tapped picks the dialog; isMetric is refreshed
                // on each onResume, so a unit change made meanwhile is respected.
                if (isMetric) {
                    showHeightPickerMetric();
                } else {
                    showHeightPickerImperial();
                }
                break;
            case R.id.layout_personal_Weight:

                if (currentUser == null) return;

                if (isMetric) {
                    showWeightPickerMetric();
                } else {
                    showWeightPickerImperial();
                }
                break;
            case R.id.layout_account_goal:
                startActivity(new Intent(this, GoalsSettingActivity.class));
                break;
            case R.id.layout_account_temp:
                startActivity(new Intent(this, SettingTempActivity.class));
                break;
            case R.id.layout_account_unit:
                startActivity(new Intent(this, SettingUnitActivity.class));
                break;
            case R.id.layout_account_connect:
                loginStrava();
                break;
            case R.id.layout_account_security:
                startActivity(new Intent(this, AccountSecurityActivity.class));
                break;
            case R.id.layout_account_signout:
                // Same confirm flow as showSignOutDialog: save if a user is loaded, clear the
                // session, then open LoginChoiceActivity. Exceptions while saving or signing out
                // are ignored, so the user still reaches the login screen.
                DialogManager.getInstance().showTipDialog(this, getString(R.string.personal_exitAccount), getString(R.string.dialog_cancel), getString(R.string.dialog_OK));
                DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        try {
                            if (currentUser != null) {
                                Log.d("TAG 网", "layout_account_signout *: ");
                                saveUserToServer();
                                DataManager.getInstance().saveUser(currentUser);
                            }
                            signOut();
                        } catch (Exception e) {
                        }
                        startActivity2(new Intent(PersonalInfoActivity.this, LoginChoiceActivity.class));
                        finish();
                    }
                });
                break;
            case R.id.layout_account_delete:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Sets signingOut first, so saveAndExit does nothing from then on. It then broadcasts
     * CloseEvent, refreshes BLE device info, resets the policy agreement and blanks the stored
     * member id, user id and rank info before dropping the device settings entity.
     */
    private void signOut() {
        signingOut = true;
        EventBus.getDefault().post(new CloseEvent());
        BleController.getInstance().refreshDeviceInfo();
        LogHelper.logDebug("tomas", "SignOut: **");
        PolicyManager.getInstance().updateAgreeStatus(false);
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", "");
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", "");
        PrefsHelper.putString2(HitFitApplication.getInstance(), "USER_RANK_INFO2", "");
        DeviceSettingsManager.getInstance().setSettingEntity(null);
    }

    private void initExtras() {
    }

    /**
     * Shows a default avatar chosen by the user's gender; does nothing for a null user. loadAvatar
     * uses it when there is no icon URL and when a load fails.
     */
    private void loadPlaceholderAvatar(User user) {
        if (user != null) {
            AvatarLoader.loadHeadAvatar(user.getGender(), this, avatarView);
        }
    }

    /**
     * Opened from the toolbar's right icon. On confirm it saves a loaded user to server and
     * storage, signs out, opens LoginChoiceActivity and closes this screen; exceptions before
     * navigation are swallowed.
     */
    private void showSignOutDialog(View anchorView) {
        DialogManager.getInstance().showTipDialog(this, getString(R.string.personal_exitAccount), getString(R.string.dialog_cancel), getString(R.string.dialog_OK));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                try {
                    if (currentUser != null) {
                        Log.d("TAG 网", "layout_account_signout *: ");
                        saveUserToServer();
                        DataManager.getInstance().saveUser(currentUser);
                    }
                    signOut();
                } catch (Exception e) {
                }
                startActivity2(new Intent(PersonalInfoActivity.this, LoginChoiceActivity.class));
                finish();
            }
        });
    }

    /**
     * Gives the camera badge and the sign-out row shape backgrounds in the skin's theme colour,
     * passing 15dp and 22dp in pixels to DrawableUtils.createShape, so both follow the active
     * theme.
     */
    private void applyThemeBackgrounds() {
        cameraIcon.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 15), 1, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        signOutLayout.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 22), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
    }

    /**
     * Copies currentUser into every view: the id line, name, gender, birthday, height, weight and
     * avatar. Does nothing when no user is loaded.
     */
    private void refreshUserInfo() {
        if (currentUser != null) {
            // When the last name is empty and the user id equals IntentKeys.DEFAULT_NAME, the
            // first name is set to that value; the name field below still shows the last name.
            if (TextUtils.isEmpty(currentUser.getLastName())) {
                if (currentUser.getUserId().equals(IntentKeys.DEFAULT_NAME)) {
                    currentUser.setFirstName(IntentKeys.DEFAULT_NAME);
                }
            }
            // The id line shows the email only for a user with an email, a blank relation and a
            // blank memberId; every other case clears it.
            if (!StringUtils.isBlank(currentUser.getEmail()) && StringUtils.isBlank(currentUser.getRelation())) {
                if (StringUtils.isBlank(currentUser.getMemberId())) {
                    userIdView.setText(getString(R.string.user_edit_id) + currentUser.getEmail());
                } else {
                    userIdView.setText("");
                }
            } else {
                userIdView.setText("");
            }
            nameInput.setText(currentUser.getLastName());
            genderView.setText(getString(currentUser.getGender() ? R.string.user_male : R.string.user_female));
            // The birthday is formatted with the pattern MMM. dd yyyy; the birthday picker's
            // callback formats it through StringUtils.formatDate instead.
            ageView.setText(DateTimeUtils.formatDateByPattern(currentUser.getBirthday().getTime(), "MMM. dd yyyy"));
            updateHeightWeightText();
            loadAvatar();
        }
    }

    /**
     * Shows the gender placeholder when there is no icon URL. Otherwise it loads, with a circle
     * crop, either the local file if it still exists or the stored URL. A failed load falls back
     * to the placeholder, and returning false from both listener methods leaves Glide's normal
     * target handling in place.
     */
    private void loadAvatar() {
        if (TextUtils.isEmpty(currentUser.getIconUrl())) {
            loadPlaceholderAvatar(currentUser);
        } else {
            avatarView.setBackgroundColor(getResources().getColor(R.color.translate));
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
            String url = currentUser.getIconUrl();
            String pureUrl = url;
            // The local path wins only when it is set and the file is present; for example, once
            // the cache holding the cropped file is cleared, the stored icon URL is loaded
            // instead.
            boolean localExist = currentUser.getLocalIconUrl()!= null && new File(currentUser.getLocalIconUrl()).exists();
            if (localExist){
                pureUrl = currentUser.getLocalIconUrl();
            }

            Glide.with(this).load(pureUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            loadPlaceholderAvatar(currentUser);
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .apply(requestOptions)
                    .into(avatarView);
        }
    }

    /**
     * Writes height and weight in the active unit, converting the user's stored centimetre and
     * kilogram values through UnitConverter. The metric branch shows one number with cm or kg. The
     * other branch splits height into feet and inches and weight into stones and pounds.
     */
    private void updateHeightWeightText() {
        String heightUnit, weightUnit;
        if (!isMetric) {
            heightUnit = getString(R.string.unit_in);
            weightUnit = getString(R.string.unit_lb);
        } else {
            heightUnit = getString(R.string.unit_cm);
            weightUnit = getString(R.string.unit_kg);
        }
        if (isMetric) {
            int heightValue = (int) UnitConverter.convertToImperialRounded(currentUser.getHeight(), 3);
            heightView.setText(heightValue + " " + heightUnit);
            int weightValue = (int) StringUtils.roundOrDefault(UnitConverter.convertToImperialRounded(currentUser.getWeight(), 4) + 0.011f, 1, 0.0);
            weightView.setText(weightValue + " " + weightUnit);
        } else {
            int heightInches = (int) UnitConverter.convertToImperialRounded(currentUser.getHeight(), 3);
            // Splits total inches by 12: 70 inches gives 5 ft and 10 in.
            int heightFt = heightInches / 12;
            heightInches %= 12;
            // The 0.011 added before the int cast lifts a value just under a whole pound past it;
            // for example 149.995 becomes 150.006 and shows 150, not 149. 150 lb then splits into
            // 10 st (140 lb) and 10 lb.
            int weightLbsValue = (int) (UnitConverter.convertToImperialRounded(currentUser.getWeight(), 4) + 0.011f);
            int weightStones = weightLbsValue / 14;
            int weightRemainder = weightLbsValue % 14;
            heightView.setText(heightFt + " " + getString(R.string.unit_ft) + " " + heightInches + " " + getString(R.string.unit_in));
            weightView.setText(weightStones + " " + getString(R.string.unit_st) + " " + weightRemainder + " " + getString(R.string.unit_lb));
        }
    }

    /**
     * Copies a non-blank name from the input into currentUser. Then, only when DataManager has a
     * web id for this user, it sends birthday, gender, height, weight, name, relation, unit flag
     * and country code through UserUtils.setUserInfo. The request is asynchronous and its outcome
     * is only logged.
     */
    private void saveUserToServer() {
        if (currentUser == null) {
            return;
        }
        // A blank field keeps the previous name instead of clearing it.
        if (!StringUtils.isBlank(nameInput.getText().toString())) {
            currentUser.setLastName(nameInput.getText().toString());
        }
        String memberId = DataManager.getInstance().getWebId(String.valueOf(currentUser.getUserId()));
        if (!StringUtils.isBlank(memberId)) {
            // The server receives the birthday as yyyy-MM-dd.
            String birthday = DateTimeUtils.formatMillis(currentUser.getBirthday().getTime(), "yyyy-MM-dd");
            String firstName = currentUser.getLastName();
            // With no name set, the web id itself is sent as the name.
            if (StringUtils.isBlank(firstName)) {
                firstName = memberId;
            }
            currentUser.getIconUrl();
            AuthorizationSettingStore.getInstance().getSettings().getNoticeBarAllowed();
            UserUtils userUtils = new UserUtils();
            // Gender is sent as 1 for male and 2 for female. The unit flag is 1 when getMetricUnit
            // returns 1 and 2 otherwise. Height is cast to a whole int, while weight goes as a
            // float. Integer.parseInt throws NumberFormatException for a non-numeric web id.
            userUtils.setUserInfo(this, Integer.parseInt(memberId), birthday, "", currentUser.getGender() ? "1" : "2", (int) currentUser.getHeight(), currentUser.getWeight(), firstName, currentUser.getRelation(), currentUser.getMetricUnit() == 1 ? "1" : "2", StringUtils.getCountryCode(this), new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onFail(T t) {
                    LogHelper.logDebug(TAG, "setUser onFail: ");
                }

                @Override
                public <T> void onSuccess(T t) {
                    LogHelper.logDebug(TAG, "setUser onSuccess: ");
                }
            });
        }
    }

    /**
     * Opens the date dialog at the user's birthday. Calendar months are 0-based and the dialog's
     * are 1-based, so a March birthday (MONTH 2) opens at 3, and choosing 3 sets MONTH back to 2
     * in the callback.
     */
    private void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentUser.getBirthday().getTime());
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        DialogManager.getInstance().showDateDialog(this, currentYear, currentMonth, currentDay, 0, 1900, false);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // Set the calendar with the selected date
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(year, month - 1, day); // month is 0-based in Calendar

                // Update the user's birthday
                currentUser.setBirthday(selectedDate.getTime());

                // Update the age view to show the formatted date
                ageView.setText(StringUtils.formatDate(PersonalInfoActivity.this, currentUser.getBirthday().getTime()));

                // Log the event with Firebase
                Bundle bundle = new Bundle();
                // The event carries an empty bundle; the new birthday lives only in currentUser
                // until saveAndExit stores and uploads it.
                sendFirebase("userBirth_edit", bundle);
            }
        });
    }

    /**
     * Two-column feet and inches picker. The stored centimetres are converted to whole inches,
     * then split into a feet index (feet minus 1, as the list starts at 1 ft) and an inch index,
     * both clamped into range. For example 70 inches opens at feet index 4 (5 ft) and inch index
     * 10.
     */
    private void showHeightPickerImperial() {
        List<String> feetList = new ArrayList<>();
        List<String> inchesList = new ArrayList<>();
        float currentHeightCm = currentUser.getHeight();

        // Populate the list of feet (1 to 8 feet)
        for (int i = 1; i <= 8; i++) {
            feetList.add(String.valueOf(i));
        }

        // Populate the list of inches (0 to 11 inches)
        for (int i = 0; i <= 11; i++) {
            inchesList.add(String.valueOf(i));
        }

        // Convert current height from cm to total inches
        int totalHeightInches = (int) UnitConverter.convertToImperialRounded(currentHeightCm, 3);

        // Calculate current feet and inches selections in the list
        int currentFeetIndex = (totalHeightInches / 12 ) - 1;

        int currentInchIndex = totalHeightInches % 12;

        // Clamp indexes to the valid range of the lists
        currentFeetIndex = clampIndex(feetList, currentFeetIndex);
        currentInchIndex = clampIndex(inchesList, currentInchIndex);

        // Store the current feet index
        heightIndex = currentFeetIndex;

        // Show the double unit picker dialog
        DialogManager.getInstance().showDoubleUnit(this, feetList, inchesList,
                currentFeetIndex, currentInchIndex, getString(R.string.unit_ft), getString(R.string.unit_in));

        // Set up callback for when the user selects a value
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDoubleSelected(int leftIndex, int rightIndex) {
                // Total height in inches from the selected feet and inches
                float newHeightInches = (leftIndex + 1) * 12 + rightIndex + 0.001f;
                // Convert back to cm
                currentUser.setHeight(Float.parseFloat("" + UnitConverter.convertToMetric(newHeightInches, 9)));

                // Update the height and weight display text
                updateHeightWeightText();

                // Dismiss the dialog
                DialogManager.getInstance().dismissAll();

                // Firebase event logging
                Bundle bundle = new Bundle();
                sendFirebase("userHeight_edit", bundle);
            }

            @Override
            public void onCancel() {
                // Dismiss the dialog
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * Clamps an index into 0..size-1; with the 12 inch entries, -1 becomes 0 and 12 becomes 11. An
     * empty list yields -1.
     */
    private int clampIndex(List<String> list, int index) {
        if (index < 0) {
            return 0; // Clamp to first index if negative
        }
        if (index >= list.size()) {
            return list.size() - 1; // Clamp to last index if beyond the bounds
        }
        return index; // Return valid index
    }


    /**
     * Single-column height picker: 201 entries from 30 to 230 cm, or, when isMetric is false, 80
     * entries from 15 to 94 inches. The start index is the current height minus the first entry,
     * clamped into the list.
     */
    private void showHeightPickerMetric() {
        List<String> heightList = new ArrayList<>();
        float currentHeightCm = currentUser.getHeight(); // Current height in cm
        int selectedHeightIndex;

        // Populate height list based on the selected unit (cm or inches)
        if (isMetric) {
            // Metric values range from 30 to 230 cm
            for (int i = 0; i <= 200; i++) {
                heightList.add(String.valueOf(i + 30)); // Add heights starting from 30 cm
            }
            // The cast truncates, so 175.8 cm opens at index 145, the entry 175.
            selectedHeightIndex = (int) currentHeightCm - 30; // Mapping cm to index
        } else {
            // Imperial values range from 15 to 94 inches
            for (int i = 0; i <= 79; i++) {
                heightList.add(String.valueOf(i + 15)); // Add heights starting from 15 inches
            }
            // Convert cm to inches, then map to the index in the heightList
            selectedHeightIndex = (int) UnitConverter.convertToImperialRounded(currentHeightCm, 3) - 15;
        }

        // Ensure we are within the bounds of the list
        if (selectedHeightIndex < 0) {
            selectedHeightIndex = 0;
        } else if (selectedHeightIndex >= heightList.size()) {
            selectedHeightIndex = heightList.size() - 1;
        }

        // heightIndex starts at the shown position, so confirming without scrolling keeps that
        // value; onPickerChanged overwrites it on each scroll.
        heightIndex = selectedHeightIndex;

        // Show the height picker dialog with the adjusted indexes
        DialogManager.getInstance().showBottomSingleUnit(this, heightList, selectedHeightIndex, UnitConverter.getHeightUnitName());
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onPickerChanged(int index) {
                // Update the selected height index based on user scroll
                heightIndex = index;
            }

            @Override
            public void onConfirm() {
                // Update the height based on the selected unit (cm or inches)
                if (isMetric) {
                    // The index maps straight back to centimetres, so index 145 saves 175.
                    currentUser.setHeight(heightIndex + 30); // Update height in cm
                } else {
                    // Index 55 becomes 70 inches, which is converted to centimetres before saving.
                    float heightInches = heightIndex + 15; // Adjust index to inches (15-94 range)
                    currentUser.setHeight(Float.parseFloat("" + UnitConverter.convertToMetric(heightInches + 0.001f, 9))); // Update height in cm
                }

                // Update the height and weight display text
                updateHeightWeightText();

                // Dismiss the dialog
                DialogManager.getInstance().dismissAll();

                // Firebase event logging
                Bundle bundle = new Bundle();
                sendFirebase("userHeight_edit", bundle);
            }

            @Override
            public void onCancel() {
                // Dismiss the dialog without making any changes
                DialogManager.getInstance().dismissAll();
            }
        });
    }


    /**
     * Bottom sheet offering album or camera; both callbacks route to refreshImage and close the
     * dialog. The two map their boolean differently: onRemindConfirm picks the camera on true,
     * onAllDaySelected picks the gallery on true.
     */
    private void showAvatarPicker() {
        DialogManager.getInstance().showBottomSelect(this, getString(R.string.user_edit_album), getString(R.string.user_edit_takePhoto), true, true);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onRemindConfirm(boolean alwaysDo) {
                // 160: 相册, 161: 相机
                refreshImage(alwaysDo ? 161 : 160);
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onAllDaySelected(boolean mode) {
                DialogManager.getInstance().dismissAll();
                LogManager.getInstance().log(LogDataType.CONNECT, "action_clickGallery", "showImageSelect " + mode);
                refreshImage(mode ? 160 : 161);
            }
        });
    }

    /**
     * Two-column stones and pounds picker: 61 stone entries from 1 and 14 pound entries from 0.
     * The current weight in whole pounds is split into stones and leftover pounds, so 150 lb opens
     * at stone index 9 (10 st) and pound index 10.
     */
    private void showWeightPickerImperial() {
        List<String> stonesList = new ArrayList<>();
        List<String> poundsList = new ArrayList<>();

        // Populate the list of stones (from 1 to 61 st)
        for (int i = 1; i <= 61; i++) {
            stonesList.add(String.valueOf(i));
        }

        // Populate the list of pounds (from 0 to 13 lb)
        for (int i = 0; i <= 13; i++) {
            poundsList.add(String.valueOf(i));
        }

        // Get current weight in kg
        float currentWeightKg = currentUser.getWeight();

        // Convert current weight from kg to stones and pounds
        int weightLbValue = (int) (UnitConverter.convertToImperialRounded(currentWeightKg, 4) + 0.011f); // Convert kg to lb
        int stones = weightLbValue / 14; // Calculate stones
        int pounds = weightLbValue % 14; // Calculate remaining pounds

        // Ensure the stones and pounds values are within the valid ranges
        stones = clampIndex(stonesList, stones - 1); // -1 to match the index for 1-61 stones
        pounds = clampIndex(stonesList, pounds); // Directly clamp the pounds value

        // Show double unit picker with stones and pounds
        DialogManager.getInstance().showDoubleUnit(this, stonesList, poundsList,
                stones, pounds, getString(R.string.unit_st), getString(R.string.unit_lb));

        // Set up the callback for when the user makes a selection
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDoubleSelected(int leftIndex, int rightIndex) {
                // Convert selected stones and pounds back to kg
                int newWeightLb = (leftIndex + 1) * 14 + rightIndex; // Calculate total weight in lbs
                currentUser.setWeight(Float.parseFloat("" + UnitConverter.convertToMetric(newWeightLb, 10))); // Update user's weight

                // Update the UI to reflect the new weight
                updateHeightWeightText();

                // Dismiss the dialog
                DialogManager.getInstance().dismissAll();

                // Log the event with Firebase
                Bundle bundle = new Bundle();
                sendFirebase("userWeight_edit", bundle);
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }


    /**
     * Single-column picker with 191 whole-kilogram entries from 10 to 200, each the int of a
     * StringUtils.roundOrDefault result on 10+i. It opens at the truncated weight minus 10,
     * clamped, so 72.6 kg opens at index 62, the entry 72.
     */
    private void showWeightPickerMetric() {
        currentWeight = currentUser.getWeight();
        List<String> weightList = new ArrayList<>();

        // Populate weight list with values from 10 to 200 kg
        for (float i = 0; i <= 190; i++) {
            weightList.add(String.valueOf((int) StringUtils.roundOrDefault(10 + i, 1, 0.0))); // Round the weight to 1 decimal place
        }

        // Calculate the current weight index in the list
        weightIndex = (int) (currentWeight - 10); // Adjust index for weight values from 10 to 200
        weightIndex = clampIndex(weightList, weightIndex); // Ensure weightIndex is within bounds

        // Show single unit weight picker dialog
        DialogManager.getInstance().showBottomSingleUnit(this, weightList, weightIndex, UnitConverter.getWeightUnitName());
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onPickerChanged(int index) {
                // Update the weight index based on user scroll
                weightIndex = index;
            }

            @Override
            public void onConfirm() {
                // Set the new weight based on selected index (starting from 10 kg)
                currentUser.setWeight(10 + weightIndex); // Convert index to weight in kg

                // Update the UI to reflect the new weight
                updateHeightWeightText();

                // Dismiss the dialog
                DialogManager.getInstance().dismissAll();

                // Log the event with Firebase
                Bundle bundle = new Bundle();
                sendFirebase("userWeight_edit", bundle);
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll(); // Dismiss dialog on cancel
            }
        });
    }


    /**
     * Runs FileCopier on the cropped file with its own path as the target, uploads the path
     * through UserSessionManager for the current user id, and sends the path in a userHeader_edit
     * event.
     */
    public void uploadHeader(String filePath) {
        File file = new File(filePath);
        new FileCopier().copy(file, filePath);
        UserSessionManager.uploadAvatar(filePath, DataManager.getInstance().getCurrentUserId());

        Bundle bundle = new Bundle();
        bundle.putString("value", filePath);
        sendFirebase("userHeader_edit", bundle);
    }

    /**
     * Gender sheet preselected from currentUser. Both callbacks do the same work: update the
     * label, save the user at once, log 1 for male or 0 for female, close the dialog and reload
     * the avatar so the gender-based placeholder is redrawn.
     */
    public void clickGander() {
        DialogManager.getInstance().showBottomSelect(this, getString(R.string.user_male), getString(R.string.user_female), currentUser.getGender(), true);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onAllDaySelected(boolean isMale) {
                genderView.setText(getString(isMale ? R.string.user_male : R.string.user_female));
                if (currentUser != null) {
                    currentUser.setGender(isMale);
                    DataManager.getInstance().saveUser(currentUser);
                }
                Bundle bundle = new Bundle();
                bundle.putString("value", String.valueOf(isMale ? 1 : 0));
                sendFirebase("userGender_edit", bundle);
                DialogManager.getInstance().dismissAll();
                loadAvatar();
            }

            @Override
            public void onRemindConfirm(boolean alwaysDo) {
                genderView.setText(getString(alwaysDo ? R.string.user_male : R.string.user_female));
                if (currentUser != null) {
                    currentUser.setGender(alwaysDo);
                    DataManager.getInstance().saveUser(currentUser);
                }
                Bundle bundle = new Bundle();
                bundle.putString("value", String.valueOf(alwaysDo ? 1 : 0));
                sendFirebase("userGender_edit", bundle);
                loadAvatar();
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * Deletes the main user's server record by its web id; the request goes out only when that web
     * id is present. On success, local data are removed, the session is cleared through signOut
     * and LoginChoiceActivity replaces this screen. On failure a toast is shown and the screen
     * stays.
     */
    private void deleteAccount() {
        showLoadingDialog();
        User mainUser = DataManager.getInstance().getMainUser();
        if (mainUser != null && !StringUtils.isBlank(mainUser.getWebId())) {
            String memberId = mainUser.getWebId();
            UserUtils userUtils = new UserUtils();
            userUtils.deleteFamilyMember(Integer.parseInt(memberId), new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onFail(T t) {
                    dismissLoadDialog();
                    Toast.makeText(PersonalInfoActivity.this, getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
                }

                @Override
                public <T> void onSuccess(T t) {
                    dismissLoadDialog();
                    // Local user data are removed before signOut blanks the stored ids and
                    // settings.
                    DataManager.getInstance().deleteUserData();
                    signOut();
                    startActivity2(new Intent(PersonalInfoActivity.this, LoginChoiceActivity.class));
                    finish();
                }
            });
        }
    }

    /**
     * Starts CustomCropImgActivity for a result, passing the source file path and size limits
     * under CROP_FILE, CROP_WIDTH and CROP_HEIGHT. The result returns to onActivityResult under
     * the given request code, 162 at every call here.
     */
    public void goToCrop(File mediaFile, int width, int height, int PhotoRequest) {
        Intent intent = new Intent(this, CustomCropImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CROP_HEIGHT", height);
        bundle.putInt("CROP_WIDTH", width);
        bundle.putString("CROP_FILE", mediaFile.toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, PhotoRequest);
    }

    /**
     * Confirmation step before deleteAccount; the tip dialog is dismissed before the request
     * starts and the loading dialog appears.
     */
    public final void showDeleteDialog() {
        DialogManager.getInstance().showTipDialog(this, getString(R.string.delete_accountTip), getString(R.string.dialog_cancel), getString(R.string.dialog_OK));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                deleteAccount();
            }
        });
    }

    public void loginStrava() {
    }

    /**
     * Gallery path (160): asks for image permission and opens the gallery if granted. Any other
     * value takes the camera path: asks for camera permission, then starts a capture into tempFile
     * with code 161. When permission is denied, nothing happens.
     */
    public void refreshImage(int imageType) {
        // 160: 相册, 其他: 相机
        if (imageType == 160) {
            PermissionHelper.requestImagePermission(this, new PermissionHelper.ResultCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        ColorExtractor.openGallery(PersonalInfoActivity.this, 160);
                    }
                }
            });
        } else {
            PermissionHelper.requestCameraPermission(this, new PermissionHelper.ResultCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        tempImageUri = Uri.fromFile(tempFile);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            tempImageUri = FileProvider.getUriForFile(PersonalInfoActivity.this, getPackageName() + ".fileprovider", tempFile);
                        }
                        ColorExtractor.takePhoto(PersonalInfoActivity.this, tempFile.getAbsolutePath(), 161);
                    }
                }
            });
        }
    }

    /**
     * Builds a sign-in client with an empty Fitness extension and calls revokeAccess; the returned
     * Task is not awaited, and only a debug line is logged.
     */
    public void revokeAccessGoogleAccount() {
        FitnessOptions fitnessOptions = FitnessOptions.builder().build();
        GoogleSignIn.getClient((Context) this,
                new GoogleSignInOptions.Builder().addExtension(fitnessOptions).build()).revokeAccess();
        Log.d("Google Fit", "revokeAccessGoogleAccount: ** ");
    }

    /**
     * True when the account for these options already holds write access to step count, calories
     * and distance. It is checked before asking for permission and again when request 101 returns.
     */
    private boolean hasGoogleFitPermission() {
        FitnessOptions fitnessOptions =
                FitnessOptions.builder()
                        .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
                        .build();
        GoogleSignInAccount account = GoogleSignIn.getAccountForExtension(this, fitnessOptions);
        return GoogleSignIn.hasPermissions(account, fitnessOptions);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

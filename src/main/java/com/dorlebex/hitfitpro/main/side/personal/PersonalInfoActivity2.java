/*
 * Runs the user-center screen, reloading the current user from DataManager on every resume to draw
 * the avatar and id line and to show or hide side-menu rows from BLE module flags and feature
 * flags. Changing the avatar goes from gallery or camera (request codes 160 or 161) to the crop
 * screen (162), whose returned path is uploaded, stored on the user and shown. A switch stores a
 * Google Fit preference, asks for write permissions (request 101) when turned on, and disables Fit
 * and revokes access when turned off. Leaving with back syncs and saves the user unless signOut
 * has set signingOut; signOut clears stored session ids before callers open the login choice
 * screen.
 */
package com.dorlebex.hitfitpro.main.side.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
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
import com.dorlebex.hitfitpro.main.side.SideReportActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.entity.SideModuleAppType;
import com.dorlebex.hitfitpro.main.side.family.FamilyActivity;
import com.dorlebex.hitfitpro.main.side.goal.GoalsSettingActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.daily.DailyLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.game.GameLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingActivity;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingStore;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.wowmewear.R;

import app.account.UserSessionManager;
import app.ble.BleController;
import app.config2.ServerConfigManager;
import app.data.DataManager;
import app.device.battery.BleAppInfoManager;
import app.device.battery.FeatureFlags;
import app.entity.Progress;
import app.log.LogHelper;
import app.manager.DeviceSettingsManager;
import app.policy.PolicyManager;
import app.prefs.DisplayUtil;
import app.prefs.PrefsHelper;
import app.util2.AvatarLoader;
import app.util2.ColorExtractor;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.UnitConverter;

import contract.StartActivityForResultContract;

import app.event.CloseEvent;

import bus.EventDispatcher;

import constants.IntentKeys;

import personal.FileCopier;

import api.ApiCallbacks;

import logging.LogManager;

import java.io.File;

import skin.support.content.res.SkinCompatResources;

/**
 * 個人信息頁面
 */
public class PersonalInfoActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * The user being shown. onResume reads it from DataManager each time and it may be null;
     * refreshUserInfo, syncUserInfo and the sign-out dialog check for that, but loadAvatar and the
     * crop-result branch of onActivityResult read it directly.
     */
    public User user;
    public TextView tvTitle;
    public ImageView ivCamera;
    public TextView tvUserId;
    public ImageView ivPersonal;
    public ImageView ivBack;
    public ImageView ivRight;
    /**
     * Built from tempFile in the camera branch of refreshImage: a file uri first, replaced by a
     * FileProvider content uri on API 24 and above.
     */
    public Uri imageUri; //文件uri
    /**
     * Cache file that the camera branch hands to takePhoto; the 161 result then sends this same
     * file to the crop screen.
     */
    public File tempFile; //臨時文件

    /**
     * Set once in initUI: true when UnitConverter does not report imperial units.
     */
    public boolean isCadence;

    public ConstraintLayout layoutAccountConnect; // Strava賬號
    public ConstraintLayout layoutAccountGoal; // 目標
    public ConstraintLayout layoutAccountDelete; // 刪除賬號


    // Google Fit
    public ConstraintLayout layoutAccountGoogle;
    /**
     * Its checked state mirrors the "GOOGLE_FIT" boolean preference, which the listener attached
     * in initUI writes on every toggle.
     */
    public CustomSwitchButton btnGoogleFit;

    // 个人资料
    public View layoutPersonal;
    // 步数排名
    public View layoutStepRank;
    // 游戏排名
    public View layoutGameRank;
    // 家庭
    public View layoutFamily;
    // 报告
    public View layoutReport;


    /**
     * 相冊返回結果信息
     */
    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new StartActivityForResultContract(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // A null result or a result without a data intent, such as a cancelled pick, returns
            // before the thread is started.
            if (null == result || null == result.getData()) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }).start();
        }
    });


    /**
     * Called from onCreate after addContentView, so findViewByIds can resolve every id below; it
     * binds views, applies skin colours, and wires all click and switch listeners.
     */
    @Override
    public void initUI() {
        super.initUI();
        tvTitle = (TextView) findViewByIds(R.id.tv_title);
        ivCamera = (ImageView) findViewByIds(R.id.iv_camera);
        tvUserId = (TextView) findViewByIds(R.id.tv_user_id);
        ivPersonal = (ImageView) findViewByIds(R.id.iv_personal_icon);
        ivBack = (ImageView) findViewByIds(R.id.iv_back);
        ivRight = (ImageView) findViewByIds(R.id.iv_right);
        // The right nav icon is the sign-out button; onResume hides it again for users that have a
        // member id.
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageDrawable(getDrawable(R.drawable.icon_sign_out));
        // Colours come from SkinCompatResources so the nav bar follows the active skin, which
        // onCreate enables with setCanChangeSkin(true).
        ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        ivRight.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_click_color));
        tvTitle.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        layoutAccountGoogle = (ConstraintLayout) findViewByIds(R.id.layout_account_google);
        layoutAccountGoal = (ConstraintLayout) findViewByIds(R.id.layout_account_goal);
        layoutAccountDelete = (ConstraintLayout) findViewByIds(R.id.layout_account_delete);
        layoutAccountConnect = (ConstraintLayout) findViewByIds(R.id.layout_account_connect);
        btnGoogleFit = (CustomSwitchButton) findViewByIds(R.id.switch_btn_google);

        layoutPersonal = findViewByIds(R.id.layout_personal);
        layoutStepRank = findViewByIds(R.id.layout_step_rank);
        layoutGameRank = findViewByIds(R.id.layout_game_rank);
        layoutFamily = findViewByIds(R.id.layout_family);
        layoutReport = findViewByIds(R.id.layout_report);

        layoutAccountConnect.setOnClickListener(this);
        ivPersonal.setOnClickListener(this);
        layoutAccountGoal.setOnClickListener(this);
        layoutAccountDelete.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvTitle.setText(R.string.personal_userCenter);
        // One timestamped file per activity instance in the cache directory, e.g.
        // cacheDir/IMG_1700000000000.jpg, reused for every camera capture while this screen lives.
        tempFile = new File(getCacheDir().getPath() + "/IMG_" + System.currentTimeMillis() + ".jpg");
        applyCameraBackground();
        isCadence = !UnitConverter.isImperial();
        setupOptionalViews();

        // When the server config app id is 10 the Google Fit row is always shown; otherwise
        // BleAppInfoManager decides per context.
        if (ServerConfigManager.getInstance().getAppId() == 10) {
            layoutAccountGoogle.setVisibility(View.VISIBLE);
        } else {
            layoutAccountGoogle.setVisibility(BleAppInfoManager.getInstance().isGoogleFitEnabled(this) ? View.VISIBLE : View.GONE);
        }
        // The saved state is applied before the listener is attached, so this setChecked cannot
        // reach the handler and rewrite the preference or start a permission request.
        boolean  google_fit = PrefsHelper.getBoolean2(HitFitApplication.getInstance(), "GOOGLE_FIT", false);
        btnGoogleFit.setChecked(google_fit);
        btnGoogleFit.setOnCheckedChangeListener(new CustomSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomSwitchButton switchBtn, boolean isChecked) {
                // The preference is stored before any permission is granted; onActivityResult for
                // request 101 sets it back to false when the write permissions are still missing.
                PrefsHelper.putBoolean2(HitFitApplication.getInstance(),"GOOGLE_FIT",isChecked);
                // Turning on requests write access for step count, calories and distance, the same
                // three types hasGoogleFitPermissions checks, so the check and the request agree;
                // the request is only sent when those permissions are not already held.
                if (isChecked) {
                    // Google Fit 权限请求


                    FitnessOptions fitnessOptions = FitnessOptions.builder().
                            addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE).
                            addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE).
                            addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
                            .build();
                    GoogleSignInAccount account = GoogleSignIn.getAccountForExtension(PersonalInfoActivity2.this, fitnessOptions);

                    if (!checkGoogleFitPermission(PersonalInfoActivity2.this)) {
                        // Request code 101 routes the consent result to onActivityResult, which
                        // rechecks the permissions there.
                        GoogleSignIn.requestPermissions(PersonalInfoActivity2.this, 101, account, fitnessOptions);
                    }
                } else {
                    // Turning off only acts when a signed-in account exists; with none, just the
                    // preference changes.
                    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(PersonalInfoActivity2.this);
                    if (null!= account) {
                        // 停用 Google Fit 並撤銷授權
                        Fitness.getConfigClient(PersonalInfoActivity2.this,account)
                                .disableFit()
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // Access is revoked in both the success and the failure
                                        // listener, so a failed disableFit still ends with
                                        // revokeAccessGoogleAccount being called.
                                        revokeAccessGoogleAccount();
                                    }
                                })
                                .addOnFailureListener(e -> {
                                    revokeAccessGoogleAccount();
                                    Log.w(TAG, "There was an error disabling Google Fit", e);
                                });


                    }
                }
            }
        });

        // These rows use method references to private handlers instead of the onClick switch, so
        // their ids need no case there.
        layoutPersonal.setOnClickListener(this::openPersonalSettings);
        layoutStepRank.setOnClickListener(this::onDailyRankClicked);
        layoutGameRank.setOnClickListener(this::onGameRankClicked);
        layoutFamily.setOnClickListener(this::openFamily);
        layoutReport.setOnClickListener(this::openReport);
        ivRight.setOnClickListener(this::onSignOutClicked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be added before initUI, which looks up views from it.
        addContentView(R.layout.activity_personal_info_2);
        setCanChangeSkin(true);
        initUI();
    }

    /**
     * 相冊Btn背景UI繪制
     */
    public final void applyCameraBackground() {
        // Builds a shape drawable from the skin theme colour and 15dp converted to pixels for this
        // device, so the camera badge tracks the current skin.
        Drawable background = DrawableUtils.createShape(0,
                DensityUtils.dp2px(this, 15.0F), 1, 0, SkinCompatResources.getColor(this, R.color.theme_color));
        ivCamera.setBackground(background);
    }

    public void loginStrava() {
    }

    /**
     * UI更新數據重新載入
     */
    public final void refreshUserInfo() {
        // A null user leaves the id line and avatar untouched.
        if (null != user) {
            // The default user with an empty last name gets DEFAULT_USER as first name, changing
            // only the in-memory object until something saves it.
            if (TextUtils.isEmpty(user.getLastName()) && user.getUserId().equals(IntentKeys.DEFAULT_USER)) {
                user.setFirstName(IntentKeys.DEFAULT_USER);
            }
            if (FormatUtils.isBlank(user.getEmail()) || !FormatUtils.isBlank(user.getRelation())) {
                tvUserId.setText("");
            } else if (FormatUtils.isBlank(user.getMemberId())) {
                tvUserId.setText(getString(R.string.user_edit_id) + user.getEmail());
            } else {
                tvUserId.setText("");
            }
            loadAvatar();
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to the foreground, so rows and user data reflect changes made on
        // screens opened from here.
        super.onResume();
        updateLayoutVisibility();
        // The connect row is hidden on every resume even though initUI gave it a click listener.
        layoutAccountConnect.setVisibility(View.GONE);
        user = DataManager.getInstance().getCurrentUser();
        // Users with a member id cannot delete the account or sign out from here; both controls
        // are shown for everyone else, including when user is null.
        if (null != user && !FormatUtils.isBlank(user.getMemberId())) {
            layoutAccountDelete.setVisibility(View.GONE);
            ivRight.setVisibility(View.GONE);
        } else {
            layoutAccountDelete.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.VISIBLE);
        }
        refreshUserInfo();
    }

    public final void setupOptionalViews() {
    }

    public final void updateLayoutVisibility() {
        try {
            // With a && b evaluated before ||, flags of 0 always show the row, flags above 0 show
            // it only with the FAMILY extra feature, and negative flags hide it; e.g. flags 2
            // without the feature gives GONE.
            layoutFamily.setVisibility(
                    BleController.getInstance().getModuleFlags() == 0 ||
                            FeatureFlags.hasExtraFeature(SideModuleAppType.FAMILY.value()) &&
                                    BleController.getInstance().getModuleFlags() > 0 ?
                            View.VISIBLE : View.GONE);
            // Game rank differs from the other rows: hidden for the special project, and for flags
            // of 0, since it needs both the GAME_RANK feature and flags above 0.
            if (BleController.getInstance().isSpecialProject()) {
                layoutGameRank.setVisibility(View.GONE);
            } else {
                layoutGameRank.setVisibility(
                        FeatureFlags.hasExtraFeature(SideModuleAppType.GAME_RANK.value()) &&
                                BleController.getInstance().getModuleFlags() > 0 ?
                                View.VISIBLE : View.GONE
                );
            }
            // Report and daily rank rows follow the same rule as family with their own feature
            // values; any exception in this block is swallowed, leaving rows not yet reached at
            // their previous visibility.
            layoutReport.setVisibility(BleController.getInstance().getModuleFlags() == 0 ||
                    FeatureFlags.hasExtraFeature(SideModuleAppType.WEEKLY_REPORT.value()) &&
                            BleController.getInstance().getModuleFlags() > 0 ?
                    View.VISIBLE : View.GONE);
            layoutStepRank.setVisibility(BleController.getInstance().getModuleFlags() == 0 ||
                    FeatureFlags.hasExtraFeature(SideModuleAppType.DAILY_RANK.value()) &&
                            BleController.getInstance().getModuleFlags() > 0 ?
                    View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }
    }

    public final void loadAvatar() {
        // Requires a non-null user; an empty icon url goes straight to the gender-based default.
        if (TextUtils.isEmpty(user.getIconUrl())) {
            loadDefaultAvatar(user);
        } else {
            ivPersonal.setBackgroundColor(getResources().getColor(R.color.translate));
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            String iconUrl = user.getIconUrl();
            // Prefers a local copy: if localIconUrl names an existing file that path is loaded,
            // otherwise the remote iconUrl; e.g. a deleted cache file falls back to the url.
            File cacheHeader = !TextUtils.isEmpty(user.getLocalIconUrl()) ? new File(user.getLocalIconUrl()) : null;
            iconUrl = cacheHeader != null && cacheHeader.exists() ? user.getLocalIconUrl() : iconUrl;
            Glide.with(this).load(iconUrl).listener(new RequestListener<Drawable>() {
                @Override
                public final boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean z) {
                    // Returning false lets Glide deliver the image to the target as usual.
                    return false;
                }

                @Override
                public final boolean onLoadFailed(GlideException glideException, Object obj, Target<Drawable> target, boolean z) {
                    // On failure the gender default is drawn; returning false keeps Glide's own
                    // failure handling.
                    loadDefaultAvatar(user);
                    return false;
                }
            }).apply(options).into(ivPersonal);
        }
    }

    /**
     * Does nothing for a null user; otherwise AvatarLoader picks the image from the gender flag.
     */
    public final void loadDefaultAvatar(User user) {
        if (null != user) {
            AvatarLoader.loadHeadAvatar(user.getGender(), this, ivPersonal);
        }
    }

    /**
     * Pushes the profile to the server; returns early with no user or when no web id is stored for
     * the user id.
     */
    public final void syncUserInfo() {
        if (null == this.user) {
            return;
        }
        // The web id must parse as an int for the call below, or Integer.parseInt throws.
        String webId = DataManager.getInstance().getWebId(String.valueOf(this.user.getUserId()));
        if (FormatUtils.isBlank(webId)) {
            return;
        }
        // Needs a non-null birthday; it is sent as yyyy-MM-dd, e.g. 1990-05-01.
        String birthday = DateTimeUtils.formatMillis(this.user.getBirthday().getTime(), "yyyy-MM-dd");
        String imgBase64 = "";
        // The nickname is the last name, or the web id when the last name is blank.
        String nickname = this.user.getLastName();
        if (FormatUtils.isBlank(nickname)) {
            nickname = webId;
        }

        Log.d("TAG 网", "setUser: ");
        // Gender true maps to "1" and false to "2", height is truncated to int (175.8 becomes
        // 175), metric unit 1 maps to "1" and any other value to "2", and an empty image string is
        // sent; both callbacks only log.
        new UserUtils().setUserInfo(this, Integer.parseInt(webId), birthday, imgBase64,
                user.getGender() ? "1" : "2", (int) user.getHeight(), user.getWeight(),
                nickname, user.getRelation(), user.getMetricUnit() == 1 ? "1" : "2",
                FormatUtils.getCountryCode(this), new ApiCallbacks.ResponseCallback() {
                    @Override
                    public <T> void onFail(T response) {
                        LogHelper.logDebug(TAG, "setUser onFail: ");
                    }

                    @Override
                    public <T> void onSuccess(T response) {
                        LogHelper.logDebug(TAG, "setUser onSuccess: ");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Handles only views registered with this in initUI; the menu rows and sign-out icon use
        // their own handlers.
        switch (v.getId()) {
            case R.id.iv_back:
                // The back arrow saves before finishing, matching onBackPressed so both exits sync
                // the user.
                saveOnBack();

                finish();
                break;
            case R.id.iv_personal_icon: // 個人ICON
                showImageSelectDialog();
                break;
            case R.id.layout_account_connect: // Strava
                loginStrava();
                break;
            case R.id.layout_account_goal: // 目標
                startActivity(new Intent(this, GoalsSettingActivity.class));
                break;
            case R.id.layout_account_delete: // 刪除賬號
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    public final void showDeleteDialog() {
        // The callback is set on the shared DialogManager after showing, so the confirm handler
        // below belongs to this dialog until another caller replaces it.
        DialogManager.getInstance().showTipDialog(this, getString(R.string.delete_accountTip),
                getString(R.string.dialog_cancel), getString(R.string.dialog_OK));
        // Confirm closes every managed dialog first, then starts the deletion.
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                deleteAccount();
            }

        });
    }

    public final void deleteAccount() {
        // Without a main user or with a blank main-user web id, no request is sent after the
        // loading dialog appears.
        showLoadingDialog();
        User mainUser = DataManager.getInstance().getMainUser();
        if (mainUser != null && !FormatUtils.isBlank(mainUser.getWebId())) {
            new UserUtils().deleteFamilyMember(Integer.parseInt(mainUser.getWebId()), new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onFail(T response) {
                    // A failure that still carries a response is treated like success: local user
                    // data is deleted, the session is cleared and the login choice screen opens;
                    // only a null response shows the failure toast.
                    dismissLoadDialog();
                    if (null != response) {
                        DataManager.getInstance().deleteUserData();
                        signOut();
                        startActivity(new Intent(PersonalInfoActivity2.this, LoginChoiceActivity.class));
                        finish();
                    } else {
                        Toast.makeText(PersonalInfoActivity2.this, getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public <T> void onSuccess(T response) {
                    dismissLoadDialog();
                    // Order matters: data is deleted and signOut sets signingOut before finish, so
                    // nothing tries to save the deleted user.
                    DataManager.getInstance().deleteUserData();
                    signOut();
                    startActivity(new Intent(PersonalInfoActivity2.this, LoginChoiceActivity.class));
                    finish();
                }
            });
        }
    }

    /**
     * 显示图片选择对话框
     */
    public final void showImageSelectDialog() {
        // The two bottom options map to request codes through the callbacks below: 160 opens the
        // gallery and 161 the camera.
        DialogManager.getInstance().showBottomSelect(this, getString(R.string.user_edit_album), getString(R.string.user_edit_takePhoto), true, true);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {

            @Override
            public void onAllDaySelected(boolean isSelect) {
                DialogManager.getInstance().dismissAll();
                LogManager.getInstance().writeLog(LogDataType.CONNECT, "action_clickGallery", "showImageSelect " + isSelect);
                // A true selection picks the gallery (160) and false the camera (161).
                refreshImage(isSelect ? 160 : 161);
            }

            @Override
            public void onRemindConfirm(boolean confirm) {
                // This callback maps the other way round: confirm true is the camera (161), false
                // the gallery.
                refreshImage(confirm ? 161 : 160);
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    public void refreshImage(int requestCode) {
        // Code 160 asks for image permission and opens the gallery; any other code takes the
        // camera path after camera permission; a denied permission does nothing.
        if (requestCode == 160) {
            // 跳去选择图片
            PermissionHelper.requestImagePermission(this, new PermissionHelper.ResultCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        ColorExtractor.openGallery(PersonalInfoActivity2.this, requestCode);
                    }
                }
            });
        } else {
            // 跳去拍照
            PermissionHelper.requestCameraPermission(this, new PermissionHelper.ResultCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        imageUri = Uri.fromFile(tempFile);
                        // From API 24 file uris cannot be passed to other apps, so a FileProvider
                        // uri with authority package name plus ".fileprovider" is built; that
                        // authority must match the manifest provider.
                        if (Build.VERSION.SDK_INT >= 24) {
                            imageUri = FileProvider.getUriForFile(PersonalInfoActivity2.this, getPackageName() + ".fileprovider", tempFile);
                        }

                        // The camera writes to tempFile's path under request 161, which
                        // onActivityResult turns into a crop request.
                        ColorExtractor.takePhoto(PersonalInfoActivity2.this, tempFile.getAbsolutePath(), 161);
                    }
                }
            });
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 10001 reopens the gallery with code 160; exceptions from that call are
        // swallowed.
        if (requestCode == 10001) {
            try {
                ColorExtractor.openGallery(this, 160);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes: 101 Google Fit consent, 160 gallery pick, 161 camera capture, 162 crop
        // result.
        if (requestCode == 101) {
            Log.d(TAG, "onActivityResult: ");
            // Declined or partial consent resets the stored preference to false.
            if (!hasGoogleFitPermissions()) {
                PrefsHelper.putBoolean2(HitFitApplication.getInstance(),"GOOGLE_FIT",false);
            }
        }else if (requestCode == 160) {
            try {
                // The cache img directory is created before the null-data check, so it exists even
                // when the pick returns nothing.
                File file = new File(getCacheDir(), "img");
                if (!file.exists()) {
                    file.mkdir();
                }
                if (null == data) {
                    return;
                }
                Uri uri = data.getData();
                // ColorExtractor turns the picked content uri into a file path, which is parsed
                // again to build the File for the crop screen.
                Uri img_uri=Uri.parse(ColorExtractor.getPathFromUri(this, uri));
                File img_file = new File(img_uri.getPath());
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // Crop dimensions are read from the window's default display before calling
                // goToCrop with request 162.
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getWidth();
                goToCrop(img_file,width,height,162);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 161) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getWidth();
            // Only a RESULT_OK capture is cropped; a cancelled capture leaves tempFile without a
            // crop.
            if (resultCode == RESULT_OK) {
                goToCrop(tempFile,width,height,162);
            }
        } else if (requestCode == 162) {
            if (null != data) {
                // CROP_PATH carries the cropped file path set by the crop screen.
                String header = data.getStringExtra("CROP_PATH");
                uploadHeader(header);
                // The path is stored as both icon url and local icon url, so loadAvatar finds the
                // local file on later resumes.
                user.setIconUrl(header);
                user.setLocalIconUrl(header);

                DataManager.getInstance().saveUser(user);

                // 40dp corners are converted with the application context, which also backs the
                // Glide request.
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(40.0F, HitFitApplication.getInstance()
                )));
                Glide.with(HitFitApplication.getInstance()).load(header).apply(options).into(ivPersonal);
            }

        }
    }
    //自定义crop结果的传输
    public void uploadHeader(String cropNewPath){
        // FileCopier receives the cropped file and its own path before the upload.
        File file = new File(cropNewPath);
        new FileCopier().copy(file,cropNewPath);
        // The upload is keyed by the current user id from DataManager.
        UserSessionManager.uploadAvatar(cropNewPath,DataManager.getInstance().getCurrentUserId());
        Bundle bundle = new Bundle();
        // The path is sent under key "value" with the "userHeader_edit" event name.
        bundle.putString("value",cropNewPath);
        sendFirebase("userHeader_edit",bundle);
    }
    //调CustomCropImgActivity所需
    public void goToCrop(File imgFile,int width,int height,int request){
        // Size and source path travel as CROP_HEIGHT, CROP_WIDTH and CROP_FILE extras; the result
        // returns to onActivityResult under request, 162 from both callers here.
        Intent intent = new Intent (this,CustomCropImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CROP_HEIGHT",height);
        bundle.putInt("CROP_WIDTH",width);
        bundle.putString("CROP_FILE",imgFile.toString());
        intent.putExtras(bundle);
        startActivityForResult(intent,request);
    }

    public void revokeAccessGoogleAccount() {
        // Google Sign-In 的 OAuth Client
        FitnessOptions fitnessOptions = FitnessOptions.builder().build();
        // Builds a sign-in client carrying an empty Fitness extension and revokes its access; the
        // returned task is not observed, so the log line runs before revocation completes.
        GoogleSignIn.getClient((Context) this,
                new GoogleSignInOptions.Builder()
                        .addExtension(fitnessOptions)  // 包含Fitness权限
                        .build()
        ).revokeAccess();
        Log.d("Google Fit", "revokeAccessGoogleAccount: ** ");
    }

    public final boolean hasGoogleFitPermissions() {
        // Same three write data types as the switch handler; true only when the account holds all
        // of them.
        FitnessOptions fitnessOptions = FitnessOptions.builder().
                addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE).
                addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE).
                addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
                .build();
        return GoogleSignIn.hasPermissions(GoogleSignIn.getAccountForExtension(this, fitnessOptions), fitnessOptions);
    }

    public static boolean checkGoogleFitPermission(PersonalInfoActivity2 activity) {
        // Static wrapper that delegates to the instance check, used by the switch listener.
        return activity.hasGoogleFitPermissions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; saveOnBack then still syncs and saves the user.
        super.onBackPressed();
        saveOnBack();
    }

    /**
     * Set only by signOut and never cleared in this class; once true, saveOnBack skips syncing and
     * saving.
     */
    public boolean signingOut;

    public final void saveOnBack() {
        // Syncs to the server, saves locally and posts a Progress event, unless a sign-out
        // happened.
        if (!signingOut) {
            Log.d("TAG 网", "backSave: ");
            syncUserInfo();
            DataManager.getInstance().saveUser(user);
            EventDispatcher.getDefault().post(new Progress());
        }
    }

    public final void signOut() {
        // The flag is set first so any later back-path save on this instance is skipped.
        signingOut = true;
        // CloseEvent goes out before ids are cleared; the device info refresh and policy reset
        // follow.
        EventDispatcher.getDefault().post(new CloseEvent());
        BleController.getInstance().refreshDeviceInfo();
        LogHelper.logDebug("signout", "SignOut: **");
        PolicyManager.getInstance().updateAgreeStatus(false);
        // Member id, user id and rank info are stored as empty strings, and the device setting
        // entity is nulled; callers open the login screen themselves.
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", "");
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", "");
        PrefsHelper.putString2(HitFitApplication.getInstance(), "USER_RANK_INFO2", "");
        DeviceSettingsManager.getInstance().setSettingEntity(null);
    }

    private void openPersonalSettings(View view) {
        // Opens the profile settings screen; onResume reloads the user when this screen returns.
        startActivity(new Intent(this, PersonalInfoSettingActivity.class));
    }

    private void openFamily(View view) {
        startActivity(new Intent(this, FamilyActivity.class));
    }

    private void onDailyRankClicked(View view) {
        // Daily rank needs location allowed in the authorization settings; otherwise the tip's
        // confirm opens those settings.
        if (AuthorizationSettingStore.getInstance().getSettings().getLocationAllowed()) {
            startActivity(new Intent(this, DailyLeaderBoardActivity.class));
        } else {
            DialogManager.getInstance().showTipDialog(this, getString(R.string.authorieSet_dailyRankColseTip),
                    getString(R.string.dialog_cancel), getString(R.string.notice_setting));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    startActivity(new Intent(PersonalInfoActivity2.this, AuthorizationSettingActivity.class));
                }
            });
        }
    }

    private void onGameRankClicked(View view) {
        // Game rank checks the background setting but shows the same tip text as daily rank.
        if (AuthorizationSettingStore.getInstance().getSettings().getBackgroundAllowed()) {
            startActivity(new Intent(this, GameLeaderBoardActivity.class));
        } else {
            DialogManager.getInstance().showTipDialog(this, getString(R.string.authorieSet_dailyRankColseTip),
                    getString(R.string.dialog_cancel), getString(R.string.notice_setting));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    startActivity(new Intent(PersonalInfoActivity2.this, AuthorizationSettingActivity.class));
                }
            });
        }
    }

    private void openReport(View view) {
        startActivity(new Intent(this, SideReportActivity.class));
    }

    private void onSignOutClicked(View view) {
        // Confirm syncs and saves a non-null user before signOut, so the data is stored before the
        // session ids are cleared.
        DialogManager.getInstance().showTipDialog(this, getString(R.string.personal_exitAccount),
                getString(R.string.dialog_cancel), getString(R.string.dialog_OK));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                try {
                    if(user!=null){
                        Log.d("TAG 网", "layout_account_signout *: ");
                        syncUserInfo();
                        DataManager.getInstance().saveUser(user);
                    }
                    // Exceptions from syncing, saving or signOut are swallowed; the login choice
                    // screen opens and this activity finishes regardless.
                    signOut();
                } catch (Exception e) {
                }
                startActivity(new Intent(PersonalInfoActivity2.this, LoginChoiceActivity.class));
                finish();
            }

        });
    }


}

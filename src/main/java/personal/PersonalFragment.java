/*
 * Shows the signed-in user's profile screen: the avatar, the email line, entry rows for goals,
 * leaderboards, family and reports, a Google Fit sync switch, and the sign-out and account-delete
 * actions. The view is built in onCreateView through bindViews, and onResume or onHiddenChanged
 * then refresh which rows are visible and reload the current user from DataManager. Changing the
 * avatar is a chain of activity results: the chooser dialog asks for a permission, launches the
 * gallery or camera, then the crop screen, and the cropped path is saved, uploaded and shown.
 * Sign-out and account deletion both end in signOut, which clears stored ids, then open the login
 * choice screen and post a CloseEvent.
 */
package personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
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
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.SideReportActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.entity.SideModuleAppType;
import com.dorlebex.hitfitpro.main.side.family.FamilyActivity;
import com.dorlebex.hitfitpro.main.side.goal.GoalsSettingActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.daily.DailyLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.game.GameLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.side.personal.PersonalInfoSettingActivity;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingActivity;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingStore;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.wowmewear.R;

import app.account.UserSessionManager;
import api.ApiCallbacks;
import ui.base.TrackingFragment;
import app.ble.BleController;
import app.config2.ServerConfigManager;
import constants.IntentKeys;
import contract.StartActivityForResultContract;
import app.data.DataManager;
import app.device.battery.BleAppInfoManager;
import app.device.battery.FeatureFlags;
import app.event.CloseEvent;
import org.greenrobot.eventbus.EventBus;
import app.log.LogHelper;
import logging.LogManager;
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

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

public class PersonalFragment extends TrackingFragment implements View.OnClickListener {
    public TextView tv_title, tv_user_id_edit;
    /**
     * Used both to pick the gallery branch in onAvatarPicked and as the request code the gallery
     * result comes back under in onActivityResult.
     */
    private static final int REQUEST_CODE_EXTERNAL_STORAGE_PERMISSION = 160;
    /**
     * Request code for the camera capture; its result starts the crop of the cache file created in
     * bindViews.
     */
    private static final int REQ_CODE_BASE_PHOTO = 161;
    /**
     * Request code for the crop screen; its result carries the cropped image path under the
     * "CROP_PATH" extra.
     */
    private static final int REQUEST_CROP_PHOTO = 162;
    public ImageView iv_personal_icon;
    public ImageView iv_right;
    public boolean isCentimeter;
    /**
     * Assigned in the camera branch of onAvatarPicked; on API 24 and above it holds a FileProvider
     * content URI instead of a file URI.
     */
    private Uri cropUri;
    public ConstraintLayout layout_account_goal;
    /**
     * Cache file the camera writes into and the crop screen then reads; it is created once per
     * view inflation, with a millisecond timestamp in its name.
     */
    private File file;
    public ImageView iv_camera;
    public ConstraintLayout layout_account_google, layout_account_delete, layout_account_connect;
    public CustomSwitchButton switch_btn_google;
    /**
     * Current profile, reloaded from DataManager on every onResume; the sign-out, avatar and
     * delete flows all read and change this instance.
     */
    public User user;
    public View layout_personal;
    public View layout_step_rank;
    public View layout_game_rank;
    public View layout_family;
    public View layout_report;
    /**
     * Set to true by signOut.
     */
    public boolean isExit;

    public ActivityResultLauncher<Intent> requestPermission = registerForActivityResult(
            new StartActivityForResultContract(),
            new ActivityResultCallback<ActivityResult>() {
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
            }
    );

    /**
     * Passes the output size and the source file path to the crop activity in a Bundle; the
     * cropped result returns to onActivityResult under requestCode.
     */
    public void startCrop(File file, int outputWidth, int outputHeight, int requestCode) {
        Intent intent = new Intent(getHostContext(), CustomCropImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CROP_HEIGHT", outputHeight);
        bundle.putInt("CROP_WIDTH", outputWidth);
        bundle.putString("CROP_FILE", file.toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Gives the camera badge a transparent fill with a 1 px stroke in the skin's theme color and
     * corners rounded to 15 dp, converted to pixels for the current density.
     */
    public final void setRoundBackground() {
        int backgroundColor = Color.TRANSPARENT;
        int strokeWidth = 1;
        int radiusPx = DensityUtils.dpToPx(getHostContext(), 15);
        int strokeColor = SkinCompatResources.getColor(getHostContext(), R.color.theme_color);
        Drawable roundedBackground = DrawableUtils.createRoundedBackground(backgroundColor, radiusPx, strokeWidth, 0, strokeColor);
        iv_camera.setBackground(roundedBackground);
    }

    /**
     * Fills the email line and avatar from the user field; it returns early while no user is
     * loaded, because loadAvatar dereferences user without a check.
     */
    public final void refreshUserInfo() {
        if (user == null) {
            return;
        }
        // A guest account with an empty last name gets the guest id as its first name, so the
        // profile shows something for it.
        if (TextUtils.isEmpty(user.getLastName()) && user.getUserId().equals(IntentKeys.GUEST_USER_ID)) {
            user.setFirstName(IntentKeys.GUEST_USER_ID);
        }

        // The email is shown only when it is non-blank and the relation is blank; in every other
        // case the line is cleared, so an older value is never left on screen.
        if (!FormatUtils.isBlank(user.getEmail()) && FormatUtils.isBlank(user.getRelation())) {
            tv_user_id_edit.setText(getString(R.string.user_edit_id) + user.getEmail());
        } else {
            tv_user_id_edit.setText("");
        }

        loadAvatar();
    }

    /**
     * Row visibility depends on device and feature state that can change while the fragment is
     * hidden, so it is recomputed each time the fragment becomes visible again, as long as it is
     * still attached to a context.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false) {
            if (getHostContext()==null){
                return;
            }
            updateModuleVisibility();
        }


    }

    /**
     * Runs after onCreateView, so the layout fields used here are already bound; the user is
     * reloaded before refreshUserInfo reads it.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateModuleVisibility();
        // The connect row is hidden on every resume, and its click handler onConnectClicked has an
        // empty body.
        layout_account_connect.setVisibility(View.GONE);
        user = DataManager.getInstance().getCurrentUser();

        // A user with a non-blank member id loses the delete row; nothing in this class makes that
        // row visible again.
        if (user != null && !FormatUtils.isBlank(user.getMemberId())) {
            layout_account_delete.setVisibility(View.GONE);
        }

        refreshUserInfo();
    }

    /**
     * Every row except family needs both its extra feature flag and module flags above zero.
     * Family is also shown when no device is bound, so with no bound device it is visible whatever
     * the flags say. Any exception is swallowed, which leaves the rows as they were.
     */
    public final void updateModuleVisibility() {
        try {
            layout_family.setVisibility(!BleController.getInstance().hasBoundDevice() || (FeatureFlags.hasExtraFeature(SideModuleAppType.FAMILY.value()) && BleController.getInstance().getModuleFlags() > 0) ? View.VISIBLE : View.GONE);

            // On the special project the game leaderboard row stays hidden whatever its feature
            // flag says.
            if (BleController.getInstance().isSpecialProject()) {
                layout_game_rank.setVisibility(View.GONE);
            } else {
                layout_game_rank.setVisibility(FeatureFlags.hasExtraFeature(SideModuleAppType.GAME_RANK.value()) && BleController.getInstance().getModuleFlags() > 0 ? View.VISIBLE : View.GONE);
            }
            layout_report.setVisibility(FeatureFlags.hasExtraFeature(SideModuleAppType.WEEKLY_REPORT.value()) && BleController.getInstance().getModuleFlags() > 0 ? View.VISIBLE : View.GONE);
            layout_step_rank.setVisibility(FeatureFlags.hasExtraFeature(SideModuleAppType.DAILY_RANK.value()) && BleController.getInstance().getModuleFlags() > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindViews has to run here, before any lifecycle callback touches the layout fields.
        View create = inflater.inflate(R.layout.activity_personal_info_3, container, false);
        bindViews(create);
        return create;
    }

    /**
     * Looks up every view, wires the click handlers, creates the camera cache file and sets up the
     * Google Fit switch. Four rows go through onClick via this; the rest use lambdas to private
     * handlers.
     */
    public final void bindViews(View create) {
        tv_title = (TextView) create.findViewById(R.id.tv_title);
        iv_camera = (ImageView) create.findViewById(R.id.iv_camera);
        tv_user_id_edit = (TextView) create.findViewById(R.id.tv_user_id);
        iv_personal_icon = (ImageView) create.findViewById(R.id.iv_personal_icon);
        iv_right = (ImageView) create.findViewById(R.id.iv_right);
        // The right-hand title icon is turned into the sign-out button, tinted with the skin's
        // text color.
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageDrawable(getHostContext().getDrawable(R.drawable.icon_sign_out));
        iv_right.setColorFilter(SkinCompatResources.getColor(getHostContext(), R.color.theme_text_color4));
        layout_account_google = create.findViewById(R.id.layout_account_google);
        layout_account_goal = create.findViewById(R.id.layout_account_goal);
        layout_account_delete = create.findViewById(R.id.layout_account_delete);
        layout_account_connect = create.findViewById(R.id.layout_account_connect);
        switch_btn_google = create.findViewById(R.id.switch_btn_google);
        layout_personal = create.findViewById(R.id.layout_personal);
        layout_step_rank = create.findViewById(R.id.layout_step_rank);
        layout_game_rank = create.findViewById(R.id.layout_game_rank);
        layout_family = create.findViewById(R.id.layout_family);
        layout_report = create.findViewById(R.id.layout_report);
        layout_account_connect.setOnClickListener(this);
        iv_personal_icon.setOnClickListener(this);
        layout_account_goal.setOnClickListener(this);
        layout_account_delete.setOnClickListener(this);

        tv_title.setText(R.string.personal_userCenter);
        file = new File(getHostContext().getCacheDir().getPath() + "/IMG_" + System.currentTimeMillis() + ".jpg");

        setRoundBackground();

        // The unit flag is read once, when the view is bound, and is not updated later.
        isCentimeter = !UnitConverter.isImperial();

        // When the server config reports app id 10 the Google Fit row is always shown; otherwise
        // it depends on whether Google Fit is enabled for the app.
        if (ServerConfigManager.getInstance().getAppId() == 10) {
            layout_account_google.setVisibility(View.VISIBLE);
        } else {
            layout_account_google.setVisibility(BleAppInfoManager.getInstance().isGoogleFitEnabled(getHostContext()) ? View.VISIBLE : View.GONE);
        }
        // The switch starts from the stored "GOOGLE_FIT" preference, and it defaults to off when
        // nothing has been stored yet.
        boolean googleFitConnect = PrefsHelper.getBoolean2(HitFitApplication.getInstance(), "GOOGLE_FIT", false);

        switch_btn_google.setChecked(googleFitConnect);
        switch_btn_google.setOnCheckedChangeListener(new CustomSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomSwitchButton button, boolean isChecked) {
                // The preference is written before the permission outcome is known; if the user
                // then refuses, onActivityResult for request 101 sets it back to false.
                PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "GOOGLE_FIT", isChecked);

                if (isChecked) {
                    // These three write-access data types must stay the same as the ones in
                    // hasGoogleFitPermission, or the check and the request would cover different
                    // permissions.
                    FitnessOptions fitnessOptions = FitnessOptions.builder().addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE).addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE).addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE).build();
                    GoogleSignInAccount account = GoogleSignIn.getAccountForExtension(getHostContext(), fitnessOptions);
                    if (!hasGoogleFitPermission()) {
                        // The permission prompt result returns to this fragment's onActivityResult
                        // under request code 101.
                        GoogleSignIn.requestPermissions(PersonalFragment.this, 101, account, fitnessOptions);
                    }
                } else {
                    // Turning the switch off disables Fit for the last signed-in account and then
                    // revokes access; with no signed-in account nothing is done beyond the
                    // preference write.
                    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getHostContext());
                    if (account != null) {
                        Fitness.getConfigClient(getHostContext(), account).disableFit().addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                revokeGoogleFitAccess();
                            }
                        }).addOnFailureListener(this::handleDisableError);
                    }
                }
            }

            // Access is revoked even when disabling Fit fails, so switching off always ends with a
            // revoke attempt.
            private void handleDisableError(Exception e) {
                revokeGoogleFitAccess();
                Log.w("TAG", "There was an error disabling Google Fit", e);
            }
        });

        layout_personal.setOnClickListener(v -> onPersonalInfoClicked(v));
        layout_step_rank.setOnClickListener(v -> onDailyRankClicked(v));
        layout_game_rank.setOnClickListener(v -> onGameRankClicked(v));
        layout_family.setOnClickListener(v -> onFamilyClicked(v));
        layout_report.setOnClickListener(v -> onReportClicked(v));
        iv_right.setOnClickListener(v -> onSignOutClicked(v));
    }

    /**
     * Builds the same write-access options used for the request and asks whether the extension
     * account already holds them.
     */
    private boolean hasGoogleFitPermission() {
        FitnessOptions fitnessOptions = FitnessOptions.builder().addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE).addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE).addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE).build();
        return GoogleSignIn.hasPermissions(GoogleSignIn.getAccountForExtension(getHostContext(), fitnessOptions), fitnessOptions);
    }

    /**
     * The bottom sheet labels are gallery and take-photo. Each callback turns its boolean into one
     * of the two request codes, so onAvatarPicked is then reached with either 160 (gallery) or 161
     * (camera).
     */
    public final void showAvatarChooser() {
        DialogManager.getInstance().showBottomSelect(getHostContext(), getString(R.string.user_edit_album), getString(R.string.user_edit_takePhoto), true, true);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onRemindConfirm(boolean takePhoto) {
                onAvatarPicked(takePhoto ? REQ_CODE_BASE_PHOTO : REQUEST_CODE_EXTERNAL_STORAGE_PERMISSION);
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onAllDaySelected(boolean isGallery) {
                DialogManager.getInstance().dismissAll();
                LogManager.getInstance().logAction(LogDataType.CONNECT, "action_clickGallery", "showImageSelect " + isGallery);
                onAvatarPicked(isGallery ? REQUEST_CODE_EXTERNAL_STORAGE_PERMISSION : REQ_CODE_BASE_PHOTO);

            }
        });
    }


    /**
     * The game leaderboard opens only when the stored background-allowed setting is true;
     * otherwise a tip dialog offers to open the authorization settings screen.
     */
    private void onGameRankClicked(View view) {
        boolean gameRankEnabled = AuthorizationSettingStore.getInstance().getSettings().getBackgroundAllowed();
        if (gameRankEnabled) {
            Intent intent = new Intent(getHostContext(), GameLeaderBoardActivity.class);
            startActivity(intent);
        } else {
            DialogManager.getInstance().showTipDialog(getContext(), getContext().getString(R.string.authorieSet_gameRankColseTip), getContext().getString(R.string.dialog_cancel), getContext().getString(R.string.notice_setting));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {

                @Override
                public void onConfirm() {
                    Intent intent = new Intent(getContext(), AuthorizationSettingActivity.class);
                    getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Same gate as the game leaderboard, but this one uses the location-allowed setting.
     */
    private void onDailyRankClicked(View view) {
        boolean dailyRankEnabled = AuthorizationSettingStore.getInstance().getSettings().getLocationAllowed();
        if (dailyRankEnabled) {
            Intent intent = new Intent(getHostContext(), DailyLeaderBoardActivity.class);
            startActivity(intent);
        } else {
            DialogManager.getInstance().showTipDialog(getContext(), getContext().getString(R.string.authorieSet_dailyRankColseTip), getContext().getString(R.string.dialog_cancel), getContext().getString(R.string.notice_setting));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(getContext(), AuthorizationSettingActivity.class);
                    getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * The callback replaces whatever callback DialogManager held before, so only this dialog's
     * confirm runs.
     */
    private void onSignOutClicked(View view) {
        DialogManager.getInstance().showTipDialog(getHostContext(),
                getString(R.string.personal_exitAccount),
                getString(R.string.dialog_cancel),
                getString(R.string.dialog_OK));

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {

            @Override
            public void onConfirm() {
                // Any exception from the upload, save or sign-out is swallowed, and the login
                // screen is still opened afterwards.
                try {

                    if (user != null) {
                        Log.d("TAG 网", "layout_account_signout *: ");
                        // The profile is sent to the server and saved locally before signOut
                        // clears the stored user ids.
                        uploadUserInfo();
                        DataManager.getInstance().saveUser(user);
                    }
                    signOut();
                } catch (Exception e) {
                }

                startActivity(new Intent(getHostContext(), LoginChoiceActivity.class));
                // A CloseEvent is posted here and is also posted inside signOut.
                EventBus.getDefault().post(new CloseEvent());
            }
        });
    }

    /**
     * Clears session state: the agreement status is reset to not agreed, the current member id,
     * user id and rank info are stored as empty strings, and the device settings entity is set to
     * null. It does not navigate anywhere; the callers open the login screen themselves.
     */
    private void signOut() {
        isExit = true;
        EventBus.getDefault().post(new CloseEvent());
        BleController.getInstance().refreshDeviceInfo();
        LogHelper.logDebug("ruken", "SignOut: **");

        PolicyManager.getInstance().updateAgreeStatus(false);

        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", "");
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", "");
        PrefsHelper.putString2(HitFitApplication.getInstance(), "USER_RANK_INFO2", "");

        DeviceSettingsManager.getInstance().setSettingEntity(null);
    }

    /**
     * Sends the profile only when the user has a non-blank web id. The web id is parsed as an int,
     * so a non-numeric id throws NumberFormatException.
     */
    private void uploadUserInfo() {
        if (user == null) {
            return;
        }
        String webId = DataManager.getInstance().getWebId(String.valueOf(user.getUserId()));
        if (FormatUtils.isBlank(webId)) {
            return;
        }
        // Birthday is sent as yyyy-MM-dd, and gender true is sent as "1" with false as "2". The
        // height is cast to int, so a fractional part is dropped (172.6 becomes 172). Metric unit
        // 1 becomes "1" and any other value "2".
        String time = DateTimeUtils.formatMillis(user.getBirthday().getTime(), "yyyy-MM-dd");
        String mobilePhone = user.getLastName();
        // With no last name stored, the web id is sent in the phone field instead.
        if (FormatUtils.isBlank(mobilePhone)) {
            mobilePhone = webId;
        }
        Log.d("TAG 网", "setUser: ");
        new UserUtils().setUserInfo(getHostContext(), Integer.parseInt(webId), time, "", user.getGender() ? "1" : "2", (int) user.getHeight(), user.getWeight(), mobilePhone, user.getRelation(), user.getMetricUnit() == 1 ? "1" : "2", FormatUtils.getCountryCode(getHostContext()), new ApiCallbacks.ResponseCallback() {
            // Both outcomes are only logged; the sign-out carries on without waiting for this
            // request.
            @Override
            public <T> void onFail(T data) {
                LogHelper.logDebug("TAG", "setUser onFail: ");
            }

            @Override
            public <T> void onSuccess(T data) {
                LogHelper.logDebug("TAG", "setUser onSuccess: ");
            }
        });
    }

    /**
     * Open dialogs are dismissed before the delete request starts, so the loading indicator shown
     * by deleteAccount is the only thing on screen.
     */
    public final void confirmDeleteAccount() {
        DialogManager.getInstance().showTipDialog(getHostContext(), getString(R.string.delete_accountTip), getString(R.string.dialog_cancel), getString(R.string.dialog_OK));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                deleteAccount();
            }
        });
    }

    /**
     * Deletes the main user on the server by web id. Only on success is local data deleted,
     * signOut called and the login screen opened; a failure shows a toast and leaves the user
     * signed in.
     */
    private void deleteAccount() {
        showLoading();
        User mainUser = DataManager.getInstance().getMainUser();

        if (mainUser != null && !FormatUtils.isBlank(mainUser.getWebId())) {
            UserUtils utils = new UserUtils();
            utils.deleteFamilyMember(Integer.parseInt(mainUser.getWebId()), new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onFail(T data) {
                    dismissDelayed();
                    Toast.makeText(getHostContext(), getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
                }

                @Override
                public <T> void onSuccess(T data) {
                    dismissDelayed();

                    DataManager.getInstance().deleteUserData();
                    signOut();

                    startActivity(new Intent(getHostContext(), LoginChoiceActivity.class));
                    EventBus.getDefault().post(new CloseEvent());
                }
            });
        }
    }

    private void onFamilyClicked(View view) {
        Intent intent = new Intent(getHostContext(), FamilyActivity.class);
        startActivity(intent);
    }

    public void onConnectClicked() {
    }


    private void onPersonalInfoClicked(View view) {
        Intent intent = new Intent(getHostContext(), PersonalInfoSettingActivity.class);
        startActivity(intent);
    }

    private void onReportClicked(View view) {
        Intent intent = new Intent(getHostContext(), SideReportActivity.class);
        startActivity(intent);
    }


    /**
     * For the gallery, the image permission is requested first and the picker opens only if it is
     * granted. For the camera, the camera permission is requested and the camera is pointed at the
     * cache file made in bindViews.
     */
    public void onAvatarPicked(int requestCode) {
        if (getActivity() == null) {
            return;
        }

        if (requestCode == REQUEST_CODE_EXTERNAL_STORAGE_PERMISSION) {
            PermissionHelper.requestImagePermission(getActivity(),
                    new PermissionHelper.ResultCallback() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                ColorExtractor.launchGallery(getActivity(), REQUEST_CODE_EXTERNAL_STORAGE_PERMISSION);
                            }
                        }
                    });
        } else {
            PermissionHelper.requestCameraPermission(getActivity(), new PermissionHelper.ResultCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        cropUri = Uri.fromFile(file);
                        if (Build.VERSION.SDK_INT >= 24) {
                            cropUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
                        }
                        ColorExtractor.launchCamera(getActivity(), file.getAbsolutePath(), REQ_CODE_BASE_PHOTO);
                    }
                }
            });
        }
    }

    /**
     * The sign-in client is built with an empty Fitness extension, and revokeAccess runs
     * asynchronously; its result is not observed, so the log line runs whether or not the revoke
     * succeeds.
     */
    public void revokeGoogleFitAccess() {
        Context context = getHostContext();
        FitnessOptions fitnessOptions = FitnessOptions.builder().build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(
                context,
                new GoogleSignInOptions.Builder()
                        .addExtension(fitnessOptions)
                        .build()
        );
        googleSignInClient.revokeAccess();
        Log.d("Google Fit", "revokeAccessGoogleAccount: ** ");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the Google Fit permission request made from the switch. The permission is checked
        // again rather than trusting resultCode, and the preference is cleared if access is still
        // missing.
        if (requestCode == 101) {
            Log.d("TAG", "onActivityResult: ");
            boolean hasGoogleFitPermission = hasGoogleFitPermission();
            if (!hasGoogleFitPermission) {
                PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "GOOGLE_FIT", false);
            }
        } else if (requestCode == REQUEST_CODE_EXTERNAL_STORAGE_PERMISSION) {
            try {
                // The "img" folder in the cache dir is created first if it does not exist. A
                // cancelled pick comes back with null data and simply returns.
                File file = new File(getHostContext().getCacheDir(), "img");
                if (!file.exists())
                    file.mkdir();
                if (data == null) {
                    return;
                }
                // The picked content URI is turned into a file path, and that path is parsed back
                // into a Uri to get a File. Any exception in this branch is printed and the crop
                // is not started.
                String path = ColorExtractor.getRealPathFromUri(getHostContext(), data.getData());
                Uri uri = Uri.parse(path);
                File cropfile = new File(uri.getPath());

                if (getActivity() != null) {
                    WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    // Both crop dimensions come from the display width, so the crop target is a
                    // square as wide as the screen; the same holds in the camera branch below.
                    int width = manager.getDefaultDisplay().getWidth();
                    int height = manager.getDefaultDisplay().getWidth();
                    startCrop(cropfile, width, height, REQUEST_CROP_PHOTO);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQ_CODE_BASE_PHOTO) {
            if (getActivity() == null) {
                return;
            }
            WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

            int width = manager.getDefaultDisplay().getWidth();
            int height = manager.getDefaultDisplay().getWidth();
            // The crop starts only when the camera reports RESULT_OK.
            if (resultCode == Activity.RESULT_OK) {
                startCrop(file, width, height, REQUEST_CROP_PHOTO);
            }
        } else if (requestCode == REQUEST_CROP_PHOTO && data != null) {
            String path = data.getStringExtra("CROP_PATH");
            saveAvatar(path);

            user.setIconUrl(path);
            user.setLocalIconUrl(path);
            DataManager.getInstance().saveUser(user);

            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(40, HitFitApplication.getInstance())));
            Glide.with(HitFitApplication.getInstance()).load(path).apply(options).into(iv_personal_icon);
        }
    }

    /**
     * Copies the file, uploads it as the current user's avatar, and logs a "userHeader_edit"
     * analytics event with the path.
     */
    public void saveAvatar(String path) {
        File source = new File(path);
        FileCopier copier = new FileCopier();
        copier.copy(source,path);
        UserSessionManager.uploadAvatar(path, DataManager.getInstance().getCurrentUserId());

        Bundle bundle = new Bundle();
        bundle.putString("value", path);
        logEventWithBundle("userHeader_edit", bundle);
    }

    //加载头像
    public final void loadAvatar() {
        // With no icon URL stored, the gender-based default avatar is shown instead of attempting
        // a load.
        if (TextUtils.isEmpty(user.getIconUrl())) {
            loadIcon(user);
            return;
        }

        iv_personal_icon.setBackgroundColor(getResources().getColor(R.color.translate));
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
        String iconUrl = user.getIconUrl();

        // A stored local path wins over the icon URL only if that file still exists on disk, as it
        // does after a crop in this session.
        if (user.getLocalIconUrl() != null) {
            File file = new File(user.getLocalIconUrl());
            if (file.exists()) {
                iconUrl = user.getLocalIconUrl();
            }
        }
        Glide.with(this).load(iconUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // When the load fails it falls back to the gender default. Returning false lets
                // Glide go on with its normal failure handling for the target.
                loadIcon(user);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).apply(options).into(iv_personal_icon);
    }

    /**
     * Handles only the four views registered with this in bindViews; any other id falls through
     * and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_account_connect:
                onConnectClicked();
                break;
            case R.id.layout_account_delete:
                confirmDeleteAccount();
                break;
            case R.id.iv_personal_icon:
                showAvatarChooser();
                break;
            case R.id.layout_account_goal:
                Intent intent = new Intent(getHostContext(), GoalsSettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows the default avatar picked by gender, and does nothing when no user is given.
     */
    private void loadIcon(User user) {
        if (user == null) {
            return;
        }
        AvatarLoader.loadHeadAvatar(user.getGender(), getHostContext(), iv_personal_icon);
    }
}

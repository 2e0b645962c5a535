/*
 * Runs the email verification step of the guide flow: the user types a code sent to their address,
 * and on success the flow moves on to device scanning. onCreate binds and styles the views, then
 * loadUserInfo copies the main user's email, account and id into fields that the later network
 * calls read. Each onResume asks the server whether the account is already verified; if so, it
 * saves progress 8 locally and jumps to MainActivity. Proceed calls verifyUser, then
 * updateProgress, then goToScan. Send again requests a new email, and a 2007 failure code takes
 * the same updateProgress path.
 */
package com.dorlebex.hitfitpro.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import api.ApiCallbacks;
import constants.IntentKeys;
import app.data.DataManager;
import logging.LogManager;
import app.prefs.PrefsHelper;
import response.BaseResponse;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.http.utils.user.entity.UserLoginEntity;
import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

public class GuideVerifyEmail extends BaseActivity implements View.OnClickListener {

    public TextView emailTip;
    public TextView tipMessage;
    public ImageView backButton;
    public EditText codeInput;
    public ConstraintLayout codeLayout;
    public TextView proceedButton;
    public TextView sendAgainButton;
    public TextView changeEmailButton;
    /**
     * These start empty and are filled by loadUserInfo during onCreate, so submitCode,
     * sendVerifyEmail and updateProgress only see real values after onCreate has run.
     */
    public String email = "";
    public String account = "";
    public String userId = "";
    public String extraText = "";

    /**
     * Builds the field and button backgrounds in code. Dimensions are converted from dp to pixels
     * for the current screen density, and most colours come from the skin library so they follow
     * the active theme.
     */
    public final void initView() {

        codeInput.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 10.f), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5)));

        proceedButton.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 10.f), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_color)));

        sendAgainButton.setBackground(DrawableUtils.createBackground(DensityUtils.dp2px(this, 1.f), DensityUtils.dp2px(this, 10.f), 0,
                getResources().getColor(R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_text_color6)));
        changeEmailButton.setBackground(DrawableUtils.createBackground(DensityUtils.dp2px(this, 1.f), DensityUtils.dp2px(this, 10.f), 0,
                getResources().getColor(R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_text_color6)));
    }

    /**
     * 检查邮箱是否通过验证
     */
    public final void checkVerifyStatus() {
        User user = DataManager.getInstance().getMainUser();
        // The web id is looked up by the main user's id as a string; a blank result means the
        // account is not linked yet, so no request is made and the screen simply stays.
        String webId = DataManager.getInstance().getWebId(String.valueOf(user.getUserId()));
        if (FormatUtils.isBlank(webId)) {
            //信息不完整
            return;
        }
        UserUtils userUtils = new UserUtils();
        // Integer.parseInt requires the stored web id to be a numeric string; anything else throws
        // here, outside the callback.
        userUtils.getUser(Integer.parseInt(webId), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T result) {
                UserLoginEntity loginEntity = (UserLoginEntity) result;
                try {
                    // Any non-zero verify value counts as verified; exceptions from reading the
                    // response data or saving the user are only printed, leaving the user on this
                    // screen.
                    if (loginEntity.getData2().getVerify() != 0) {
                        User user = DataManager.getInstance().getCurrentUser();
                        user.setProgress(8);
                        DataManager.getInstance().saveUser(user);
                        // finish removes this screen so back navigation from MainActivity does not
                        // return to verification.
                        startActivity(new Intent(GuideVerifyEmail.this, MainActivity.class));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public <T> void onFailure(T result) {

            }
        });
    }

    public final void loadUserInfo() {
        email = DataManager.getInstance().getMainUser().getEmail();
        account = DataManager.getInstance().getMainUser().getAccount();
        userId = DataManager.getInstance().getMainUser().getUserId();
        // Produces "<enterCodeTip> <email> <confirmEmailTip>", with single spaces joining the
        // three parts.
        emailTip.setText(getResources().getString(R.string.login_verifyEmail_enterCodeTip) + " "
                + email + " " + getResources().getString(R.string.login_verifyEmail_confirmEmailTip));
    }

    public final void submitCode() {
        showLoadingDialog();
        UserUtils userUtils = new UserUtils();
        // The code is verified against the account name, not the email, and the input is capped at
        // four characters by the filter set in onCreate.
        userUtils.verifyUser(account, codeInput.getText().toString(), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T result) {
                dismissLoadDialog();
                if (result != null) {
                    Log.v("APP_TEST", result.toString());
                }
                // Any success callback moves on to the progress update, whatever the result
                // contains.
                updateProgress();
            }

            @Override
            public <T> void onFailure(T result) {
                dismissLoadDialog();
                if (result != null) {
                    BaseResponse response = (BaseResponse) result;
                    // Only code 1007 gives visible feedback by revealing tipMessage; nothing in
                    // this class hides it again, and other failures leave the screen unchanged.
                    if (response.getCode() == 1007) {
                        tipMessage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    public final void updateProgress() {
        showLoadingDialog();
        // Uses the userId captured in loadUserInfo. When no web id exists, the server update is
        // skipped and the flow goes straight to scanning.
        String webId = DataManager.getInstance().getWebId(String.valueOf(userId));
        if (!FormatUtils.isBlank(webId)) {
            UserUtils userUtils = new UserUtils();
            // Sends progress 8 to the server, the same value goToScan stores locally, so server
            // and device agree once scanning starts.
            userUtils.updateProgress(Integer.parseInt(webId), 8, HitFitApplication.getInstance()
                    , new ApiCallbacks.ResponseCallback() {
                        @Override
                        public <T> void onSuccess(T result) {
                            dismissLoadDialog();
                            goToScan();
                        }

                        @Override
                        public <T> void onFailure(T result) {
                            dismissLoadDialog();
                            // On failure the user stays here with an error tip and can press
                            // proceed again.
                            DialogManager.getInstance().showTip(GuideVerifyEmail.this, getString(R.string.signIn_setErrorTip));
                            if (result != null) {
                                Log.v("APP_TEST", "bean = " + result.toString());
                            }
                        }
                    });
        } else {
            goToScan();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
            LogManager.getInstance().writeLog(LogDataType.CONNECT, "action_" + getLocalClassName(), " back ");
        } else if (v.getId() == R.id.tv_changeEmail) {
            LogManager.getInstance().writeLog(LogDataType.CONNECT, "action_" + getLocalClassName(), " change email ");
            // The CHANGE_EMAIL flag is stored before opening the change-email screen. This
            // activity is not finished, so returning triggers onResume and a fresh verification
            // check.
            PrefsHelper.putBoolean2(HitFitApplication.getInstance(), IntentKeys.CHANGE_EMAIL, true);
            startActivity(new Intent(this, GuideChangeEmailActivity.class));
        } else if (v.getId() == R.id.tv_sendMailAgain) {
            LogManager.getInstance().writeLog(LogDataType.CONNECT, "action_" + getLocalClassName(), " send again ");
            sendVerifyEmail();
        } else if (v.getId() == R.id.tv_proceed) {
            LogManager.getInstance().writeLog(LogDataType.CONNECT, "action_" + getLocalClassName(), " proceed ");
            submitCode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_verify_email);
        codeInput = (EditText) findViewByIds(R.id.et_code);
        // Limits the code input to four characters.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        proceedButton = (TextView) findViewByIds(R.id.tv_proceed);
        sendAgainButton = (TextView) findViewByIds(R.id.tv_sendMailAgain);
        changeEmailButton = (TextView) findViewByIds(R.id.tv_changeEmail);
        emailTip = (TextView) findViewByIds(R.id.tv_emailTip);
        tipMessage = (TextView) findViewByIds(R.id.tv_tip);
        codeLayout = (ConstraintLayout) findViewByIds(R.id.layout_code);
        backButton = (ImageView) findViewByIds(R.id.iv_back);

        backButton.setOnClickListener(this);
        sendAgainButton.setOnClickListener(this);
        changeEmailButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);

        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        // initView needs the views bound above, and loadUserInfo must fill the fields before any
        // button can use them.
        initView();
        loadUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecking on every resume covers both the first display and returns from other screens,
        // such as after the user verifies through the email link.
        checkVerifyStatus();
    }

    public final void sendVerifyEmail() {
        showLoadingDialog();


        UserUtils userUtils = new UserUtils();
        // The new email goes to the address loaded in loadUserInfo.
        userUtils.sendVerifyEmail(email, this, new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T result) {
                dismissLoadDialog();
                Log.v("APP_TEST", "login success");

            }

            @Override
            public <T> void onFailure(T result) {
                Log.v("APP_TEST", "login fail");
                dismissLoadDialog();
                // "Error" is shown only when the failure carries no response object; otherwise the
                // server message is used.
                String message = "Error";
                if (result != null) {
                    BaseResponse response = (BaseResponse) result;
                    message = response.getMsg();
                    // Code 2007 is handled like a completed verification: it goes to
                    // updateProgress and shows no tip.
                    if (response.getCode() == 2007) {
                        updateProgress();
                        return;
                    }
                }
                DialogManager.getInstance().showTip(GuideVerifyEmail.this, message);

            }
        });
    }

    /**
     * 跳转到扫描页面
     */
    public final void goToScan() {
        // The user is saved with progress 8, then read back again for the preset-account check.
        User user = DataManager.getInstance().getCurrentUser();
        user.setProgress(8);
        DataManager.getInstance().saveUser(user);
        User guideUser = DataManager.getInstance().getCurrentUser();
        // For the preset account, PRESET_USER_STATE is also set to 1.
        if (guideUser.getUserId().equals(IntentKeys.PRESET_USER_ID)) {
            PrefsHelper.putInt2(HitFitApplication.getInstance(), IntentKeys.PRESET_USER_STATE, 1);
        }
        Intent intent = new Intent(this, ScanActivity.class);
        // ScanActivity gets a "flag" extra set to true. This activity is left on the stack.
        intent.putExtra("flag", true);
        startActivity(intent);
    }
}

/*
 * Lets the user set a password after choosing an e-mail, then hands over to e-mail verification.
 * onCreate binds the two password fields and their eye toggles, reads the "email" extra into
 * userEmail and the intent's extras into extras. Proceed requires both fields to be filled, equal
 * and at least 6 characters long. updateUserEmail then changes the account on the server; on
 * success it asks for a verification mail, updates the stored user and calls submitCode to send
 * the MD5 of the password. A successful password update leads to saveAccountAndVerify, which
 * starts AccountVerifyEmail and closes this screen.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.wowmewear.R;

import api.ApiCallbacks;
import app.data.DataManager;
import constants.IntentKeys;
import app.log.LogHelper;
import logging.LogManager;
import app.prefs.PrefsHelper;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;

public class AccountCreatePasswordActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Failure counter shared by updateUserEmail and submitCode, and never reset in this class.
     */
    public int retryCount;

    public ImageView backIcon;
    public ConstraintLayout firstLayout;
    public ConstraintLayout secondLayout;
    public TextView proceedButton;
    public TextView tipView;
    public EditText firstPasswordInput;
    public EditText secondPasswordInput;
    public ImageView firstEyeToggle;
    public ImageView secondEyeToggle;

    public String userEmail = "";
    public Bundle extras;

    /**
     * true makes the update methods mask the text and deselect the eye. false shows the text and
     * selects the eye.
     */
    public boolean firstPasswordVisible = true;
    public boolean secondPasswordVisible = true;

    public void initView() {
        firstLayout.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(this, 10), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5)));



        secondLayout.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(this, 10), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5)));


        proceedButton.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(this, 10), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_color)));


    }


    /**
     * A null extras is replaced with an empty bundle, since submitCode does nothing while extras
     * is null. Each field then gets the default typeface and its starting masked state.
     */
    public final void setupPasswordFields() {
        if (extras == null) {
            extras = new Bundle();
        }

        firstPasswordInput.setTypeface(Typeface.DEFAULT);
        updateFirstPasswordVisibility();
        secondPasswordInput.setTypeface(Typeface.DEFAULT);
        updateSecondPasswordVisibility();
    }


    /**
     * Shows the loading dialog and asks the server to mail a verification to the address. Both
     * callbacks are empty, so the reply is not acted on here.
     */
    public final void sendVerifyCode(String email) {
        showLoadingDialog();
        new UserUtils().sendVerifyEmail(email, this, new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T data) {
            }

            @Override
            public <T> void onFailure(T error) {
            }
        });
    }

    /**
     * updateUserEmail passes the web user id here. It is parsed with Integer.parseInt, so a
     * non-numeric value throws NumberFormatException.
     */
    public final void submitCode(String code) {

        if (extras != null) {
            showLoadingDialog();
            // Only the first field is hashed; onClick has already made sure both fields match.
            String pass = FormatUtils.md5(firstPasswordInput.getText().toString());
            new UserUtils().updatePassword(pass, Integer.parseInt(code), this, new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onSuccess(T data) {
                    dismissLoadDialog();
                    saveAccountAndVerify(userEmail);
                }

                @Override
                public <T> void onFailure(T error) {
                    // From 0, the first three failures each resend the same request. The fourth
                    // dismisses the dialog and shows the failure dialog. Failures already counted
                    // by updateUserEmail shorten this.
                    if (retryCount < 3) {
                        retryCount++;
                        submitCode(code);
                    } else {
                        dismissLoadDialog();
                        showRequestFailDialog(error);
                    }


                }
            });

        }

    }


    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_proceed) {
            // Checks run in order: a blank field, then a mismatch, then a length under 6. The
            // first two also hide the inline tip; each failure shows a dialog.
            if (FormatUtils.isBlank(firstPasswordInput.getText().toString()) || FormatUtils.isBlank(secondPasswordInput.getText().toString())) {
                tipView.setVisibility(View.GONE);
                DialogManager.getInstance().showTip(AccountCreatePasswordActivity.this, getString(R.string.dialog_passwordCannotEmpty));
            } else {
                if (!firstPasswordInput.getText().toString().equals(secondPasswordInput.getText().toString())) {
                    tipView.setVisibility(View.GONE);
                    DialogManager.getInstance().showTip(AccountCreatePasswordActivity.this, getString(R.string.dialog_newPassNotEqual));
                } else {

                    // The fields are equal here, so both tests give the same answer: "abc12" (5
                    // characters) is rejected and "abc123" passes.
                    if (firstPasswordInput.getText().toString().length() < 6 || secondPasswordInput.getText().toString().length() < 6)
                        DialogManager.getInstance().showTip(AccountCreatePasswordActivity.this, getString(R.string.dialog_passwordLessThan6));

                    else {
                        updateUserEmail(userEmail);
                    }
                }
            }
        }

        // The eye ids are tested outside the chain above, which matches neither of them.
        if (v.getId() == R.id.img_eye3) {
            firstPasswordVisible = !firstPasswordVisible;
            updateFirstPasswordVisibility();
        }
        if (v.getId() == R.id.img_eye4) {
            secondPasswordVisible = !secondPasswordVisible;
            updateSecondPasswordVisibility();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_create_password);

        // Find and configure views
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        firstLayout = findViewByIds(R.id.layout_first);
        secondLayout = findViewByIds(R.id.layout_second);
        proceedButton = findViewByIds(R.id.tv_proceed);
        tipView = findViewByIds(R.id.tv_tip);
        firstPasswordInput = findViewByIds(R.id.et_first_password);
        secondPasswordInput = findViewByIds(R.id.et_second_password);
        firstEyeToggle = findViewByIds(R.id.img_eye3);
        secondEyeToggle = findViewByIds(R.id.img_eye4);


        firstEyeToggle.setOnClickListener(this);
        secondEyeToggle.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        proceedButton.setOnClickListener(this);

        // If the extra is missing, userEmail becomes null instead of keeping its empty default.
        userEmail = getIntent().getStringExtra("email");
        extras = getIntent().getExtras();

        // This replaces the nav_text_color filter set above, so the back icon ends up tinted with
        // theme_text_color.
        backIcon.setColorFilter(SkinCompatResources.getColor(AccountCreatePasswordActivity.this, R.color.theme_text_color));


        initView();
        setupPasswordFields();
        HitFitApplication.getInstance().addActivity2(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HitFitApplication.getInstance().removeActivity2(this);

    }

    /**
     * USER_ID and ACCOUNT are read from the stored main user before setAccount below changes it.
     * The user is then saved with the new account, and this screen finishes after starting the
     * verify screen.
     */
    public final void saveAccountAndVerify(String email) {
        Intent intent = new Intent(this, AccountVerifyEmail.class);


        Bundle extras = new Bundle();
        extras.putString(IntentKeys.EMAIL, email);
        User user = DataManager.getInstance().getMainUser();
        extras.putString(IntentKeys.USER_ID, user.getUserId());
        extras.putString(IntentKeys.ACCOUNT, user.getAccount());

        intent.putExtras(extras);
        startActivity(intent);
        user.setAccount(email);
        DataManager.getInstance().saveUser(user);

        finish();
    }

    public final void updateFirstPasswordVisibility() {
        if (!firstPasswordVisible) {
            firstEyeToggle.setSelected(true);
            // Each branch moves the cursor to the end after switching the transformation, so it
            // sits after the last character in either mode.
            firstPasswordInput.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            firstPasswordInput.setSelection(firstPasswordInput.getText().toString()
                    .length());
        } else {
            firstEyeToggle.setSelected(false);
            firstPasswordInput.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            firstPasswordInput.setSelection(firstPasswordInput.getText().toString()
                    .length());
        }
    }

    public final void updateSecondPasswordVisibility() {
        if (!secondPasswordVisible) {
            secondEyeToggle.setSelected(true);
            secondPasswordInput.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            secondPasswordInput.setSelection(secondPasswordInput.getText().toString()
                    .length());
        } else {
            secondEyeToggle.setSelected(false);
            secondPasswordInput.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            secondPasswordInput.setSelection(secondPasswordInput.getText().toString()
                    .length());
        }
    }

    /**
     * Updates the account e-mail on the server, then sends the verification mail and sets the password.
     */
    public final void updateUserEmail(String email) {
        // The web id is looked up from the local user id. When it is blank, no request is made;
        // the dialog is dismissed and a sync log entry is written.
        User user = DataManager.getInstance().getMainUser();

        String userId = DataManager.getInstance().getWebId(String.valueOf(user.getUserId()));

        if (!FormatUtils.isBlank(userId)) {
            // parseInt requires the web id to be numeric.
            new UserUtils().updateAccount(email, Integer.parseInt(userId), AccountCreatePasswordActivity.this, new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onSuccess(T data) {
                    LogHelper.logDebug(TAG, "onSuccess: ");
                    dismissLoadDialog();
                    // After the server accepts the new account: request a verification mail,
                    // update and save the local user, store its id under CURRENT_USER_ID, then set
                    // the password through submitCode.
                    sendVerifyCode(email);
                    // Only non-tourist users get their user id replaced by the e-mail; tourist
                    // users keep their id while the account and e-mail change.
                    if (!user.getAccount().contains("tourist:"))
                        user.setUserId(email);
                    user.setAccount(email);
                    user.setEmail(email);
                    DataManager.getInstance().saveUser(user);
                    PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", user.getUserId());
                    submitCode(userId);
                }

                @Override
                public <T> void onFailure(T error) {
                    LogHelper.logDebug(TAG, "onFail: ");
                    // A failure here only raises the shared count and does not resend. Once the
                    // count is 3 or more, the dialog is dismissed and the failure dialog is shown.
                    if (retryCount < 3) {
                        retryCount++;
                    } else {
                        dismissLoadDialog();
                        showRequestFailDialog(error);
                    }


                }
            });

        } else {
            dismissLoadDialog();
            LogManager.getInstance().log(LogDataType.SYNC_DATA, " current has not webId ,not update user info", "--------");
        }


    }


}

/*
 * Runs an email sign-up screen with three input fields, a button that requests an email
 * verification code and then locks for 60 seconds, and a proceed button that checks the inputs and
 * registers the account. onCreate binds the views and adds touch listeners that call
 * updateEditBackground to highlight one field. sendVerify leads to requestVerifyCode and then
 * startCountdown. sendProceed leads to signUp, which saves a User and preference keys and, once
 * the success dialog is confirmed, opens LoginSetUserInfoActivity. The countdown field gates
 * resends and also counts retries when either request fails with no response.
 */
package com.dorlebex.hitfitpro.guide;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.http.utils.user.entity.UserLoginData;
import com.dorlebex.http.utils.user.entity.UserLoginEntity;
import com.dorlebex.wowmewear.R;

import java.util.Timer;
import java.util.TimerTask;

import app.account.UserSessionManager;
import app.data.DataManager;
import response.BaseResponse;
import api.ApiCallbacks;
import app.prefs.PrefsHelper;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;

public class GuideSignUpActivity extends BaseActivity {
    public EditText emailEdit;
    public EditText passwordEdit;
    public EditText verifyEdit;
    public TextView sendButton;
    public TextView proceedButton;
    public ImageView eyeIcon;
    public TextView tipText;
    public TextView titleText;
    public ImageView backIcon;

    /**
     * One Timer is kept for the activity, so each countdown started by startCountdown is scheduled
     * on the same background thread.
     */
    public Timer timer = new Timer();
    public TimerTask countdownTask;
    /**
     * A value of -1 means no countdown is running, and startCountdown only starts one in that
     * state. A positive value is the number of seconds left before sendVerify accepts another
     * request. The retry paths in signUp and requestVerifyCode also increment this field.
     */
    public int countdown = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_sign_up);
        emailEdit = (EditText) findViewByIds(R.id.et_message);
        passwordEdit = (EditText) findViewByIds(R.id.et_first_password);
        verifyEdit = (EditText) findViewByIds(R.id.et_verify);
        sendButton = (TextView) findViewByIds(R.id.tv_send);
        proceedButton = (TextView) findViewByIds(R.id.tv_proceed);
        eyeIcon = (ImageView) findViewByIds(R.id.img_eye);
        tipText = (TextView) findViewByIds(R.id.tv_tip);
        titleText = (TextView) findViewByIds(R.id.tv_title);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setOnClickListener(v -> onBackClick(v));
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        // The icon is set to selected before the toggle, so togglePasswordVisibility takes its
        // else branch: the icon ends up unselected and the password starts masked.
        eyeIcon.setSelected(true);
        togglePasswordVisibility();

        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleText.setText(getString(R.string.login_choice_signUp));

        // Every second touch event highlights the touched field
        emailEdit.setOnTouchListener(new View.OnTouchListener() {
            // Each listener keeps its own counter, and touching another field does not reset it.
            // Returning false leaves the event to the EditText, so focus and cursor handling still
            // happen normally.
            public int tapCount = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapCount++;
                if (tapCount == 2) {
                    tapCount = 0;
                    emailEdit.setCursorVisible(true);
                    passwordEdit.setCursorVisible(false);
                    verifyEdit.setCursorVisible(false);
                    updateEditBackground(0);
                }
                return false;
            }
        });
        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            public int tapCount = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapCount++;
                if (tapCount == 2) {
                    tapCount = 0;
                    passwordEdit.setCursorVisible(true);
                    emailEdit.setCursorVisible(false);
                    verifyEdit.setCursorVisible(false);
                    updateEditBackground(1);
                }
                return false;
            }
        });
        verifyEdit.setOnTouchListener(new View.OnTouchListener() {
            public int tapCount = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapCount++;
                if (tapCount == 2) {
                    tapCount = 0;
                    verifyEdit.setCursorVisible(true);
                    emailEdit.setCursorVisible(false);
                    passwordEdit.setCursorVisible(false);
                    updateEditBackground(2);
                }
                return false;
            }
        });

        sendButton.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        proceedButton.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        sendButton.setText(R.string.signUp_send);
        // Passing -1 draws all three fields unhighlighted until the user touches one.
        updateEditBackground(-1);
    }

    private void onBackClick(View v) {
        finish();
    }

    public void startCountdown() {
        // Guards against a second TimerTask being scheduled while one is running, because two
        // tasks would both decrement the shared counter.
        if (countdown == -1) {
            countdown = 60;
            countdownTask = new TimerTask() {
                private void showCountdownText() {
                    if (sendButton != null) {
                        sendButton.setText(countdown + "s");
                    }
                }

                private void resetButtonText() {
                    if (sendButton != null) {
                        sendButton.setText(getString(R.string.signUp_send));
                    }
                }

                // This runs on the Timer's background thread, so the button text changes are
                // posted through handler instead of being set here.
                @Override
                public void run() {
                    // With a delay of 0 and a period of 1000 ms, the first run happens at once and
                    // shows 59s. The 60th run reaches 0, cancels the task and restores -1, which
                    // lets startCountdown run again.
                    countdown--;
                    if (countdown == 0) {
                        countdownTask.cancel();
                        countdown = -1;
                        handler.post(() -> resetButtonText());
                    } else {
                        handler.post(() -> showCountdownText());
                    }
                }
            };
            timer.schedule(countdownTask, 0, 1000);
        }
    }

    /**
     * Each check shows a dialog and returns on the first failure, in this order: blank email,
     * blank password, a trimmed password shorter than 6 characters (for example "abc12" is
     * rejected), then a blank code. signUp is reached only when all four checks pass.
     */
    public void sendProceed(View v) {
        if (FormatUtils.isBlank(emailEdit.getText().toString().trim())) {
            DialogManager.getInstance().showTipSimple(this,
                    getString(R.string.login_createEmail_title),
                    getString(R.string.dialog_action));
            return;
        }

        if (FormatUtils.isBlank(passwordEdit.getText().toString().trim())) {
            DialogManager.getInstance().showTipSimple(this,
                    getString(R.string.dialog_passwordCannotEmpty),
                    getString(R.string.dialog_action));
            return;
        }

        if (passwordEdit.getText().toString().trim().length() < 6) {
            DialogManager.getInstance().showTipSimple(this,
                    getString(R.string.dialog_passwordLessThan6),
                    getString(R.string.dialog_action));
            return;
        }
        if (FormatUtils.isBlank(verifyEdit.getText().toString().trim())) {
            DialogManager.getInstance().showTipSimple(this,
                    getString(R.string.register_noVerifyTips),
                    getString(R.string.dialog_action));
            return;
        }
        signUp();
    }

    public void sendVerify(View v) {
        // While seconds remain on the countdown, taps are ignored so no second code is requested.
        if (countdown > 0) {
            return;
        }
        // An empty email is reported in the inline tip text. A non-empty but malformed email is
        // reported in a dialog instead, and the inline tip is hidden first.
        if (FormatUtils.isBlank(emailEdit.getText().toString())) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(getString(R.string.login_createEmail_title));
            return;
        }

        tipText.setVisibility(View.GONE);
        if (FormatUtils.isValidEmail(emailEdit.getText().toString().trim())) {
            requestVerifyCode(emailEdit.getText().toString().trim());
        } else {
            DialogManager.getInstance().showTipSimple(this, getString(R.string.user_account_inputEmailError), getString(R.string.dialog_OK));
        }
    }

    /**
     * Index 0 highlights the email field, index 1 the password field, and any other value except
     * -1 the verification field. Every call rebuilds all three backgrounds, so exactly one field
     * or none carries the 2 dp shape in the click colour. The others get a shape with 0 in that
     * position.
     */
    public final void updateEditBackground(int index) {
        if (index == -1) {
            passwordEdit.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            verifyEdit.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            emailEdit.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));

            // setTextCursorDrawable exists only from API 29 (Q). On older devices only the
            // backgrounds change and the cursor keeps its default look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                passwordEdit.setTextCursorDrawable(null);
                verifyEdit.setTextCursorDrawable(null);
                emailEdit.setTextCursorDrawable(null);
            }
        } else if (index == 0) {
            emailEdit.setBackground(DrawableUtils.createShape(DensityUtils.dpToPx(this, 2.0F), DensityUtils.dpToPx(this, 10.0F), 0, SkinCompatResources.getColor(this, R.color.theme_color_click), SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            passwordEdit.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            verifyEdit.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                emailEdit.setTextCursorDrawable(SkinCompatResources.getDrawable(this, R.drawable.bg_edittext_textcursor));
                passwordEdit.setTextCursorDrawable(null);
                verifyEdit.setTextCursorDrawable(null);
            }
        } else if (index == 1) {
            passwordEdit.setBackground(DrawableUtils.createShape(DensityUtils.dpToPx(this, 2.0F), DensityUtils.dpToPx(this, 10.0F), 0, SkinCompatResources.getColor(this, R.color.theme_color_click), SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            emailEdit.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            verifyEdit.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                passwordEdit.setTextCursorDrawable(SkinCompatResources.getDrawable(this, R.drawable.bg_edittext_textcursor));
                emailEdit.setTextCursorDrawable(null);
                verifyEdit.setTextCursorDrawable(null);
            }
        } else {
            verifyEdit.setBackground(DrawableUtils.createShape(DensityUtils.dpToPx(this, 2.0F), DensityUtils.dpToPx(this, 10.0F), 0, SkinCompatResources.getColor(this, R.color.theme_color_click), SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            emailEdit.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            passwordEdit.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                verifyEdit.setTextCursorDrawable(SkinCompatResources.getDrawable(this, R.drawable.bg_edittext_textcursor));
                emailEdit.setTextCursorDrawable(null);
                passwordEdit.setTextCursorDrawable(null);
            }
        }
    }

    public final void signUp() {
        String email = emailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        verifyEdit.getText().toString().trim();
        showLoadingDialog();
        // The password is passed through FormatUtils.md5 and is not sent as typed. The
        // verification field is read on the line above, but its value is not part of this call.
        new UserUtils().registerAccount(email, FormatUtils.md5(password), HitFitApplication.getInstance(),
                new ApiCallbacks.ResponseCallback() {

                    @Override
                    public <T> void onSuccess(final T response) {
                        dismissLoadDialog();
                        final UserLoginEntity userLoginData = (UserLoginEntity) response;
                        User user = UserSessionManager.createDefaultUser();
                        // The account string fills the account, userId and email fields, and the
                        // numeric id becomes the web id. Gender is set only when present, with "1"
                        // mapping to true. Otherwise the default user's value is kept.
                        UserLoginData data = userLoginData.getData2();
                        user.setAccount(data.getAccount());
                        user.setUserId(String.valueOf(data.getAccount()));
                        user.setWebId(String.valueOf(data.getId()));
                        user.setAccount(data.getAccount());
                        user.setEmail(data.getAccount());
                        if (data.getGender() != null) {
                            user.setGender(data.getGender().equals("1"));
                        }
                        user.setServer("OEM");
                        DataManager.getInstance().saveUser(user);
                        // CURRENT_USER_ID is always written. LAST_LOGIN_ACCOUNT is skipped only
                        // when the account is exactly "tourist".
                        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", user.getUserId());
                        if (!user.getAccount().equals("tourist")) {
                            PrefsHelper.putString2(HitFitApplication.getInstance(), "LAST_LOGIN_ACCOUNT", user.getAccount());
                        }
                        DialogManager.getInstance().showTipSimple(GuideSignUpActivity.this, getString(R.string.signIn_completeRegister_success), getString(R.string.dialog_Yes));
                        // Navigation waits for the user to confirm the success dialog. On confirm,
                        // this screen finishes and LoginSetUserInfoActivity starts.
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                finish();

                                Intent intent = new Intent(GuideSignUpActivity.this, LoginSetUserInfoActivity.class);
                                startActivity(intent);
                            }
                        });

                    }

                    @Override
                    public <T> void onFailure(T response) {
                        dismissLoadDialog();
                        // A non-null response means the server answered. Its message is shown only
                        // if it is not blank, and no retry is made.
                        if (response != null) {
                            BaseResponse baseRequest = (BaseResponse) response;
                            if (!FormatUtils.isBlank(baseRequest.getMsg())) {
                                DialogManager.getInstance().showTipSimple(GuideSignUpActivity.this, baseRequest.getMsg(), getString(R.string.dialog_OK));
                            }
                            return;
                        }

                        // No response: retry a few times before giving up
                        if (countdown < 3) {
                            signUp();
                            countdown++;
                        } else {
                            showRequestFailDialog(null);
                        }
                    }
                });
    }

    public final void requestVerifyCode(String email) {
        showLoadingDialog();
        new UserUtils().sendEmailCode(email, this, new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T response) {
                showVerifySentDialog("feedback@mail.example");
                startCountdown();
                dismissLoadDialog();
            }

            @Override
            public <T> void onFailure(T response) {
                dismissLoadDialog();
                BaseResponse baseRequest = (BaseResponse) response;
                if (baseRequest != null) {
                    // Code 2000 gets a local string. Any other code shows the server's own message
                    // text.
                    if (baseRequest.getCode() == 2000) {
                        DialogManager.getInstance().showTipSimple(GuideSignUpActivity.this, getString(R.string.server_error_2000), getString(R.string.dialog_action));
                    } else {
                        DialogManager.getInstance().showTipSimple(GuideSignUpActivity.this, baseRequest.getMsg(), getString(R.string.dialog_action));
                    }
                } else {
                    // The same retry rule as signUp applies, with countdown counting the attempts.
                    // Because of that, a run of failed attempts changes the value that
                    // startCountdown and sendVerify later check.
                    if (countdown < 3) {
                        requestVerifyCode(email);
                        countdown++;
                    } else {
                        showRequestFailDialog(null);
                        dismissLoadDialog();
                    }
                }
            }
        });
    }

    public void clickEye(View v) {
        togglePasswordVisibility();
    }

    /**
     * A selected eye icon means plain text is shown. Changing the transformation method moves the
     * cursor, so the selection is set back to the end of the text in both branches.
     */
    public final void togglePasswordVisibility() {
        if (!eyeIcon.isSelected()) {
            eyeIcon.setSelected(true);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
        } else {
            eyeIcon.setSelected(false);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
        }
    }

    /**
     * The message is the success string, a newline, then the given text. Only the part after the
     * newline gets the theme_text_color4 span, because the span runs from text.length() to
     * message.length().
     */
    public final void showVerifySentDialog(String email) {
        String text = this.getString(R.string.register_sendVerifySuccess) + "\n";
        String message = text + email;
        SpannableString spannableString = new SpannableString(message);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(SkinCompatResources.getColor(this, R.color.theme_text_color4));
        spannableString.setSpan(colorSpan, text.length(), message.length(), 0);
        DialogManager.getInstance().showSpannableTip(this, R.dimen.common_dialog_height5, spannableString, getString(R.string.dialog_action));
    }
}

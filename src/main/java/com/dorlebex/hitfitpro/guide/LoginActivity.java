/*
 * Drives the sign-in screen, which has three entry paths: sign in with email and password, check
 * that an email is free and then register it, or enter as a tourist. Taps reach onClick, which
 * blocks sign-in and tourist entry until the policy checkbox is agreed and then dispatches on
 * loginMode. Requests go through AccountManager when ServerConfigManager reports app id 4 and
 * through UserUtils otherwise. Success callbacks store a User in DataManager, write
 * CURRENT_USER_ID and LAST_LOGIN_ACCOUNT to prefs, and end in finishLogin or the profile setup
 * screen. The fields retryCount, userProgress and currentUser carry state from a request into its
 * callbacks.
 */
package com.dorlebex.hitfitpro.guide;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.common.entity.DailySteps;
import com.dorlebex.hitfitpro.common.entity.Sleep;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.common.view.CustomSelectView;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.AuthorizationAct;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.http.utils.user.entity.DayDataInfo;
import com.dorlebex.http.utils.user.entity.UserExistEntity;
import com.dorlebex.http.utils.user.entity.UserLoginData;
import com.dorlebex.http.utils.user.entity.UserLoginEntity;
import com.dorlebex.wowmewear.R;

import java.sql.Date;
import java.util.Calendar;
import java.util.List;

import app.account.AccountManager;
import app.account.LoginCallback;
import app.account.UserSessionManager;
import app.ble.BleController;
import app.config2.HttpManager;
import app.config2.ServerConfigManager;
import app.data.DataManager;
import app.dial2.DialStore;
import app.log.LogHelper;
import api.ApiCallbacks;
import app.policy.PolicyManager;
import app.prefs.PrefsHelper;
import response.BaseResponse;
import logging.LogManager;
import app.util2.AppInfo2;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;

/**
 * Serves as its own click listener for the buttons wired in onCreate, so onClick tells them apart
 * by view id.
 */
public class LoginActivity extends BaseActivity
        implements View.OnClickListener {
    public TextView signInView;
    public TextView forgetPasswordView;
    public TextView touristView;
    public EditText emailField;
    public EditText passwordField;
    public ImageView passwordEyeIcon;
    public TextView createAccountView;
    public ImageView backView;
    public TextView titleView;
    public TextView newUserView;
    public TextView emailTipView;
    public ConstraintLayout passwordTipLayout;
    public TextView contentView;
    public LinearLayout policyLayout;
    public CustomSelectView selectView;
    public View selectViewClick;
    public TextView termsView;
    public TextView dataPolicyView;
    public TextView privacyView;

    public boolean isPending = false;
    /**
     * A value of 0 shows the sign-in form and makes the main button call signIn. Any other value
     * shows the create-account form and makes it call sendProceed. The create-account link flips
     * it between 0 and 1.
     */
    public int loginMode = 0;
    /**
     * True means the password is masked. togglePasswordVisibility reads it, and onCreate calls
     * that once, so the field starts masked.
     */
    public boolean passwordHidden = true;
    /**
     * Holds the tourist user that touristLogin found or that registerTourist created;
     * registerTourist, loginAsTourist and syncTourist read and update it from their callbacks.
     */
    public User currentUser;
    /**
     * Counts automatic retries for both registerAccount and signIn, which call themselves again
     * while it is below 3. That allows up to three retries before a failure dialog appears.
     */
    public int retryCount;
    /**
     * Holds the progress chosen in signIn's or syncTourist's success path. saveLoginUser and
     * saveTouristUser copy it into the stored user, so it must be set before they run.
     */
    public int userProgress;
    /**
     * Mirrors the policy checkbox and the status kept by PolicyManager; onClick refuses sign-in
     * and tourist entry while it is false.
     */
    public boolean policyAgreed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_signin);
        signInView = (TextView) findViewByIds(R.id.tv_signIn);
        forgetPasswordView = (TextView) findViewByIds(R.id.tv_forgetPasswrodTip);
        touristView = (TextView) findViewByIds(R.id.tv_tourist);
        createAccountView = (TextView) findViewByIds(R.id.tv_create_account);
        titleView = (TextView) findViewByIds(R.id.tv_title);
        newUserView = (TextView) findViewByIds(R.id.tv_text_new_user);
        emailTipView = (TextView) findViewByIds(R.id.tv_emailTip);
        passwordTipLayout = (ConstraintLayout) findViewByIds(R.id.ly_passwordTip);
        passwordField = (EditText) findViewByIds(R.id.et_password);
        emailField = (EditText) findViewByIds(R.id.et_email_address);
        passwordEyeIcon = (ImageView) findViewByIds(R.id.img_eye);
        contentView = (TextView) findViewByIds(R.id.tv_content);
        policyLayout = (LinearLayout) findViewByIds(R.id.layout_policy);
        selectView = (CustomSelectView) findViewByIds(R.id.select_view);
        selectViewClick = findViewByIds(R.id.select_view_click);
        termsView = (TextView) findViewByIds(R.id.tv_terms);
        dataPolicyView = (TextView) findViewByIds(R.id.tv_data_policy);
        privacyView = (TextView) findViewByIds(R.id.tv_privacy);
        // These views share the activity's onClick, which picks the action by view id.
        signInView.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        touristView.setOnClickListener(this);
        emailField.setOnClickListener(this);
        passwordField.setOnClickListener(this);
        passwordEyeIcon.setOnClickListener(this);
        createAccountView.setOnClickListener(this);
        backView = (ImageView) findViewByIds(R.id.iv_back);
        backView.setOnClickListener(this);
        // Tints the back arrow with the skin's theme text color, so it follows the active skin.
        backView.setColorFilter(SkinCompatResources.getColor(this, com.dorlebex.wowmewear.R.color.theme_text_color));

        //初始化样式
        passwordField.setTypeface(Typeface.DEFAULT);
        // With passwordHidden still true, this applies the masking transformation and puts the
        // cursor at the end of the text.
        togglePasswordVisibility();
        // Pressing Done on the keyboard while in the password field clicks the main button. The
        // entry therefore passes the same policy check and mode dispatch as a tap.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (signInView != null) signInView.performClick();
                }
                // Returning false leaves the default handling of the editor action in place as
                // well.
                return false;
            }
        });

        // Prefills the email with the account saved after the last successful non-tourist login;
        // when none has been saved, the field gets the empty default.
        String oldAccount = PrefsHelper.getString2(this, "LAST_LOGIN_ACCOUNT", "");
        emailField.setText(oldAccount);
        
        // Must run after the view lookups above, because it styles signInView and attaches touch
        // listeners to both input fields.
        initView();

        // The content text and the policy row both open AuthorizationAct through identical
        // handlers.
        contentView.setOnClickListener(this::onContentClick);
        policyLayout.setOnClickListener(view -> onPolicyLayoutClick(view));
        // Restores the checkbox from PolicyManager, so an earlier agreement survives reopening the
        // screen.
        policyAgreed = PolicyManager.getInstance().isCurrentPolicyAgreed();
        selectView.setSelect(policyAgreed);
        selectView.setColor(SkinCompatResources.getColor(this, com.dorlebex.wowmewear.R.color.theme_color));
        // Turns off the select view's own touch handling; taps on the overlay selectViewClick
        // toggle it instead, which keeps the field, the drawn state and PolicyManager in step.
        selectView.setCanTouch(false);
        selectViewClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, redraws the checkbox, then persists the new value through
                // PolicyManager.
                policyAgreed = !policyAgreed;
                selectView.setSelect(policyAgreed);
                PolicyManager.getInstance().updateAgreeStatus(policyAgreed);
            }
        });
        // Joins the three policy labels with " / " into one underlined, anti-aliased link-style
        // text.
        termsView.setText(getString(R.string.login_choice_termsOfService)  + " / " + getString(R.string.login_choice_dataUsePolicy) + " / " + getString(R.string.login_choice_privacyAgreement));
        termsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsView.getPaint().setAntiAlias(true);

        // Applies the bundled Comfortaa font to the terms and content texts, but only when the app
        // id is 4.
        if (ServerConfigManager.getInstance().getAppId() == 4) {
            // 获取字体
            Typeface opTypeface = Typeface.createFromAsset(getAssets(), "fonts/Comfortaa-Light.ttf");
            termsView.setTypeface(opTypeface);
            contentView.setTypeface(opTypeface);
        }
    }

    /**
     * Logs the tap and opens AuthorizationAct, but only when
     * DateTimeUtils.isIntervalYElapsed(800L) returns true; otherwise the tap is ignored.
     */
    private void onContentClick(View view) {
        if (DateTimeUtils.isIntervalYElapsed(800L)) {
            LogManager.getInstance().logAction(LogDataType.CONNECT, "action_" + this.getLocalClassName(), " policy ");
            startActivity(new Intent(this, AuthorizationAct.class));
        }
    }


    /**
     * Same behaviour as onContentClick, attached to the policy row.
     */
    private void onPolicyLayoutClick(View view) {
        if (DateTimeUtils.isIntervalYElapsed(800L)) {
            LogManager.getInstance().logAction(LogDataType.CONNECT, "action_" + this.getLocalClassName(), " policy ");
            startActivity(new Intent(this, AuthorizationAct.class));
        }
    }

    /**
     * The double-touch listeners in initView call this with 0 for the email field and 1 for the
     * password field. Its body is empty, so the call has no further effect.
     */
    public final void onFieldTouched(int index) {
    }

    /**
     * Runs the create-account form. The checks run in a fixed order: email not blank, password not
     * blank, password at least 6 characters, email valid. The first failure shows its toast and
     * stops.
     */
    public void sendProceed() {
        if (FormatUtils.isBlank(emailField.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.login_createEmail_title), Toast.LENGTH_SHORT).show();
            return;
        }
        if (FormatUtils.isBlank(passwordField.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.dialog_passwordCannotEmpty), Toast.LENGTH_SHORT).show();
            return;
        }

        // The length is measured after trimming, so "abc12 " counts as 5 characters and is
        // rejected.
        if (passwordField.getText().toString().trim().length() < 6) {
            Toast.makeText(this, getString(R.string.dialog_passwordLessThan6), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!FormatUtils.isValidEmail(emailField.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.login_tip_enterEmail), Toast.LENGTH_SHORT).show();
            return;
        }
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        // The loading dialog shown here is dismissed by the callbacks of checkAccountThenRegister
        // or registerAccount.
        showLoadingDialog();
        checkAccountThenRegister(email, password);
    }

    // 检测账号是否存在再注册
    public final void checkAccountThenRegister(String account, String password) {
        UserUtils userUtils = new UserUtils();
        userUtils.checkAccountExist(account, new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onFailure(T error) {
                showNetWorkErrorToast();
                dismissLoadDialog();
            }

            @Override
            public <T> void onSuccess(T result) {
                UserExistEntity userExistEntity = (UserExistEntity) result;
                // isData() true means the account already exists, so the server_error_2000 text is
                // shown. A null entity or false continues to registration with the loading dialog
                // still up.
                if (userExistEntity != null && userExistEntity.isData()) {
                    //用户已经存在
                    dismissLoadDialog();
                    Toast.makeText(LoginActivity.this, getString(R.string.server_error_2000), Toast.LENGTH_SHORT).show();
                } else {
                    registerAccount(account, password);
                }
            }
        });
    }


    /**
     * Registers the account with the password hashed by FormatUtils.md5. The AccountManager.login
     * path is used when the app id is 4, and UserUtils.registerAccount otherwise. Both success
     * paths build the same local user and then show a success dialog whose confirmation opens
     * LoginSetUserInfoActivity.
     */
    public final void registerAccount(String account, String password) {
        if (ServerConfigManager.getInstance().getAppId() == 4) {
            AccountManager accountManager = new AccountManager();
            accountManager.login(this, account, FormatUtils.md5(password), new LoginCallback() {
                @Override
                public void onSuccess(int requestId, Object obj) {
                    UserLoginEntity result = (UserLoginEntity) obj;
                    User user = UserSessionManager.createDefaultUser();
                    UserLoginData data = result.getData2();
                    user.setAccount(data.getAccount());
                    // The account string becomes the local userId, and saveLoginUser and
                    // saveTouristUser use the same key. The server's numeric id is stored
                    // separately as webId.
                    user.setUserId(String.valueOf(data.getAccount()));
                    user.setWebId(String.valueOf(data.getId()));
                    user.setAccount(data.getAccount());
                    user.setEmail(data.getAccount());
                    // A gender of "1" maps to true and any other string to false; a null gender
                    // keeps the default user's value.
                    if (data.getGender()!=null) {
                        user.setGender(data.getGender().equals("1"));
                    }
                    user.setServer("OEM");
                    DataManager.getInstance().saveUser(user);
                    PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", user.getUserId());
                    // The literal account "tourist" is not remembered, so it never prefills the
                    // email field.
                    if (!user.getAccount().equals("tourist")) {
                        PrefsHelper.putString2(HitFitApplication.getInstance(), "LAST_LOGIN_ACCOUNT", user.getAccount());
                    }

                    // The callback is set after the dialog is shown; confirming it closes this
                    // screen and opens profile setup.
                    DialogManager.getInstance().showTipWithCancel(LoginActivity.this,getString( R.string.signIn_completeRegister_success),getString(R.string.dialog_OK));
                    DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            LoginActivity.this.finish();
                            Intent intent = new Intent(LoginActivity.this, LoginSetUserInfoActivity.class);
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void onFailure(int requestId, String errMsg) {
                    dismissLoadDialog();
                    // Request ids -1 and 0 trigger the retry. With retryCount at 0, three more
                    // attempts run as it climbs to 3; the next failure packs the id and message
                    // into a BaseResponse for showRequestFailDialog. Other ids only toast errMsg,
                    // and only when it is not blank.
                    if ((requestId == -1) || (requestId == 0)) {
                        if (retryCount < 3) {
                            retryCount++;
                            registerAccount(account, password);
                        } else {
                            BaseResponse baseResponse = new BaseResponse();
                            baseResponse.setCode(requestId);
                            baseResponse.setMsg(errMsg);
                            showRequestFailDialog(baseResponse);
                        }
                    } else {
                        if (!FormatUtils.isBlank(errMsg)) {
                            Toast.makeText(LoginActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else {
            UserUtils userUtils = new UserUtils();
            userUtils.registerAccount(account, FormatUtils.md5(password), HitFitApplication.getInstance(), new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onSuccess(T result) {
                    // In this path the loading dialog is dismissed before the user is built.
                    dismissLoadDialog();
                    UserLoginEntity userLoginEntity = (UserLoginEntity) result;
                    User user = UserSessionManager.createDefaultUser();
                    UserLoginData data = userLoginEntity.getData2();
                    user.setAccount(data.getAccount());
                    user.setUserId(String.valueOf(data.getAccount()));
                    user.setWebId(String.valueOf(data.getId()));
                    user.setAccount(data.getAccount());
                    user.setEmail(data.getAccount());
                    if (data.getGender()!=null) {
                        user.setGender(data.getGender().equals("1"));
                    }
                    user.setServer("OEM");
                    DataManager.getInstance().saveUser(user);
                    PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", user.getUserId());
                    // Passes the new webId and the app's version name to HttpManager right after
                    // the user is saved.
                    HttpManager.getInstance().setUserIdAndVersion(user.getWebId(), AppInfo2.getVersionName());
                    if (!user.getAccount().equals("tourist")) {
                        PrefsHelper.putString2(HitFitApplication.getInstance(), "LAST_LOGIN_ACCOUNT", user.getAccount());
                    }

                    DialogManager.getInstance().showTipWithCancel(LoginActivity.this,getString( R.string.signIn_completeRegister_success),getString(R.string.dialog_OK));
                    DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            LoginActivity.this.finish();
                            Intent intent = new Intent(LoginActivity.this, LoginSetUserInfoActivity.class);
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public <T> void onFailure(T error) {
                    dismissLoadDialog();
                    // A non-null error is treated as a BaseResponse, and its message is toasted
                    // when not blank. A null error takes the retry path, and once the retries run
                    // out it is passed to showRequestFailDialog as null.
                    if (error != null) {
                        BaseResponse baseResponse = (BaseResponse) error;
                        if (!FormatUtils.isBlank(baseResponse.getMsg())) {
                            Toast.makeText(LoginActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (retryCount < 3) {
                            retryCount++;
                            registerAccount(account, password);
                        } else {
                            showRequestFailDialog(error);

                        }
                    }
                }
            });
        }
    }

    /**
     * Swaps the texts between sign-in form (loginMode 0) and create-account form. The tourist and
     * forgot-password links become INVISIBLE rather than GONE, so the layout keeps their space.
     */
    public final void updateModeViews() {
        if (loginMode == 0) {
            titleView.setText(getString(R.string.login_signIn_tip));
            newUserView.setText(getString(R.string.login_newUser));
            createAccountView.setText(getString(R.string.login_createAccount));
            touristView.setVisibility(View.VISIBLE);
            emailTipView.setText(getString(R.string.login_signIn_emailAddressTip));
            forgetPasswordView.setVisibility(View.VISIBLE);
            signInView.setText(R.string.login_signIn_login);
        } else {

            titleView.setText(getString(R.string.login_createAccount));
            newUserView.setText(getString(R.string.login_hasAccount));
            createAccountView.setText(getString(R.string.login_signIn_login));
            touristView.setVisibility(View.INVISIBLE);
            emailTipView.setText(getString(R.string.login_forgetPassword_emailAddress));
            forgetPasswordView.setVisibility(View.INVISIBLE);
            signInView.setText(getString(R.string.common_confirm));
        }
    }

    /**
     * Signs in with email and password. Unlike sendProceed, the password is not trimmed before
     * hashing, so "secret " and "secret" produce different md5 values. The email is trimmed.
     */
    public final void signIn() {
        if (FormatUtils.hasText(emailField)) {
            if (!FormatUtils.isBlank(passwordField.getText().toString())) {
                String password = passwordField.getText().toString();
                if (FormatUtils.isBlank(password)){
                    return;
                }
                showLoadingDialog();
                String email = emailField.getText().toString().trim();
                String md5Pwd = FormatUtils.md5(password);
                // App id 4 goes through AccountManager.checkAndLogin; other ids use
                // UserUtils.loginByPassword. The two success handlers compute progress the same
                // way.
                if (ServerConfigManager.getInstance().getAppId() == 4) {
                    AccountManager accountManager = new AccountManager();
                    accountManager.checkAndLogin(this, email, md5Pwd, new LoginCallback() {
                        @Override
                        public void onSuccess(int requestId, Object obj) {
                            dismissLoadDialog();
                            LogHelper.logDebug(TAG, "saveData : onSuccess ");
                            UserLoginEntity result = (UserLoginEntity) obj;
                            if (result != null) {
                                UserLoginData data = result.getData2();
                                // A server progress of 8 becomes 10 when verify is 1 and 9
                                // otherwise. Any other value is compared with the stored local
                                // user's progress and the larger is kept: local 7 and server 5
                                // give 7. Without a local user, the server value is used.
                                if (data.getProgress() == 8) {
                                    if (data.getVerify() == 1) {
                                        userProgress = 10;
                                    } else {
                                        userProgress = 9;
                                    }
                                } else {
                                    User user = DataManager.getInstance().findUserByAccount(data.getAccount() + "");
                                    if (user != null) {
                                        if (user.getProgress() > data.getProgress()) {
                                            userProgress = user.getProgress();
                                        } else {
                                            userProgress = data.getProgress();
                                        }
                                    } else {
                                        userProgress = data.getProgress();
                                    }
                                }

                                // saveLoginUser stores the user and writes CURRENT_USER_ID before
                                // saveDailyData asks DataManager for the current user id. Both run
                                // before finishLogin starts the next screen.
                                saveLoginUser(result);
                                saveDailyData(result);
                                finishLogin(userProgress, false);
                                // The account is remembered only after a successful sign-in, for
                                // the prefill in onCreate.
                                PrefsHelper.putString2(LoginActivity.this, "LAST_LOGIN_ACCOUNT", data.getAccount());
                            }
                        }

                        @Override
                        public void onFailure(int requestId, String errMsg) {
                            dismissLoadDialog();
                            // This path retries on request ids 1 and 0, and gives up after three
                            // retries with a failure dialog built from the id and message.
                            if ((requestId == 1) || (requestId == 0)) {
                                if (retryCount < 3) {
                                    retryCount++;
                                    signIn();
                                } else {
                                    BaseResponse baseResponse = new BaseResponse();
                                    baseResponse.setMsg(errMsg);
                                    baseResponse.setCode(requestId);
                                    showRequestFailDialog(baseResponse);
                                }
                            } else if (requestId == 2003) {
                                Toast.makeText(LoginActivity.this, getString(R.string.server_error_2003), Toast.LENGTH_SHORT).show();
                            } else if (requestId == 2002) {
                                Toast.makeText(LoginActivity.this, getString(R.string.server_error_2002), Toast.LENGTH_SHORT).show();
                            } else if (!FormatUtils.isBlank(errMsg)) {
                                Toast.makeText(LoginActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                            }
                            LogHelper.logDebug(TAG, "saveData : onFail ");
                        }
                    });
                } else {
                    UserUtils userUtils = new UserUtils();
                    userUtils.loginByPassword(email, md5Pwd, HitFitApplication.getInstance(), new ApiCallbacks.ResponseCallback() {
                        @Override
                        public <T> void onFailure(T error) {
                            dismissLoadDialog();
                            // A non-null error is read as a BaseResponse with the same 2003 and
                            // 2002 mapping. A null error retries up to three times before
                            // showRequestFailDialog.
                            if (error != null) {
                                BaseResponse baseResponse = (BaseResponse) error;
                                if (baseResponse.getCode() == 2003) {
                                    Toast.makeText(LoginActivity.this, getString(R.string.server_error_2003), Toast.LENGTH_SHORT).show();
                                } else if (baseResponse.getCode() == 2002) {
                                    Toast.makeText(LoginActivity.this, getString(R.string.server_error_2002), Toast.LENGTH_SHORT).show();
                                } else if (!FormatUtils.isBlank(baseResponse.getMsg())) {
                                    Toast.makeText(LoginActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (retryCount < 3) {
                                    retryCount++;
                                    signIn();
                                } else {
                                    showRequestFailDialog(error);
                                }
                            }
                            LogHelper.logDebug(TAG, "saveData : onFail ");
                        }

                        @Override
                        public <T> void onSuccess(T result) {
                            dismissLoadDialog();
                            LogHelper.logDebug(TAG, "saveData : onSuccess ");
                            UserLoginEntity result2 = (UserLoginEntity) result;
                            if (result2 != null) {
                                UserLoginData data = result2.getData2();
                                if (data.getProgress() == 8) {
                                    if (data.getVerify() == 1) {
                                        userProgress = 10;
                                    } else {
                                        userProgress = 9;
                                    }
                                } else {
                                    User user = DataManager.getInstance().findUserByAccount(data.getAccount() + "");
                                    if (user != null) {
                                        if (user.getProgress() > data.getProgress()) {
                                            userProgress = user.getProgress();
                                        } else {
                                            userProgress = data.getProgress();
                                        }
                                    } else {
                                        userProgress = data.getProgress();
                                    }
                                }

                                saveLoginUser(result2);
                                saveDailyData(result2);
                                finishLogin(userProgress, false);
                                PrefsHelper.putString2(LoginActivity.this, "LAST_LOGIN_ACCOUNT", data.getAccount());
                            }
                        }
                    });
                }
            } else {
                // Toasts here use the application context rather than the activity.
                Toast.makeText(HitFitApplication.getInstance(), getString(R.string.dialog_passwordCannotEmpty), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(HitFitApplication.getInstance(), getString(R.string.login_tip_enterEmail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Merges the server profile into the local user found by account. When there is none, a fresh
     * default user is created and keyed by the account string. Server fields overwrite the local
     * ones, apart from the icon rule below. The progress comes from userProgress, which the caller
     * must have set.
     */
    public final void saveLoginUser(UserLoginEntity result) {
        UserLoginData data = result.getData2();
        User user1 = DataManager.getInstance().findUserByAccount(data.getAccount() + "");
        if (user1 == null) {
            user1 = UserSessionManager.createDefaultUser();
            user1.setUserId(String.valueOf(data.getAccount()));
        }
        user1.setWebId(String.valueOf(data.getId()));

        // A blank last name from the server is stored as an empty string.
        if (FormatUtils.isBlank(data.getLastName())){
            user1.setLastName("");
        }else {
            user1.setLastName(data.getLastName());
        }

        if (data.getGender().equals("1")) {
            user1.setGender(true);
        } else {
            user1.setGender(false);
        }

        user1.setHeight(Float.parseFloat(data.getHeight()));
        user1.setWeight(Float.parseFloat(data.getWeight()));
        // Birth is used as epoch milliseconds for java.sql.Date.
        user1.setBirthday(new Date(data.getBirth()));
        user1.setEmail(data.getAccount());
        user1.setAccount(data.getAccount());
        user1.setMetricUnit(data.getMetric());
        user1.setTempUnit(data.getTempUnit());
        // Keeps an existing local icon when the server sends none. If the local URL is set and the
        // server's is blank, the local URL is copied into the server data and then written back.
        // Otherwise the server value is used as is, even if blank.
        if (!FormatUtils.isBlank(user1.getIconUrl())) {
            if (FormatUtils.isBlank(data.getHeadUrl())) {
                data.setHeadUrl(user1.getIconUrl());
            }
        }
        user1.setIconUrl(data.getHeadUrl());
        user1.setProgress(userProgress);
        user1.setServer("OEM");
        DataManager.getInstance().saveUser(user1);
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", user1.getUserId());
        // After the current user changes, the login device that DialStore keeps is cleared.
        DialStore.getInstance().clearLoginDevice();
    }

    /**
     * Tourist version of saveLoginUser: it stores only the identity fields, server tag and
     * progress, and leaves the profile fields of an existing user untouched.
     */
    public final void saveTouristUser(UserLoginEntity result) {
        UserLoginData data = result.getData2();
        User user1 = DataManager.getInstance().findUserByAccount(data.getAccount() + "");
        if (user1 == null) {
            user1 = UserSessionManager.createDefaultUser();
            user1.setUserId(String.valueOf(data.getAccount()));
        }
        user1.setWebId(String.valueOf(data.getId()));
        user1.setEmail(data.getAccount());
        user1.setAccount(data.getAccount());
        user1.setProgress(userProgress);
        user1.setServer("OEM");
        DataManager.getInstance().saveUser(user1);
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", user1.getUserId());
        DialStore.getInstance().clearLoginDevice();
    }

    /**
     * Fills in local history from the server's per-day list. A day's steps record is written only
     * when it is missing or has zero distance, calories and steps. A sleep record is written only
     * when it is missing or has a total time of 0. Existing non-zero local data is therefore never
     * overwritten.
     */
    public final void saveDailyData(UserLoginEntity result) {
        if (result != null) {
            UserLoginData data = result.getData2();
            if (data != null) {
                List<DayDataInfo> datas = data.getDayDataList();
                if (datas != null) {
                    Calendar calendar = Calendar.getInstance();
                    String userId = DataManager.getInstance().getCurrentUserId();
                    String deviceId = BleController.getInstance().getDeviceAddress();
                    for (DayDataInfo dayDataInfo : datas) {
                        // Each day's millis are formatted as yyyy-MM-dd and used as the lookup key
                        // for the day.
                        DailySteps dailySteps = DataManager.getInstance().findDailySteps(userId, DateTimeUtils.formatMillis(dayDataInfo.getDate(), "yyyy-MM-dd"));
                        if (dailySteps == null || (dailySteps.getTotalDistance() == 0
                                && dailySteps.getTotalCalorie() == 0f
                                && dailySteps.getTotalSteps() == 0)) {
                            // Reparses the formatted date to get year, month and day for the
                            // record. Calendar months start at 0, hence the +1 for the stored
                            // month.
                            calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis(DateTimeUtils.formatMillis(dayDataInfo.getDate(), "yyyy-MM-dd")));
                            DailySteps dailySteps1 = new DailySteps(userId, deviceId, DateTimeUtils.formatMillis(dayDataInfo.getDate(), "yyyy-MM-dd"),
                                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), dayDataInfo.getSteps(), dayDataInfo.getCalorie(),
                                    dayDataInfo.getDistance(), dayDataInfo.getSportTime() / 60);
                            DataManager.getInstance().saveDailySteps(dailySteps1);
                        }
                        // Sleep is looked up by date alone, without the user id used for steps.
                        Sleep sleep = DataManager.getInstance().findSleepByDate(DateTimeUtils.formatMillis(dayDataInfo.getDate(), "yyyy-MM-dd"));
                        if (sleep == null || sleep.getTotalTime() == 0) {
                            calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis(DateTimeUtils.formatMillis(dayDataInfo.getDate(), "yyyy-MM-dd")));
                            Sleep sleep1 = new Sleep(userId, deviceId, dayDataInfo.getStartTime(), dayDataInfo.getEndTime(), dayDataInfo.getTotalTime(),
                                    dayDataInfo.getDeepSleepTime(), dayDataInfo.getLightSleepTime(), dayDataInfo.getAwakeSleepTime(),
                                    DateTimeUtils.formatMillis(dayDataInfo.getDate(), "yyyy-MM-dd"), calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                            DataManager.getInstance().saveSleep(sleep1);
                        }
                    }
                }
            }
        }
        // Runs even when result or its data is null, and registers the current user's webId and
        // the app version with HttpManager.
        HttpManager.getInstance().setUserIdAndVersion(DataManager.getInstance().getWebId(DataManager.getInstance().getCurrentUserId()), AppInfo2.getVersionName());
    }

    /**
     * Has three cases. With no stored tourist, a new one is registered. A tourist without a webId
     * is registered on the server but keeps its local record. A tourist with a webId is logged in
     * through syncTourist.
     */
    public final void touristLogin() {
        currentUser = DataManager.getInstance().findTouristOrDefaultUser();
        if (currentUser == null) {
            registerTourist();
            LogHelper.logDebug(TAG, "tourist : null ");
        } else if (currentUser != null && FormatUtils.isBlank(currentUser.getWebId())) {
            loginAsTourist();
        } else {
            LogHelper.logDebug(TAG, "tourist : has ");
            syncTourist();
        }
    }

    /**
     * Logs in with the tourist's stored account and an empty password. On success the server
     * progress is saved and used for finishLogin. Failure 2002 falls back to loginAsTourist; any
     * other failure continues locally with the stored progress. Nothing happens if currentUser is
     * null.
     */
    public final void syncTourist() {
        if (currentUser != null) {
            showLoadingDialog();
            if (ServerConfigManager.getInstance().getAppId() == 4) {
                AccountManager accountManager = new AccountManager();
                accountManager.checkAndLogin(this, currentUser.getAccount(), "", new LoginCallback() {
                    @Override
                    public void onSuccess(int requestId, Object obj) {
                        dismissLoadDialog();
                        LogHelper.logDebug(TAG, "getPostTourist : onSuccess ");
                        UserLoginEntity result = (UserLoginEntity) obj;
                        if (result != null) {
                            UserLoginData data = result.getData2();
                            userProgress = data.getProgress();
                            saveTouristUser(result);
                            saveDailyData(result);
                            // CURRENT_USER_ID is written again from currentUser, whose userId may
                            // differ from the key saveTouristUser used if the account changed.
                            PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());
                            finishLogin(data.getProgress(), true);
                        }
                    }

                    @Override
                    public void onFailure(int requestId, String errMsg) {
                        dismissLoadDialog();
                        // Code 2002 leads to a fresh server registration for this local tourist;
                        // other failures still let the user in offline.
                        if (requestId == 2002) {
                            loginAsTourist();
                        } else {
                            PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());
                            finishLogin(currentUser.getProgress(), true);
                        }
                    }
                });
            } else {
                UserUtils userUtils = new UserUtils();
                userUtils.loginByPassword(currentUser.getAccount(), "", HitFitApplication.getInstance(), new ApiCallbacks.ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T result) {
                        dismissLoadDialog();
                        LogHelper.logDebug(TAG, "getPostTourist : onSuccess ");
                        UserLoginEntity userLoginEntity = (UserLoginEntity) result;
                        if (userLoginEntity != null) {
                            UserLoginData data = userLoginEntity.getData2();
                            userProgress = data.getProgress();
                            saveTouristUser(userLoginEntity);
                            saveDailyData(userLoginEntity);
                            PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());
                            finishLogin(data.getProgress(), true);
                        }
                    }

                    @Override
                    public <T> void onFailure(T error) {
                        dismissLoadDialog();
                        if (error != null && ((BaseResponse) error).getCode() == 2002) {
                            loginAsTourist();
                        } else {
                            PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());
                            finishLogin(currentUser.getProgress(), true);
                        }
                        LogHelper.logDebug(TAG, "getPostTourist : onFail ");
                    }
                });
            }
        }
    }

    /**
     * Creates a brand-new tourist from the server response and goes straight to
     * LoginSetUserInfoActivity, skipping finishLogin. On failure it shows a network tip and leaves
     * the user on this screen.
     */
    public final void registerTourist() {
        showLoadingDialog();
        UserUtils userUtils = new UserUtils();
        userUtils.registerTourist(HitFitApplication.getInstance(), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T result) {
                dismissLoadDialog();
                LogHelper.logDebug(TAG, "postTourist : onSuccess ");
                UserLoginEntity userLoginEntity = (UserLoginEntity) result;
                currentUser = UserSessionManager.createDefaultUser();
                UserLoginData data = userLoginEntity.getData2();
                currentUser.setEmail(data.getAccount());
                currentUser.setAccount(data.getAccount());
                currentUser.setUserId(data.getAccount());
                currentUser.setWebId(String.valueOf(data.getId()));
                currentUser.setServer("OEM");
                DataManager.getInstance().saveUser(currentUser);
                PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());
                Intent intent = new Intent(LoginActivity.this, LoginSetUserInfoActivity.class);
                startActivity(intent);
            }

            @Override
            public <T> void onFailure(T error) {
                dismissLoadDialog();
                DialogManager.getInstance().showTip(LoginActivity.this, getString(R.string.network_abnormality));
                LogHelper.logDebug(TAG, "postTourist : onFail ");
            }
        });
    }

    /**
     * Registers a new server tourist but keeps the existing local currentUser and its userId,
     * updating only account, email, webId and server. It then finishes login and uploads the local
     * progress and last name.
     */
    public final void loginAsTourist() {
        showLoadingDialog();
        UserUtils userUtils = new UserUtils();
        userUtils.registerTourist(HitFitApplication.getInstance(), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T result) {
                dismissLoadDialog();
                LogHelper.logDebug(TAG, "postTourist : onSuccess ");
                UserLoginEntity userLoginEntity = (UserLoginEntity) result;
                UserLoginData data = userLoginEntity.getData2();
                currentUser.setEmail(data.getAccount());
                currentUser.setAccount(data.getAccount());
                currentUser.setWebId(String.valueOf(data.getId()));
                currentUser.setServer("OEM");
                DataManager.getInstance().saveUser(currentUser);
                PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());
                finishLogin(currentUser.getProgress(), true);
                // The webId just set from the server's numeric id is parsed back to an int for the
                // upload. Both callbacks are empty, so the upload result does not affect the flow.
                new UserUtils().updateProfileProgress(currentUser.getLastName(), Integer.parseInt(currentUser.getWebId()), currentUser.getProgress(), FormatUtils.getCountryCode(HitFitApplication.getInstance()), HitFitApplication.getInstance(), new ApiCallbacks.ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T result) {
                    }

                    @Override
                    public <T> void onFailure(T error) {
                    }
                });
            }

            @Override
            public <T> void onFailure(T error) {
                dismissLoadDialog();
                LogHelper.logDebug(TAG, "postTourist : onFail ");
                // The fallback account is "tourist:" followed by the current epoch milliseconds,
                // used when the server cannot be reached.
                String account = "tourist:" + System.currentTimeMillis();
                // Only fills blanks. A blank account with a userId copies the userId into the
                // account, and with neither present both get the generated value. In both
                // sub-cases the email becomes the generated value. Login then proceeds locally.
                if (FormatUtils.isBlank(currentUser.getAccount())) {
                    if (!FormatUtils.isBlank(currentUser.getUserId())) {
                        currentUser.setAccount(currentUser.getUserId());
                    } else {
                        currentUser.setAccount(account);
                        currentUser.setUserId(account);
                    }
                    currentUser.setEmail(account);
                }
                currentUser.setServer("OEM");
                DataManager.getInstance().saveUser(currentUser);
                PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());
                finishLogin(currentUser.getProgress(), true);
            }
        });
    }

    /**
     * Starts device profile sync and marks the first connect. A progress below 7 goes to profile
     * setup and anything from 7 upward goes to main, so 6 opens setup and 7 opens MainActivity.
     */
    public final void finishLogin(int user1Progress, boolean skipNetworkCheck) {
        BleController.getInstance().syncDeviceProfile();
        HitFitApplication.getInstance().setFirstConnect(true);
        if (user1Progress < 7) {
            startActivity(new Intent(this, LoginSetUserInfoActivity.class));
        } else {
            goToMain();
        }
    }

    /**
     * Opens MainActivity with the boolean extra "flag" set to true, and sets the first-connect
     * mark again after starting it.
     */
    public void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("flag", true);
        startActivity(intent);
        HitFitApplication.getInstance().setFirstConnect(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_signIn) { //登陆注册按钮
            // The policy gate comes before the mode dispatch, so neither sign-in nor registration
            // starts until the box is ticked.
            if (!policyAgreed) {
                DialogManager.getInstance().showTip(this, getString(R.string.authorie_policyDisagreeTip));
                return;
            }
            if (loginMode == 0) {
                signIn();
                LogManager.getInstance().logAction(LogDataType.CONNECT, "action_" + this.getLocalClassName(), " sign in ");
            } else {
                sendProceed();
            }
        } else if (v.getId() == R.id.tv_forgetPasswrodTip) {
            Intent intent = new Intent(this, GuideForgotPasswordActivity.class);
            startActivity(intent);
            LogManager.getInstance().logAction(LogDataType.CONNECT, "action_" + this.getLocalClassName(), " forget pwd ");
        } else if (v.getId() == R.id.tv_tourist) {
            // Tourist entry needs the same policy agreement as the main button.
            if (!policyAgreed) {
                DialogManager.getInstance().showTip(this, getString(R.string.authorie_policyDisagreeTip));
                return;
            }
            LogManager.getInstance().logAction(LogDataType.CONNECT, "action_" + this.getLocalClassName(), " tourist ");
            touristLogin();
        } else if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.img_eye) {
            // Flips the state first, because togglePasswordVisibility applies the current value
            // rather than changing it.
            passwordHidden = !passwordHidden;
            togglePasswordVisibility();
        } else if (v.getId() == R.id.tv_create_account) {
            if (loginMode == 0) {
                loginMode = 1;
            } else {
                loginMode = 0;
            }
            updateModeViews();
        }
    }

    /**
     * Shows the password as plain text and selects the eye icon when passwordHidden is false,
     * masks it otherwise. In both cases it then puts the cursor after the last character.
     */
    public final void togglePasswordVisibility() {
        if (!passwordHidden) {
            passwordEyeIcon.setSelected(true);
            passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordField.setSelection(passwordField.getText().toString().length());
        } else {
            passwordEyeIcon.setSelected(false);
            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordField.setSelection(passwordField.getText().toString().length());
        }
    }

    public final void initView() {
        // Sets the main button's background to a shape drawable built from 22dp converted to
        // pixels and the skin's theme color.
        signInView.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dpToPx(this, 22.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        //点两次游标选择输入框
        emailField.setOnTouchListener(new View.OnTouchListener() {
            // Counts raw touch events, not taps, and resets at 2. A single tap usually delivers at
            // least a down and an up event and reaches the count.
            private int touchCount = 0;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touchCount++;
                if (touchCount == 2) {
                    touchCount = 0;
                    emailField.setCursorVisible(true);
                    passwordField.setCursorVisible(false);
                    onFieldTouched(0);
                }
                // Returning false lets the EditText still handle the touch, so focus and the
                // keyboard behave normally.
                return false;
            }
        });
        // Mirror of the email listener: on every second touch event it shows the cursor here and
        // hides it in the email field.
        passwordField.setOnTouchListener(new View.OnTouchListener() {
            private int touchCount = 0;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touchCount++;
                if (touchCount == 2) {
                    touchCount = 0;
                    emailField.setCursorVisible(false);
                    passwordField.setCursorVisible(true);
                    onFieldTouched(1);
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When DateTimeUtils.isClockSecondElapsed() returns true, back only shows the
        // double-tap-to-exit hint.
        if (DateTimeUtils.isClockSecondElapsed()) {
            Toast.makeText(HitFitApplication.getInstance(), getString(R.string.home_doubleClickExit), Toast.LENGTH_SHORT).show();
        } else {
            if (DateTimeUtils.isClockSecondElapsed()) {
                Toast.makeText(HitFitApplication.getInstance(), getString(R.string.home_doubleClickExit), Toast.LENGTH_SHORT).show();
            } else {
                // Otherwise it sends the user to the home screen with an ACTION_MAIN and
                // CATEGORY_HOME intent instead of finishing, so this activity stays in its task.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            }
        }
    }
}

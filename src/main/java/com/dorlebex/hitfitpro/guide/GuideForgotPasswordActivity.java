/*
 * Forgot-password screen that mails a password reset to an entered address. The proceed button
 * runs checkEmailAndProceed, which checks the trimmed input and asks the server whether the
 * account exists; if it does, requestPasswordReset runs through continueToReset. If it does not
 * exist and the app id is 4, an address AccountManager does not already hold is first sent through
 * transferUser, and certain result codes let the reset go ahead. A successful reset request shows
 * a tip dialog whose confirm closes the screen; every other ending closes the loading dialog and
 * shows a toast.
 */
package com.dorlebex.hitfitpro.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.http.utils.user.entity.UserExistEntity;
import com.dorlebex.wowmewear.R;

import app.account.AccountManager;
import app.config2.ServerConfigManager;
import app.prefs.PrefsHelper;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import response.BaseResponse;

import skin.support.content.res.SkinCompatResources;

import api.ApiCallbacks.ResponseCallback;

import logging.LogManager;

public class GuideForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;  // 返回按钮
    public ConstraintLayout emailLayout;  // 邮箱输入布局
    public EditText emailInput;  // 邮箱输入框
    public TextView proceedButton;  // 提交按钮

    public final void initView() {
        // 填充上次登录的邮箱
        String lastLoginEmail = PrefsHelper.getString2(this, "LAST_LOGIN_ACCOUNT", "");
        emailInput.setText(lastLoginEmail);

        // 设置按钮背景
        proceedButton.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
    }

    // 显示验证邮件已发送提示
    public final void showVerificationDialog() {
        DialogManager.getInstance().showTip(this, getString(R.string.login_tip_sendSuccess));
        // The callback is set right after showTip, so confirming the tip finishes this activity.
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                finish();  // 点击确认后关闭当前页面
            }
        });
    }

    // 检查并验证邮箱
    public final void checkEmailAndProceed() {
        // Blank input shows toast_enterAccount and malformed input shows login_tip_enterEmail.
        // Neither case sends a request.
        if (!FormatUtils.isBlank(emailInput.getText().toString().trim())) {  // 邮箱不为空
            if (FormatUtils.isValidEmail(emailInput.getText().toString().trim())) {  // 邮箱格式正确
                // The loading dialog stays up through the existence check, any transfer and the
                // reset request. Each branch that ends the flow dismisses it before its toast.
                showLoadingDialog();  // 显示加载对话框
                final String account = emailInput.getText().toString().trim();
                new UserUtils().checkAccountExist(emailInput.getText().toString().trim(), new ResponseCallback() {
                    @Override
                    public <T> void onFail(T t) {
                        dismissLoadDialog();  // 关闭加载对话框
                        showNetWorkErrorToast();  // 显示网络错误提示
                    }

                    @Override
                    public <T> void onSuccess(T t) {

                        UserExistEntity resultBean = (UserExistEntity) t;
                        // A null result or data of false falls into the transfer branch below.
                        if (resultBean != null && resultBean.isData()) {  // 邮箱存在
                            continueToReset(GuideForgotPasswordActivity.this);  // 继续发送重置密码邮件
                        } else {
                            // 账号不存在时，在 appId 为 4 的情况下尝试转移账号
                            if (ServerConfigManager.getInstance().getAppId() == 4) {
                                // Only addresses AccountManager does not already hold are
                                // transferred. Otherwise the flow ends with the server_error_1008
                                // toast.
                                if (!new AccountManager().containsAccount(account)) {
                                    // The input is read again here, so the request uses the
                                    // field's text at this moment rather than the captured
                                    // account.
                                    new UserUtils().transferUser(ServerConfigManager.getInstance().getAppId(), emailInput.getText().toString().trim(), "", new ResponseCallback() {
                                        @Override
                                        public <T> void onFail(T t) {
                                            // A failure carrying code 2000 or 2003 is handled like
                                            // success: the address is recorded with
                                            // addTransferAccount and the reset mail is requested.
                                            // Any other failure, including a null response, ends
                                            // with the server_error_1008 toast.
                                            if (t != null && (((BaseResponse) t).getCode() == 2000 || ((BaseResponse) t).getCode() == 2003)) {
                                                new AccountManager().addTransferAccount(emailInput.getText().toString().trim());
                                                continueToReset(GuideForgotPasswordActivity.this);
                                            } else {
                                                dismissLoadDialog();
                                                Toast.makeText(GuideForgotPasswordActivity.this, getString(R.string.server_error_1008), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public <T> void onSuccess(T t) {
                                            // Success counts only with code 0 or 2003. Any other
                                            // code, or a null response, falls to the same error
                                            // toast.
                                            if (t != null && (((BaseResponse) t).getCode() == 0 || ((BaseResponse) t).getCode() == 2003)) {
                                                new AccountManager().addTransferAccount(emailInput.getText().toString().trim());
                                                continueToReset(GuideForgotPasswordActivity.this);
                                            } else {
                                                dismissLoadDialog();
                                                Toast.makeText(GuideForgotPasswordActivity.this, getString(R.string.server_error_1008), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    });
                                } else {
                                    dismissLoadDialog();
                                    Toast.makeText(GuideForgotPasswordActivity.this, getString(R.string.server_error_1008), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                dismissLoadDialog();
                                Toast.makeText(GuideForgotPasswordActivity.this, getString(R.string.server_error_1008), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                });
            } else {
                Toast.makeText(GuideForgotPasswordActivity.this, getString(R.string.login_tip_enterEmail), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.toast_enterAccount), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch acts first and then logs the action under the CONNECT type with this class
        // name.
        if (v.getId() == R.id.iv_back) {  // 返回按钮点击事件
            finish();
            LogManager.getInstance().writeLog(LogDataType.CONNECT, "action_" + getLocalClassName(), " back ");
        } else if (v.getId() == R.id.tv_proceed) {  // 提交按钮点击事件
            checkEmailAndProceed();
            LogManager.getInstance().writeLog(LogDataType.CONNECT, "action_" + getLocalClassName(), " proceed ");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_forgotpassword);  // 加载布局
        emailLayout = findViewByIds(R.id.layout_email);
        emailInput = findViewByIds(R.id.et_email);
        proceedButton = findViewByIds(R.id.tv_proceed);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        backButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);

        initView();  // 初始化视图
    }

    /**
     * Static forwarders used from the callbacks: continueToReset starts the reset request, and
     * onResetRequested shows the sent tip.
     */
    public static void continueToReset(GuideForgotPasswordActivity activity) {
        activity.requestPasswordReset();  // 继续发送重置密码邮件
    }

    public static void onResetRequested(GuideForgotPasswordActivity activity) {
        activity.showVerificationDialog();
    }

    // 请求重置密码
    public final void requestPasswordReset() {
        // Uses the application context and re-reads the input field, so the address mailed is the
        // field's text when this runs.
        new UserUtils().sendResetPasswordEmail(emailInput.getText().toString().trim(), HitFitApplication.getInstance(), new ResponseCallback() {
            @Override
            public <T> void onFail(T t) {
                dismissLoadDialog();  // 关闭加载对话框
                String errorMessage = getString(R.string.login_tip_enterEmail);
                // A non-null response replaces the default login_tip_enterEmail text with the
                // server's message, shown as a long toast.
                if (t != null) {
                    errorMessage = ((BaseResponse) t).getMsg();
                }
                Toast.makeText(GuideForgotPasswordActivity.this, errorMessage, Toast.LENGTH_LONG).show();  // 显示错误提示
            }

            @Override
            public <T> void onSuccess(T t) {
                // Closes the loading dialog before the tip appears. The tip's confirm then
                // finishes the screen.
                dismissLoadDialog();
                onResetRequested(GuideForgotPasswordActivity.this);  // 处理重置密码请求
            }

        });
    }

}

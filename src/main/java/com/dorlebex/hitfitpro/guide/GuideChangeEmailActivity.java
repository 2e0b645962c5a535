/*
 * Screen where the user enters a new email address for the account and is then sent on to
 * verification. onCreate binds, styles and prefills the views, and the proceed button runs
 * validateAndSubmit, which passes only a trimmed, well-formed address to changeEmail. If the main
 * user has a web id, changeEmail updates the account on the server with up to three retries, saves
 * the address locally and sends a verification mail; that mail's success leads to goToVerifyEmail.
 * Without a web id it goes to goToVerifyEmail at once. The static helpers forward to instance
 * methods and are what the callbacks call.
 */
package com.dorlebex.hitfitpro.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import app.data.DataManager;
import app.log.LogHelper;
import app.prefs.PrefsHelper;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import constants.IntentKeys;

import skin.support.content.res.SkinCompatResources;

import api.ApiCallbacks.ResponseCallback;

import logging.LogManager;

public class GuideChangeEmailActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;  // 返回按钮
    public EditText emailInput;   // 邮箱输入框
    public ImageView clearButton; // 清除按钮
    public ConstraintLayout editLayout; // 输入布局
    public TextView proceedButton; // 提交按钮
    public TextView titleText;     // 标题
    /**
     * Only ever incremented, so the three retries in changeEmail are shared by every submission
     * made in this activity instance.
     */
    public int retryCount;        // 重试次数
    public TextView tipText;       // 提示文本
    public Bundle bundle = new Bundle();

    /**
     * Bound to the main looper, so changing views here is allowed. what 17 shows the tip text, 16
     * hides it, and any other code is ignored.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 17:  // 显示提示
                    tipText.setVisibility(View.VISIBLE);
                    break;
                case 16:  // 隐藏提示
                    tipText.setVisibility(View.GONE);
                    break;
            }
        }
    };

    public final void initView() {
        // 设置按钮背景
        editLayout.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        proceedButton.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
    }

    // 填充当前账户信息
    public final void fillCurrentAccount() {
        User currentUser = DataManager.getInstance().getMainUser();
        // An account containing "tourist:" is not prefilled, so for such a user the field starts
        // empty.
        if (currentUser != null && !currentUser.getAccount().contains("tourist:")) {
            emailInput.setText(currentUser.getAccount());  // 填充当前邮箱
        }
    }

    // 发送验证码
    public final void sendVerificationCode(String email) {
        // The dialog is closed here only on failure. On success it stays up while goToVerifyEmail
        // finishes this screen.
        showLoadingDialog();  // 显示加载对话框
        new UserUtils().sendVerifyEmail(email, this, new ResponseCallback() {
            @Override
            public <T> void onFail(T t) {
                dismissLoadDialog();  // 关闭加载对话框
            }

            @Override
            public <T> void onSuccess(T t) {
                proceedToVerifyEmail(GuideChangeEmailActivity.this, email);  // 进入邮箱验证流程
            }

        });
    }

    // 验证并提交邮箱
    public final void validateAndSubmit() {
        // Either error leaves the tip visible and sends no request.
        if (FormatUtils.hasText(emailInput)) {  // 检查邮箱是否为空
            if (FormatUtils.isValidEmail(emailInput.getText().toString().trim())) {  // 检查邮箱格式
                tipText.setVisibility(View.GONE);  // 隐藏提示文本
                changeEmail(emailInput.getText().toString().trim());  // 更改邮箱
            } else {
                tipText.setVisibility(View.VISIBLE);  // 显示错误提示
                tipText.setText(R.string.user_account_inputEmailError);  // 提示邮箱格式错误
            }
        } else {
            tipText.setVisibility(View.VISIBLE);  // 显示错误提示
            tipText.setText(getString(R.string.user_account_emailEmpty));  // 提示邮箱为空
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch performs its action first and then logs it under the CONNECT type with this
        // class name.
        if (v.getId() == R.id.iv_back) {  // 返回按钮
            finish();
            LogManager.getInstance().writeLog(LogDataType.CONNECT, "action_" + getLocalClassName(), " back ");
        } else if (v.getId() == R.id.iv_close) {  // 清除按钮
            emailInput.setText("");  // 清空邮箱输入框
            LogManager.getInstance().writeLog(LogDataType.CONNECT, "action_" + getLocalClassName(), "  close input ");
        } else if (v.getId() == R.id.tv_proceed) {  // 提交按钮
            validateAndSubmit();
            LogManager.getInstance().writeLog(LogDataType.CONNECT, "action_" + getLocalClassName(), " proceed  ");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_acconut_create_email);  // 加载布局

        // 初始化控件
        editLayout = findViewByIds(R.id.layout_edit_message);
        emailInput = findViewByIds(R.id.et_message);
        proceedButton = findViewByIds(R.id.tv_proceed);
        clearButton = findViewByIds(R.id.iv_close);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));  // 设置返回按钮颜色
        tipText = findViewByIds(R.id.tv_tip);
        titleText = findViewByIds(R.id.tv_title);

        // 设置点击事件
        clearButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // 设置标题
        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleText.setText(getString(R.string.user_account_verifyEmailTitle));  // 设置标题文本

        initView();  // 初始化视图
        fillCurrentAccount();  // 填充当前账户信息
    }

    // 前往邮箱验证页面
    public final void goToVerifyEmail(String email) {
        // The old account goes into the bundle before setAccount below overwrites it, so
        // KEY_OLD_ACCOUNT still holds the previous address for the verify screen.
        Intent intent = new Intent(this, GuideVerifyEmail.class);
        Bundle bundle = new Bundle();
        bundle.putString(IntentKeys.KEY_EMAIL, email);
        User currentUser = DataManager.getInstance().getMainUser();
        bundle.putString(IntentKeys.KEY_USER_ID, currentUser.getUserId());
        bundle.putString(IntentKeys.KEY_OLD_ACCOUNT, currentUser.getAccount());
        intent.putExtras(bundle);
        startActivity(intent);  // 启动邮箱验证页面
        // The main user is saved with the new address right after the verify screen is launched,
        // and finish() then takes this screen off the back stack.
        currentUser.setAccount(email);
        DataManager.getInstance().saveUser(currentUser);
        finish();
    }

    // 更改邮箱
    public final void changeEmail(String email) {
        User localUser = DataManager.getInstance().getMainUser();
        String webId = DataManager.getInstance().getWebId(String.valueOf(localUser.getUserId()));
        // A blank web id skips the server update and goes straight to the verify screen.
        if (!FormatUtils.isBlank(webId)) {
            new UserUtils().updateAccount(email, Integer.parseInt(webId), this, new ResponseCallback() {
                @Override
                public <T> void onFail(T t) {
                    LogHelper.logDebug(TAG, "onFail: ");
                    // Trace: the first failure sees 0, retries, and raises the count to 1.
                    // Failures two and three also retry. The fourth sees 3 and shows the fail
                    // dialog, so there is at most one request plus three retries.
                    if (retryCount < 3) {
                        retryChangeEmail(GuideChangeEmailActivity.this, email);
                        retryCount++;
                    } else {
                        showRequestFailDialog(t);  // 显示失败对话框
                        dismissLoadDialog();  // 关闭加载对话框
                    }
                }

                @Override
                public <T> void onSuccess(T t) {
                    LogHelper.logDebug(TAG, "onSuccess: ");
                    // The loading dialog closes here and is reopened by sendVerificationCode,
                    // which resendVerificationCode runs.
                    dismissLoadDialog();
                    resendVerificationCode(GuideChangeEmailActivity.this, email);  // 重新发送验证码
                    // Stores the new address as both account and email, then records the user id
                    // under CURRENT_USER_ID in prefs.
                    if (localUser != null) {
                        localUser.setAccount(email);
                        localUser.setEmail(email);
                        DataManager.getInstance().saveUser(localUser);
                    }
                    PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", localUser.getUserId());
                }

            });
        } else {
            goToVerifyEmail(email);  // 直接前往邮箱验证页面
        }

    }

    // 前往邮箱验证界面
    public static void proceedToVerifyEmail(GuideChangeEmailActivity activity, String email) {
        // Static forwarder called from the send callback. resendVerificationCode and
        // retryChangeEmail below follow the same pattern.
        activity.goToVerifyEmail(email);
    }

    // 重新发送验证码
    public static void resendVerificationCode(GuideChangeEmailActivity activity, String email) {
        activity.sendVerificationCode(email);
    }

    // 重试更改邮箱
    public static void retryChangeEmail(GuideChangeEmailActivity activity, String email) {
        activity.changeEmail(email);
    }

}

/*
 * Screen where the user types the code mailed to an address and submits it for verification.
 * onCreate binds the views, routes four clicks through onClick, styles the controls and fills the
 * tip text from the intent extras. submitCode sends the address and the typed code to
 * UserUtils.verifyUser and, on success, replaces this screen with ChangeEmailSuccessActivity;
 * resendCode asks for another mail. Both network calls show the loading dialog first and close it
 * in their callbacks. Both calls use the email field, which setupTipText fills in onCreate before
 * any button can be tapped.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.wowmewear.R;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import constants.IntentKeys;

import response.BaseResponse;

import skin.support.content.res.SkinCompatResources;

import api.ApiCallbacks;

public class AccountVerifyEmail extends BaseActivity implements View.OnClickListener {


    public ImageView backButton;
    public EditText codeInput;
    public ConstraintLayout codeLayout;
    public TextView proceedButton;
    public TextView sendAgainButton;
    public TextView changeEmailButton;
    public TextView emailTipView;
    public TextView errorTipView;
    /**
     * Extras of the launching intent, captured in onCreate. It is null when the intent carried
     * none, and then the field defaults below stay as they are.
     */
    public Bundle intentExtras;
    /**
     * Defaults for when no extras arrive; setupTipText overwrites email, statusValue and
     * sourceType from the extras when they are present.
     */
    public String email = "";
    public String sourceType = "";
    public String statusValue = "0";
    public String pendingEmail = "";

    /**
     * Converts the 1 and 10 dp values to pixels for this device's density, and reads most colors
     * through SkinCompatResources so the backgrounds follow the active skin. The send-again and
     * change-email buttons also take a 1 dp value and a color read from plain resources, which the
     * skin layer does not touch.
     */
    public final void initView() {
        codeInput.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(this, 10.0F), 0, 0x00000000, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        proceedButton.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(this, 10.0F), 0, 0x00000000, SkinCompatResources.getColor(this, R.color.theme_color)));
        sendAgainButton.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this, 1.0F), DensityUtils.dpToPx(this, 10.0F), 0, getResources().getColor(R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_text_color6)));
        changeEmailButton.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this, 1.0F), DensityUtils.dpToPx(this, 10.0F), 0, getResources().getColor(R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_text_color6)));
    }

    /**
     * Reads the extras first so the tip can use the real address. The text is the two string
     * resources joined around the address with single spaces, e.g. "<enter-code tip> <email>
     * <confirm tip>".
     */
    public final void setupTipText() {
        if (intentExtras != null) {
            email = intentExtras.getString(IntentKeys.EMAIL);
            statusValue = intentExtras.getString(IntentKeys.STATUS);
            sourceType = intentExtras.getString(IntentKeys.SOURCE_TYPE);
        }
        emailTipView.setText(getResources().getString(R.string.login_verifyEmail_enterCodeTip) + " " + email + " " + getResources().getString(R.string.login_verifyEmail_confirmEmailTip));
    }

    public final void submitCode() {
        // The dialog opens before the request, and each callback branch below is responsible for
        // closing it.
        showLoadingDialog();
        UserUtils utils = new UserUtils();
        // Sends the code exactly as typed, with no trimming; an empty field is sent as an empty
        // string.
        utils.verifyUser(email, codeInput.getText().toString(), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T bean) {
                if (bean != null) {
                    Log.v("YHF_TEST", bean.toString());
                    // Opens the success page and finishes this screen, so Back from the success
                    // page does not return to code entry.
                    openSuccessPage();
                    dismissLoadDialog();
                }
            }

            @Override
            public <T> void onFailure(T bean) {
                dismissLoadDialog();
                if (bean != null) {
                    Log.v("YHF_TEST", "bean = " + bean.toString());
                    // Failure beans are cast to BaseResponse. Only response code 1007 reveals the
                    // error tip; any other code only closes the dialog.
                    int code = ((BaseResponse) bean).getCode();
                    if (code == 1007) {
                        errorTipView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    public final void resendCode() {
        showLoadingDialog();
        UserUtils utils = new UserUtils();
        // Requests another mail to the same address. Both outcomes only log and close the dialog,
        // so the user sees no on-screen result.
        utils.sendVerifyEmail(email, this, new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T bean) {
                Log.v(TAG, "login success");
                dismissLoadDialog();
            }

            @Override
            public <T> void onFailure(T bean) {
                dismissLoadDialog();
                Log.v(TAG, "login fail");
            }
        });

    }

    public final void openSuccessPage() {
        Intent intent = new Intent(this, ChangeEmailSuccessActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_account_verify_email);
        codeInput = (EditText) findViewByIds(R.id.et_code);
        proceedButton = (TextView) findViewByIds(R.id.tv_proceed);
        sendAgainButton = (TextView) findViewByIds(R.id.tv_sendMailAgain);
        changeEmailButton = (TextView) findViewByIds(R.id.tv_changeEmail);
        emailTipView = (TextView) findViewByIds(R.id.tv_emailTip);
        errorTipView = (TextView) findViewByIds(R.id.tv_tip);
        codeLayout = (ConstraintLayout) findViewByIds(R.id.layout_code);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        backButton.setOnClickListener(this);
        sendAgainButton.setOnClickListener(this);
        changeEmailButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        intentExtras = getIntent().getExtras();
        // This theme_text_color filter replaces the nav_text_color filter set above, so it is the
        // tint the back arrow shows.
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        initView();
        // Runs after intentExtras is read, because it depends on that field.
        setupTipText();
        // Registers with the application's activity list; onDestroy removes it again, so the two
        // calls stay paired.
        HitFitApplication.getInstance().addActivity2(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_changeEmail) {
            finish();
        } else if (id == R.id.tv_sendMailAgain) {
            resendCode();
        } else if (id == R.id.tv_proceed) {
            submitCode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HitFitApplication.getInstance().removeActivity2(this);
    }
}

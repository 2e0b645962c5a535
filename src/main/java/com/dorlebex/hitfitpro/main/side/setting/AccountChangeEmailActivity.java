/*
 * Asks for an e-mail address and checks it before moving on to password creation. On open, the
 * field is prefilled with the main user's account unless that account contains "tourist:". Proceed
 * first checks locally for an empty value, then for a valid format, and only then asks the server
 * whether the account exists. A true reply starts AccountCreatePasswordActivity with the trimmed
 * address as the "email" extra. A false or null reply, or a failure, shows the tip view through
 * the main-looper handler with message 17. The activity registers with the application in onCreate
 * and unregisters in onDestroy.
 */
package com.dorlebex.hitfitpro.main.side.setting;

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

import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.http.utils.user.entity.UserExistEntity;
import com.dorlebex.wowmewear.R;

import api.ApiCallbacks;
import app.data.DataManager;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;

public class AccountChangeEmailActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleView;
    public ImageView backIcon;
    public ConstraintLayout editLayout;
    public EditText emailInput;
    public TextView proceedButton;
    public ImageView clearButton;
    public TextView tipView;
    public Bundle extras = new Bundle();

    /**
     * Both drawables come from the same builder with 10dp converted to pixels. Only the fill
     * differs: theme_text_color5 for the field, theme_color for the button.
     */
    public final void initView() {
        // 设置编辑布局的背景
        editLayout.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(this, 10), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5)));

        // 设置按钮的背景
        proceedButton.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(this, 10), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_color)));
    }

    public final void loadCurrentAccount() {
        User user = DataManager.getInstance().getMainUser();
        if (user != null) {
            // A null user, or an account containing "tourist:", leaves the field empty so the user
            // must type an address.
            if (!user.getAccount().contains("tourist:")) {
                emailInput.setText(user.getAccount());

            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_close) {
            emailInput.setText("");

        } else if (id == R.id.tv_proceed) {
            submitEmail();
        }
    }

    public final void submitEmail() {
        // Checks stop at the first failure: empty input shows the empty message, and a badly
        // formed trimmed address shows the format message.
        if (!FormatUtils.hasText(emailInput)) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(getString(R.string.user_account_emailEmpty));
        } else if (!FormatUtils.isValidEmail(emailInput.getText().toString().trim())) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(R.string.user_account_inputEmailError);
        } else {
            // Both callbacks dismiss this loading dialog before doing anything else.
            showLoadingDialog();
            new UserUtils().checkAccountExist(emailInput.getText().toString().trim(), new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onSuccess(T data) {
                    dismissLoadDialog();
                    UserExistEntity existEntity = (UserExistEntity) data;
                    // Moving on needs a non-null reply whose isData() is true. Anything else falls
                    // through to showing the tip.
                    if (existEntity != null && existEntity.isData()) {
                        tipView.setVisibility(View.GONE);
                        Intent intent = new Intent(AccountChangeEmailActivity.this, AccountCreatePasswordActivity.class);
                        // The address is read from the field again when the reply arrives and
                        // trimmed the same way as the one sent.
                        intent.putExtra("email", emailInput.getText().toString().trim());
                        startActivity(intent);
                    } else {
                        // Posting to the main-looper handler makes the tip change run on the UI
                        // thread.
                        handler.sendEmptyMessage(17);
                    }
                }

                @Override
                public <T> void onFailure(T error) {
                    dismissLoadDialog();
                    handler.sendEmptyMessage(17);
                }
            });


        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_acconut_create_email);

        editLayout = findViewByIds(R.id.layout_edit_message);
        emailInput = findViewByIds(R.id.et_message);
        proceedButton = findViewByIds(R.id.tv_proceed);
        clearButton = findViewByIds(R.id.iv_close);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(AccountChangeEmailActivity.this, R.color.nav_text_color));

        tipView = findViewByIds(R.id.tv_tip);
        titleView = findViewByIds(R.id.tv_title);

        clearButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        titleView.setTextColor(SkinCompatResources.getColor(AccountChangeEmailActivity.this, R.color.nav_text_color));

        titleView.setText(getString(R.string.user_account_verifyEmailTitle));
        initView();
        loadCurrentAccount();
        HitFitApplication.getInstance().addActivity2(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HitFitApplication.getInstance().removeActivity2(this);

    }

    /**
     * Code 16 hides the tip and 17 shows it; other codes are ignored. This class only sends 17.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 16:
                    tipView.setVisibility(View.GONE);
                    break;
                case 17:
                    tipView.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };
}

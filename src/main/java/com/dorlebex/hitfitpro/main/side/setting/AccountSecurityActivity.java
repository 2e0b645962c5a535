/*
 * Account security menu with an e-mail row and a password row. onCreate binds and tints the views,
 * creates the WeeklyStatsCalculator that initView queries, and registers with the application;
 * onDestroy unregisters. Taps branch on whether the main user's account contains "tourist:". Other
 * accounts go to ChangeEmailSuccessActivity or ResetPasswordActivity. Tourists, or a missing user,
 * go to AccountChangeEmailActivity for the e-mail row or get a toast for the password row.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import app.data.DataManager;
import constants.IntentKeys;
import app.prefs.PrefsHelper;
import statistics.WeeklyStatsCalculator;

import skin.support.content.res.SkinCompatResources;

/**
 *  Security Activity
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backIcon;  // Back button
    public TextView titleView;  // Title view for the activity
    public ConstraintLayout emailLayout;  // Email layout
    public ConstraintLayout passwordLayout;  // Password layout
    public WeeklyStatsCalculator securityChecker;

    /**
     * Initializes the view based on the checker's state.
     */
    public final void initView() {
        // Hide email layout if the user is not a tourist
        if (!securityChecker.isTourist()) {
            emailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_back) {
            finish();  // Close activity
        } else if (id == R.id.layout_account_email) {
            User user = DataManager.getInstance().getMainUser();
            // A null user takes the same path as a tourist account.
            if (user != null && !user.getAccount().contains("tourist:")) {
                startActivity(new Intent(this, ChangeEmailSuccessActivity.class));
            } else {
                // Before the e-mail screen opens, the FLAG preference is set to false and the
                // intent carries flag = 1.
                PrefsHelper.putBoolean2(HitFitApplication.getInstance(), IntentKeys.FLAG, false);
                Intent intent = new Intent(this, AccountChangeEmailActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        } else if (id == R.id.layout_account_password) {
            User user = DataManager.getInstance().getMainUser();
            if (user != null && !user.getAccount().contains("tourist:")) {
                startActivity(new Intent(this, ResetPasswordActivity.class));
            } else {
                // A password change needs a non-tourist account; anyone else only sees a short
                // toast.
                Toast.makeText(this, getString(R.string.dialog_notOfficalUser), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_account_security);

        // Initialize views
        passwordLayout = findViewByIds(R.id.layout_account_password);
        emailLayout = findViewByIds(R.id.layout_account_email);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(AccountSecurityActivity.this, R.color.nav_text_color));
        titleView = findViewByIds(R.id.tv_title);
        titleView.setTextColor(SkinCompatResources.getColor(AccountSecurityActivity.this, R.color.nav_text_color));

        // Set click listeners
        emailLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        // Set activity title
        titleView.setText(getResources().getString(R.string.user_account_title));

        // Must be created before initView below, which calls isTourist on it.
        securityChecker = new WeeklyStatsCalculator();

        initView();  // Initialize view visibility
        HitFitApplication.getInstance().addActivity2(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HitFitApplication.getInstance().removeActivity2(this);
    }
}

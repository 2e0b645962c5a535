/*
 * Confirmation screen shown after email verification succeeds; it displays the main user's account
 * and offers one proceed button. onCreate reads the scan flag from preferences once. onClick uses
 * that flag to choose between opening ScanActivity with a "flag" extra of true, and closing this
 * screen and calling the application's Clear.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import app.data.DataManager;
import app.prefs.PrefsHelper;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import constants.IntentKeys;

import skin.support.content.res.SkinCompatResources;

public class ChangeEmailSuccessActivity extends BaseActivity implements View.OnClickListener{


    public ImageView backButton;
    public TextView titleView;
    public TextView emailView;
    public TextView proceedButton;
    /**
     * Cached in onCreate, so a preference change made while this screen is open is not seen.
     */
    public boolean scanFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_change_email_success);
        emailView = (TextView) findViewByIds(R.id.tv_email );
        proceedButton = (TextView) findViewByIds(R.id.tv_proceed );
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleView = (TextView) findViewByIds(R.id.tv_title);
        titleView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        proceedButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleView.setText(getString(R.string.user_account_verifyEmailTitle));
        User user = DataManager.getInstance().getMainUser();
        // With no main user, the email view keeps the text from the layout.
        if ( user != null  ) {
            emailView.setText(user.getAccount());
        }
        proceedButton.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(this , 10.0F) , 0, 0x00000000 ,  SkinCompatResources.getColor(this, R.color.theme_color)));
        scanFlag = PrefsHelper.getBoolean2(HitFitApplication.getInstance(), IntentKeys.SCAN_FLAG , false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ( id == R.id.iv_back ) {
            finish();
        } else if ( id == R.id.tv_proceed ) {
            // This screen is not finished on this path, so it stays in the back stack under
            // ScanActivity.
            if ( scanFlag ) {
                Intent intent = new Intent(this , ScanActivity.class);
                intent.putExtra("flag" , true);
                startActivity(intent);
            } else {
                finish();
                HitFitApplication.getInstance().Clear();
            }
        }

    }
}

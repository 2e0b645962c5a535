/*
 * Shows a two-row gender choice with a checkmark on the top or bottom row and returns the choice
 * to the caller. onCreate binds and themes the views, then updateUi seeds isGird from GenderHelper
 * and shows one checkmark. Row taps only change isGird and the marks, and nothing is stored here.
 * Save hands isGird back to the caller, while back finishes without setting a result.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

import ta.GenderHelper;

/**
 * 性别界面。
 */

public class SettingGenderActivity extends BaseActivity implements View.OnClickListener {
    public ImageView iv_back;
    public TextView tv_title;
    public TextView tv_save;
    public TextView tv_top;
    public TextView tv_bottom;
    public ImageView iv_select_top;
    public ImageView iv_select_bottom;

    public GenderHelper genderHelper;
    /**
     * The current selection, where true means the top row is checked. updateUi sets it first, row
     * taps then change it, and save reads it.
     */
    public boolean isGird;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_setting_gender);

        genderHelper = new GenderHelper();
        tv_top = (TextView) findViewByIds(R.id.tv_top);
        tv_bottom = (TextView) findViewByIds(R.id.tv_bottom);
        iv_select_top = (ImageView) findViewByIds(R.id.iv_select_top);
        iv_select_bottom = (ImageView) findViewByIds(R.id.iv_select_bottom);
        iv_back = (ImageView) findViewByIds(R.id.iv_back);
        iv_back.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tv_title = (TextView) findViewByIds(R.id.tv_title);
        tv_save = (TextView) findViewByIds(R.id.tv_save);
        tv_save.setVisibility(View.VISIBLE);

        tv_title.setText(getString(R.string.user_gender_title));
        tv_save.setText(getString(R.string.user_gender_save));
        tv_title.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tv_save.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        tv_top.setOnClickListener(this);
        tv_bottom.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        updateUi();
    }

    public final void updateUi() {
        isGird = genderHelper.getGender();

        // Exactly one checkmark is visible. INVISIBLE rather than GONE keeps each mark's space, so
        // the rows do not shift.
        iv_select_top.setVisibility(isGird ? View.VISIBLE : View.INVISIBLE);
        iv_select_bottom.setVisibility(isGird ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                save();
                break;
            case R.id.tv_top:
                // After a top tap isGird is true, so the bottom mark's ternary resolves to
                // INVISIBLE. The bottom branch mirrors this.
                isGird = true;
                iv_select_top.setVisibility(View.VISIBLE);
                iv_select_bottom.setVisibility(!isGird ? View.VISIBLE : View.INVISIBLE);
                break;
            case R.id.tv_bottom:
                isGird = false;
                iv_select_top.setVisibility(View.INVISIBLE);
                iv_select_bottom.setVisibility(!isGird ? View.VISIBLE : View.INVISIBLE);
                break;
        }
    }

    public final void save() {
        Intent intent = new Intent();
        intent.putExtra("data", isGird);
        // The caller gets result code 1 with the boolean under the extra "data". Finishing
        // straight after returns control to it.
        setResult(1, intent);
        finish();
    }

}

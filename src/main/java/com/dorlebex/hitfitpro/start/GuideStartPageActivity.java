/*
 * Shows a three-page onboarding banner and a "next" button that moves through it. The banner's
 * page callback keeps currentPage and the indicator in step. The button reads currentPage: before
 * the last page it advances the banner one step; on the last page it stores false under
 * "start_page_first" and opens LoginChoiceActivity.
 */
package com.dorlebex.hitfitpro.start;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import app.log.LogHelper;
import app.model.item.ConfigItem;
import app.prefs.PrefsHelper;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import com.dorlebex.hitfitpro.guide.LoginChoiceActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.start.view.IndicatorView;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class GuideStartPageActivity extends BaseActivity implements View.OnClickListener {

    private BannerViewPager bannerViewPager;
    private ImageView nextButton;

    /**
     * Set only from onPageSelected; it starts at 0, matching the banner's first page.
     */
    private int currentPage = 0;

    private IndicatorView indicatorView;

    /**
     * Must match the number of items built in onCreate and the last-page index checked in onClick.
     */
    private int pageCount = 3;

    @Override
    public void onClick(View v) {
        // 2 is the last index of the three pages, and looping is off, so the position never wraps
        // back to 0 here.
        if (currentPage == 2) {
            // The flag is written before leaving, and finish() removes this screen from the back
            // stack so Back does not return to it.
            PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "start_page_first", false);
            Intent intent = new Intent(this, LoginChoiceActivity.class);
            startActivity(intent);
            finish();
        } else {
            // The false argument asks for a jump without a smooth scroll. Adding 1 is in range
            // because this branch runs only before the last page.
            int currentIndex = bannerViewPager.getCurrentItem();

            bannerViewPager.setCurrentItem(currentIndex + 1, false);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_start_pagectivity);

        bannerViewPager = findViewById(R.id.bvp_centerData);
        nextButton = findViewById(R.id.iv_next);
        indicatorView = findViewById(R.id.view_indicator);
        indicatorView.setMainColor(Color.parseColor("#FDA725"));
        nextButton.setOnClickListener(this);
        nextButton.setImageDrawable(getDrawable(R.drawable.iv_next));
        nextButton.setColorFilter(SkinCompatResources.getColor(this, R.color.common_text_color_white));
        nextButton.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dp2px(this, 30), 0, 0, Color.parseColor("#FDA725")));


        List<ConfigItem> modelItems = new ArrayList<>();

        // The list order is the page order. Adding or removing an item also needs pageCount and
        // the last-page check in onClick updated.
        modelItems.add(new ConfigItem(0, getString(R.string.guide_rankTitle), getString(R.string.guide_rankContentTip), R.drawable.start_page_item_func));
        modelItems.add(new ConfigItem(1, getString(R.string.guide_themeFunctionTitle), getString(R.string.guide_themeFunctionTip), R.drawable.start_page_item_theme));
        modelItems.add(new ConfigItem(2, getString(R.string.guide_watchfaceTitle), getString(R.string.guide_watchfaceTip), R.drawable.start_page_item_watch));

        GuideAdapter portraitAdapter = new GuideAdapter();
        portraitAdapter.setListener(new GuideAdapter.GuideListener() {
        });


        // Looping is off so positions run 0 to 2. Both slider colours have alpha 00, so they are
        // fully transparent, which hides the banner's own indicator and leaves indicatorView as
        // the visible one.
        bannerViewPager
                .setIndicatorSlideMode(4)
                .setLifecycleRegistry(getLifecycle())
                .setIndicatorSliderColor(Color.parseColor("#00FFFFFF"), Color.parseColor("#00FFFFFF"))
                .setPageMargin(0)
                .setRevealWidth(0)
                .setCanLoop(false)
                .setIndicatorGravity(0)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {

                    }
                })
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        LogHelper.logDebug(TAG, "onPageSelected: " + position);
                        indicatorView.setCurrent(position);

                        // This is the value that onClick later checks to decide between advancing
                        // and leaving.
                        currentPage = position;
                    }

                })
                .setAdapter(portraitAdapter).create(modelItems);

        // Runs after create so the indicator starts with three dots and page 0 marked, before any
        // page change has fired.
        indicatorView.setCount(pageCount);

        indicatorView.setCurrent(currentPage);
    }


}

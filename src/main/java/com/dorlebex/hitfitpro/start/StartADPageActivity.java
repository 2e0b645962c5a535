/*
 * Builds the startup ad pages from a JSON config stored in preferences and shows them in a
 * non-looping banner through StartAdAdapter. Entering, skipping or the countdown running out all
 * lead to goToMain. A tap on an ad image opens its URL through a chooser.
 */
package com.dorlebex.hitfitpro.start;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.model.item.AdItem;
import app.prefs.PrefsHelper;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.http.utils.ad.entity.GetADEntity;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

public class StartADPageActivity extends BaseActivity {

    private BannerViewPager bannerViewPager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_start_ad);

        bannerViewPager = findViewById(R.id.bvp_centerData);

        List<AdItem> modelItems = new ArrayList<>();

        loadAds(modelItems);


        // The list is empty when the config is absent, not usable as JSON, or produced no items.
        // In that case the user goes straight to MainActivity.
        if (modelItems.size() == 0) {
            goToMain();
        }

        StartAdAdapter startAdAdapter = new StartAdAdapter();
        startAdAdapter.setListener(new StartAdAdapter.AdListener() {
            @Override
            public void onEnterClick() {
                goToMain();
            }

            @Override
            public void onSkip() {
                goToMain();
            }

            @Override
            public void onAdClick(String url) {
                // The action string is the standard VIEW action. The chooser opens only when some
                // activity can resolve the intent, so a URL nothing can handle does nothing
                // instead of throwing.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);


                if (intent.resolveActivity(getPackageManager()) != null) {
                    intent.resolveActivity(getPackageManager());
                    startActivity(Intent.createChooser(intent, ""));
                }

            }
        });

        // The banner's own indicator is hidden because each ad page carries its own dots and
        // buttons. Looping is off so the last page stays last.
        bannerViewPager
                .setIndicatorSlideMode(4)
                .setLifecycleRegistry(getLifecycle())
                .setIndicatorVisibility(View.GONE)
                .setPageMargin(0)
                .setRevealWidth(0)
                .setCanLoop(false)
                .setIndicatorGravity(0)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {

                    }
                })
                .setAdapter(startAdAdapter).create(modelItems);
    }

    private void goToMain() {
        // finish() keeps Back from returning to the ad screen.
        Intent intent = new Intent(StartADPageActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void loadAds(List<AdItem> modelItems) {
        try {
            String adConfigJson = PrefsHelper.getString2(this, "ad_config", "");
            if (adConfigJson != null) {
                GetADEntity.DataItem adConfig = new Gson().fromJson(adConfigJson, GetADEntity.DataItem.class);
                if (adConfig != null) {

                    // Type 1 becomes one item with index 1 of count 1. Any other type becomes one
                    // item per media entry, with a 1-based index, so three medias give (3,1),
                    // (3,2) and (3,3). The url list must be at least as long as the media list.
                    if (adConfig.getType() == 1) {
                        AdItem adItem = new AdItem(adConfig.getType(), 1, 1, adConfig.getMedia(), adConfig.getUrl());
                        adItem.setSkip(adConfig.getSkip());
                        modelItems.add(adItem);
                    } else {
                        List<String> medias = adConfig.getMediaList();
                        List<String> urls = adConfig.getUrlList();

                        for (int i = 0; i < medias.size(); i++) {
                            AdItem adItem = new AdItem(adConfig.getType(), medias.size(), i + 1, medias.get(i), urls.get(i));
                            adItem.setSkip(adConfig.getSkip());
                            modelItems.add(adItem);
                        }
                    }

                }
            }
        } catch (Exception exception) {
            // Any parse or index error lands here. Items added before the error stay in the list.
            exception.printStackTrace();
        }
    }

}

/*
 * Runs a multi-step operation guide whose mock icons and hint bubbles follow the current skin and
 * user. onCreate binds the views and paints their rounded backgrounds. It picks the avatar mock
 * from the device's skin config through getMidConfig, and with jump 4 it opens straight on the
 * fourth step. onClick moves between steps or finishes. Finishing and onDestroy both store
 * OPERATION_GUIDE_MAIN2 = 1 in preferences, so the guide counts as seen however the activity ends,
 * and the back key does not close it.
 */
package com.dorlebex.hitfitpro.operationguide;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.hitfitpro.skin.layout.SkinEntity;
import com.dorlebex.wowmewear.R;

import app.account.UserSessionManager;
import app.ble.BleController;
import app.data.DataManager;
import app.prefs.DisplayUtil;
import app.prefs.PrefsHelper;
import app.font.FontUtils;
import app.util2.AvatarLoader;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

public class OperationGuideMainActivity extends BaseActivity implements View.OnClickListener {
    public int jumpType;
    public ConstraintLayout guideLayout1, guideLayout2, guideLayout3, guideLayout4, guideLayout5, positionGuideLayout;
    public TextView nextButton1, nextButton2, nextButton3, nextButton5, pushNextButton, text5, syncText;
    public TextView titleText, pullGuideText1, text2, pushText, syncNextButton, text6;
    public View personHeadView;
    public ConstraintLayout layout1;
    public ImageView personAvatar, shareIcon, mainPageDial, syncImage, personalIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place when BaseActivity's
        // onCreate runs.
        isAndroid8 = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_guide);
        // Start mode from the caller, 0 when the extra is absent; only 4 changes which step is
        // shown first (see below).
        jumpType = getIntent().getIntExtra("jump", 0);
        guideLayout1 = findViewById(R.id.layout_guide_1);
        nextButton1 = findViewById(R.id.tv_next1);
        titleText = findViewById(R.id.tv_text_title);
        pullGuideText1 = findViewById(R.id.tv_pull_guide1);
        layout1 = findViewById(R.id.layout_1);
        guideLayout2 = findViewById(R.id.layout_guide_2);
        personAvatar = findViewById(R.id.iv_personal);
        text2 = findViewById(R.id.tv_text2);
        nextButton2 = findViewById(R.id.tv_next2);
        personHeadView = findViewById(R.id.view_person_head);
        positionGuideLayout = findViewById(R.id.layout_guide_position);
        shareIcon = findViewById(R.id.iv_share);
        pushText = findViewById(R.id.tv_text_push);
        pushNextButton = findViewById(R.id.tv_next_push);
        guideLayout4 = findViewById(R.id.layout_guide_4);
        syncText = findViewById(R.id.tv_text_sync);
        syncImage = findViewById(R.id.iv_sync_show);
        syncNextButton = findViewById(R.id.tv_next_sync);
        guideLayout5 = findViewById(R.id.layout_guide_5);
        text5 = findViewById(R.id.tv_text5);
        nextButton5 = findViewById(R.id.tv_next5);
        mainPageDial = findViewById(R.id.main_page_dial);
        guideLayout3 = findViewById(R.id.layout_guide_3);
        text6 = findViewById(R.id.tv_text6);
        nextButton3 = findViewById(R.id.tv_next3);
        personalIcon = findViewById(R.id.iv_personal_icon);

        // Six buttons share this activity as listener, and onClick tells them apart by view id.
        nextButton1.setOnClickListener(this);
        nextButton2.setOnClickListener(this);
        pushNextButton.setOnClickListener(this);
        nextButton5.setOnClickListener(this);
        syncNextButton.setOnClickListener(this);
        nextButton3.setOnClickListener(this);

        User user =
                DataManager.getInstance().getCurrentUser();
        // With no current user a default one is created, so the gender-based head avatar below
        // always has a gender to read.
        if (user == null) {
            user = UserSessionManager.createDefaultUser();
        }

        AvatarLoader.loadHeadAvatar(user.getGender(), this, personalIcon);

        // The dp2px value is the corner radius and the last argument the fill colour: mock icons
        // get white or near-transparent fills, and text bubbles get the skin's theme colour.
        layout1.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 30), 1, 0, Color.parseColor("#66FFFFFF")));
        pullGuideText1.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 20), 1, 0, Color.parseColor("#FFFFFF")));
        // String.replace removes every "1." in the tip, e.g. "1. Swipe down" shows as " Swipe
        // down".
        titleText.setText(getString(R.string.operation_main_swipeDownTip).replace("1.", ""));
        titleText.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        text2.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        pushText.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        text5.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        text6.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        syncText.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        MiddleConfig midConfig = getMidConfig();
        // The skin image is used only when an id-21 config exists and the first icon of its first
        // list entry has mode 1; each null and size check guards the chained get(0) calls.
        // Otherwise the built-in person drawable is shown together with the head view.
        if (midConfig != null && midConfig.getList() != null && midConfig.getList().size() > 0 && midConfig.getList().get(0).getIcon() != null && midConfig.getList().get(0).getIcon().size() > 0 && midConfig.getList().get(0).getIcon().get(0).getMode() == 1) {
            RequestOptions options = RequestOptions.circleCropTransform();
            // The path is the skin's local folder joined to the icon's image name as folder/image,
            // where localPath was filled in by getMidConfig.
            Glide.with(this).load(midConfig.getLocalPath() + "/" + midConfig.getList().get(0).getIcon().get(0).getImage()).apply(options).into(personAvatar);
            personHeadView.setVisibility(View.GONE);
        } else {
            personHeadView.setVisibility(View.VISIBLE);
            personAvatar.setImageDrawable(getResources().getDrawable(R.drawable.main_person_two));
            personAvatar.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 20), 1, 0, Color.parseColor("#01FFFFFF")));
        }
        shareIcon.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 20), 1, 0, Color.parseColor("#FFFFFF")));
        mainPageDial.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 20), 1, 0, Color.parseColor("#FFFFFF")));
        // Corners of 20 dp, converted with the application context, for the sync preview image.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners((int) DisplayUtil.dp2px(20, HitFitApplication.getInstance())));
        Glide.with(this).load(R.drawable.main_sync_connect)
                .apply(options)
                .into(syncImage);
        // Jump 4 hides guide 1, guide 2 and the position guide and shows guide 4; any other value
        // keeps the visibility set in the layout.
        if (jumpType == 4) {
            guideLayout1.setVisibility(View.GONE);
            guideLayout2.setVisibility(View.GONE);
            positionGuideLayout.setVisibility(View.GONE);
            guideLayout4.setVisibility(View.VISIBLE);
        }
        // Applied last and in both branches above, so the head view gets its 6 dp theme-coloured
        // background even when it was set to GONE.
        personHeadView.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(HitFitApplication.getInstance(), 6), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_color)));
    }

    /**
     * Empty on purpose: the back key does nothing, and the guide is left through its buttons.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * next1 and next3 mark the guide as seen and close it; next2 swaps guide 2 for guide 3.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next1:
                // Written before finish; onDestroy writes the same value again.
                PrefsHelper.putInt2(this, "OPERATION_GUIDE_MAIN2", 1);
                finish();
                break;
            case R.id.tv_next2:
                guideLayout2.setVisibility(View.GONE);
                guideLayout3.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_next3:
                PrefsHelper.putInt2(this, "OPERATION_GUIDE_MAIN2", 1);
                finish();
                break;
        }
    }

    /**
     * Classifies the connected device's skin. It returns 0 with no skin or no middle entry of id
     * 21, 1 when id 21 is present, and 2 when id 21 is present and an id-20 entry exists while no
     * device is bound. For example, ids [20, 21] give 2 when unbound and 1 when bound, and ids
     * [20] give 0.
     */
    public int checkSkin() {
        int skinType = 0;
        // The skin is found through the chain device name, then project id, then skin entity, the
        // same chain that getMidConfig uses.
        String deviceName = BleController.getInstance().getDeviceName();
        int projectId = BleController.getInstance().getProjectIdByName(deviceName);
        SkinEntity skinEntity = FontUtils.getInstance().getSkinEntity(projectId);
        if (skinEntity != null) {
            int load = 0, unload = 0;
            for (int i = 0; i < skinEntity.getMiddle().size(); i++) {
                if (skinEntity.getMiddle().get(i).getId() == 21) {
                    load = 1;
                }
                if (skinEntity.getMiddle().get(i).getId() == 20 && !BleController.getInstance().hasBoundDevice()) {
                    unload = 1;
                }
            }
            if (unload == 1 && load == 1) {
                skinType = 2;
            } else if (load == 1) {
                skinType = 1;
            }
        }
        return skinType;
    }

    /**
     * Returns the first middle config with id 21 after copying the skin's local path onto it, so
     * callers can build image paths, or null when there is no skin or no such entry. The object in
     * the skin's list is changed in place.
     */
    public MiddleConfig getMidConfig() {
        String deviceName = BleController.getInstance().getDeviceName();
        int projectId = BleController.getInstance().getProjectIdByName(deviceName);
        SkinEntity skinEntity = FontUtils.getInstance().getSkinEntity(projectId);
        if (skinEntity != null) {
            for (MiddleConfig config : skinEntity.getMiddle()) {
                if (config.getId() == 21) {
                    config.setLocalPath(skinEntity.getLocalPath());
                    return config;
                }
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so the guide is stored as seen even when it closes without a
        // button.
        PrefsHelper.putInt2(this, "OPERATION_GUIDE_MAIN2", 1);
    }
}

/*
 * Runs a two-step guide and places the second step's hint at the vertical offset the caller passes
 * as pick_up_y. onCreate measures the screen and picks one of two versions of that step, recording
 * the choice in isCompactScreen, which onClick reads when the first button is pressed. Either
 * final button finishes the activity and stores OPERATION_GUIDE_SIDE = 1, and the back key is
 * ignored.
 */
package com.dorlebex.hitfitpro.operationguide;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.prefs.PrefsHelper;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

public class OperationGuideSideActivity extends BaseActivity implements View.OnClickListener {
    public ConstraintLayout guideLayout1, guideLayout2, positionGuideLayout;
    public ImageView pickUpIcon, pickUpIcon2, hand1Icon, hand2Icon;
    public TextView nextButton1, nextButton2, pushNextButton;
    public TextView titleText, text2, pushText;
    /**
     * Set once in onCreate. When true, onClick shows the position guide in place of guide 2.
     */
    public boolean isCompactScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isAndroid8 = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_guide_side);
        guideLayout1 = findViewById(R.id.layout_guide_1);
        nextButton1 = findViewById(R.id.tv_next1);
        titleText = findViewById(R.id.tv_text_title);
        guideLayout2 = findViewById(R.id.layout_guide_2);
        pickUpIcon = findViewById(R.id.iv_pick_up);
        text2 = findViewById(R.id.tv_text2);
        nextButton2 = findViewById(R.id.tv_next2);
        hand1Icon = findViewById(R.id.iv_hand_1);
        positionGuideLayout = findViewById(R.id.layout_guide_position);
        pickUpIcon2 = findViewById(R.id.iv_pick_up2);
        pushText = findViewById(R.id.tv_text_push);
        pushNextButton = findViewById(R.id.tv_next_push);
        hand2Icon = findViewById(R.id.iv_hand_2);

        nextButton1.setOnClickListener(this);
        nextButton2.setOnClickListener(this);
        pushNextButton.setOnClickListener(this);
        titleText.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        text2.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        pickUpIcon.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 22), 1, 0, Color.parseColor("#FFFFFF")));
        text2.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        pushText.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        pickUpIcon2.setBackground(DrawableUtils.createBackground(0, DensityUtils.dp2px(this, 22), 1, 0, Color.parseColor("#FFFFFF")));
        // Y position in pixels, as setY takes it; when the extra is absent it is 0, which puts the
        // hint at the top of its parent.
        float pickUpY = getIntent().getFloatExtra("pick_up_y", 0);
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Fall back to the alternate layout when the guide would not fit below the given position
        boolean isFullPush = outMetrics.heightPixels > pickUpY + DensityUtils.dp2px(this, 208);
        // More than 208 dp of room is needed below pickUpY. For example, on a 2000 px screen where
        // 208 dp is 624 px, pickUpY 1300 gives 1924 < 2000 and the full layout, while 1400 gives
        // 2024 and the compact one.
        if (isFullPush) {
            isCompactScreen = false;
            pickUpIcon.setY(pickUpY);
            text2.setY(pickUpY);
            nextButton2.setY(pickUpY);
            // The hand icon sits 20 px above the hint it points at.
            hand1Icon.setY(pickUpY - 20);
        } else {
            // The compact case moves the alternate set of views instead, and guide 2's views keep
            // their layout positions.
            pickUpIcon2.setY(pickUpY);
            pushText.setY(pickUpY);
            pushNextButton.setY(pickUpY);
            hand2Icon.setY(pickUpY - 20);
            isCompactScreen = true;
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next1:
                // Guide 2 is shown first, then the compact check may hide it again and show the
                // position guide.
                guideLayout1.setVisibility(View.GONE);
                guideLayout2.setVisibility(View.VISIBLE);
                if (isCompactScreen) {
                    guideLayout2.setVisibility(View.GONE);
                    positionGuideLayout.setVisibility(View.VISIBLE);
                } else {
                    guideLayout2.setVisibility(View.VISIBLE);
                    positionGuideLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_next2:
            case R.id.tv_next_push:
                // finish only requests the close, so the preference write after it still runs;
                // this is the only place in this class that stores the flag.
                finish();
                PrefsHelper.putInt2(this, "OPERATION_GUIDE_SIDE", 1);
                break;
        }
    }
}

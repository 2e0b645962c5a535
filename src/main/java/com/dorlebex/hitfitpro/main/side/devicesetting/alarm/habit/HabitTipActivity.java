/*
 * Shows a static tip page. It inflates its layout, colours the back icon and title with the skin's
 * navigation colour, sets the title text, and gives the content area a background built from
 * dp-converted sizes and skin colours. Tapping the back icon just finishes the activity; there is
 * no other input or state.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

public class HabitTipActivity extends BaseActivity {

    public android.view.View contentLayout6;

    public ImageView backIcon;

    public TextView titleText ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_habit_tip);

        contentLayout6 =  this.findViewByIds(R.id.layout_content);
        backIcon = (ImageView) this.findViewByIds(R.id.iv_back);
        titleText = (TextView) this.findViewByIds(R.id.tv_title);

        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleText.setText(this.getString(R.string.rank_tip));
        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));

        backIcon.setOnClickListener(this::onBackClick);

        // Sizes pass through dp2px so the background scales with screen density, and colours come
        // from SkinCompatResources so they follow the active skin.
        GradientDrawable themeDrawable = DrawableUtils.createDrawable(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 10),0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color));
        contentLayout6.setBackground(themeDrawable);
    }

    private void onBackClick(View view) {

        this.finish();
    }
}

/*
 * Shows the last guide screen. It inflates its layout, applies skin colors to the back icon,
 * proceed button and top strip, and relabels the proceed button with the finish string. Unlike the
 * earlier screens it neither calls addActivity2 nor sets up skip text, so only back and proceed
 * have listeners. Proceed calls the application's Clear and then finishes. Back only finishes this
 * screen.
 */
package com.dorlebex.hitfitpro.main.features;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

public class Features9Activity extends BaseActivity implements View.OnClickListener {

  // UI elements for the buttons
  public TextView proceedButton;
  public ImageView backIcon;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addContentView(R.layout.activity_features9);

    proceedButton = (TextView) findViewByIds(R.id.tv_proceed);
    backIcon = (ImageView) findViewByIds(R.id.iv_back);
    backIcon.setColorFilter(SkinCompatResources.getColor(Features9Activity.this, R.color.nav_text_color));
    // Set click listener for the proceed button to finish the guide
    proceedButton.setOnClickListener(this);
    backIcon.setOnClickListener(this);

    // Builds the proceed background from the skin's theme color and 22 dp converted to pixels, so
    // it scales with screen density; the other three numeric arguments are zero.
    Drawable gradientDrawable = DrawableUtils.createDrawable(
            0, DensityUtils.dip2px(this, 22.0F), 0, 0,
            SkinCompatResources.getColor(this, R.color.theme_color));
    proceedButton.setBackground(gradientDrawable);
    TextView viewBg = (TextView) findViewByIds(R.id.view_bg_top);
    viewBg.setBackgroundColor(SkinCompatResources.getColor(this, R.color.theme_bg_color));

    // Customize the appearance of the UI
    proceedButton.setText(getString(R.string.home_stateFinish));
    backIcon.setColorFilter(SkinCompatResources.getColor(Features9Activity.this, R.color.nav_text_color));
  }

  @Override
  public void onClick(View view) {
    // Only back and proceed are registered here, so any id other than iv_back is the proceed
    // button.
    if (view.getId() == R.id.iv_back) {
      finish();
    } else {
      // Proceeding from this screen runs the application's Clear before finishing, just as skip
      // does on the earlier screens.
      HitFitApplication.getInstance().Clear();
      finish();
    }
  }
}

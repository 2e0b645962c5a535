/*
 * Shows a guide screen reached from Features5Activity and Features6Activity. It inflates its
 * layout, colors the back icon, proceed button and top strip from the active skin, and registers
 * with the application through addActivity2. It then sets up the skip text. Proceed opens
 * Features8Activity. Back only finishes this screen. Skip calls the application's Clear and then
 * finishes.
 */
package com.dorlebex.hitfitpro.main.features;

import android.content.Intent;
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

public class Features7Activity extends BaseActivity implements View.OnClickListener {

  // UI elements for managing the navigation and skip button
  public TextView proceedButton;
  public ImageView backIcon;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addContentView(R.layout.activity_features7);

    proceedButton = (TextView) findViewByIds(R.id.tv_proceed);
    backIcon = (ImageView) findViewByIds(R.id.iv_back);
    backIcon.setColorFilter(SkinCompatResources.getColor(Features7Activity.this, R.color.nav_text_color));
    // Navigate to the next feature screen
    proceedButton.setOnClickListener(this);
    backIcon.setOnClickListener(this);
    HitFitApplication.getInstance().addActivity2(this);

    // Builds the proceed background from the skin's theme color and 22 dp converted to pixels, so
    // it scales with density; the other three numeric arguments are zero.
    Drawable gradientDrawable =  DrawableUtils.createDrawable(
            0, DensityUtils.dip2px(this, 22.0F), 0,0,
            SkinCompatResources.getColor(this, R.color.theme_color));
    proceedButton.setBackground(gradientDrawable);
    TextView viewBg = (TextView) findViewByIds(R.id.view_bg_top);
    viewBg.setBackgroundColor(SkinCompatResources.getColor(this, R.color.theme_bg_color));

    // Customize UI and functionalities
    setupSkipButton();
  }

  public TextView skipButton;
  /**
   * Relies on backIcon having been assigned in onCreate, because it re-applies the back icon's
   * color filter.
   */
  public final void setupSkipButton() {
    skipButton = (TextView) findViewByIds(R.id.tv_save);
    backIcon.setColorFilter(SkinCompatResources.getColor(Features7Activity.this, R.color.nav_text_color));
    // The skip text color comes from plain resources, not SkinCompatResources, so it is the same
    // under every skin.
    skipButton.setTextColor(getResources().getColor(R.color.home_top_save_color2));
    skipButton.setText(getString(R.string.scan_skip));
    skipButton.setVisibility(View.VISIBLE);
    skipButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    // Back, skip and proceed share this listener. The last branch takes every id that is neither
    // iv_back nor tv_save, which among the registered views is only tv_proceed.
    if (view.getId() == R.id.iv_back) {
      finish();
    } else if (view.getId() == R.id.tv_save) {
      // Skip runs the application's Clear before finishing, unlike back.
      HitFitApplication.getInstance().Clear();
      finish();
    } else {
      Intent intent = new Intent(Features7Activity.this, Features8Activity.class);
      startActivity(intent);
    }
  }
}

/*
 * Shows the first screen of a chain of guide screens. It inflates its layout into the base
 * activity and looks up the proceed button, back icon and top strip, then colors them from the
 * active skin. It registers itself with the application through addActivity2. Proceed opens
 * Features2Activity. The back icon is hidden and gets no listener, so onClick handles only the two
 * ids it tests.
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

public class Features1Activity extends BaseActivity implements View.OnClickListener {

  public TextView proceedButton;
  public ImageView backIcon;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addContentView(R.layout.activity_features1);

    proceedButton = (TextView) findViewByIds(R.id.tv_proceed);
    backIcon = (ImageView) findViewByIds(R.id.iv_back);
    // The color is resolved through SkinCompatResources, so the icon follows the active skin
    // rather than a fixed resource color.
    backIcon.setColorFilter(SkinCompatResources.getColor(Features1Activity.this, R.color.nav_text_color));
    // Customize UI and functionalities
    setupSkipButton();

    // Navigate to the next feature screen
    proceedButton.setOnClickListener(this);
    backIcon.setVisibility(View.GONE);
    HitFitApplication.getInstance().addActivity2(this);

    // Builds the proceed background from the skin's theme color and 22 dp converted to pixels, so
    // it scales with screen density; the other three numeric arguments are zero.
    Drawable gradientDrawable =  DrawableUtils.createDrawable(
            0, DensityUtils.dip2px(this, 22.0F), 0,0,
            SkinCompatResources.getColor(this, R.color.theme_color));
    proceedButton.setBackground(gradientDrawable);
    TextView viewBg = (TextView) findViewByIds(R.id.view_bg_top);
    viewBg.setBackgroundColor(SkinCompatResources.getColor(this, R.color.theme_bg_color));
  }


  /**
   * Needs backIcon already assigned, because it re-applies the back icon's color filter; onCreate
   * calls it only after that lookup.
   */
  public final void setupSkipButton() {
    skipButton = (TextView) findViewByIds(R.id.tv_save);
    backIcon.setColorFilter(SkinCompatResources.getColor(Features1Activity.this, R.color.nav_text_color));
    // The skip text color is read through plain resources, not SkinCompatResources, so it does not
    // change with the skin.
    skipButton.setTextColor(getResources().getColor(R.color.home_top_save_color2));
    skipButton.setText(getString(R.string.scan_skip));
    skipButton.setVisibility(View.VISIBLE);
    skipButton.setOnClickListener(this);
  }

  public TextView skipButton;
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.tv_proceed) {
      Intent intent = new Intent(Features1Activity.this, Features2Activity.class);
      startActivity(intent);
    } else if (id == R.id.tv_save) {
      // Skip only finishes this first screen; unlike the later screens it does not call the
      // application's Clear.
      finish();
    }
  }
}

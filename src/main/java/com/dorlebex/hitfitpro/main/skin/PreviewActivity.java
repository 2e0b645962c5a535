/*
 * Previews a theme and lets the user cancel it or set it up. onCreate reads the type, path, style
 * and config extras from the intent. onStart then either posts a PreviewRequestEvent (type 0) or
 * loads the image at path and shows both buttons. On set-up, type 0 hands a result back to the
 * caller, while other types apply the style and config through ThemeManager directly. Both
 * branches then start ChangeSkinShowActivity, and its CloseEvent finishes this screen through the
 * CloseEvent subscriber.
 */
package com.dorlebex.hitfitpro.main.skin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.ThemeConfig;
import com.dorlebex.wowmewear.R;

import app.style.SkinBitmapExporter;

import app.event.CloseEvent;

import app.holder.PreviewRequestEvent;
import app.holder.ThemeEvent;

import app.prefs.PrefsHelper;

import skin.ThemeManager;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class PreviewActivity extends BaseActivity implements View.OnClickListener {

    public TextView cancelButton;
    public TextView setUpButton;
    public ImageView centerImage;

    /**
     * Saved through SkinBitmapExporter on set-up for type 0; when null, the result carries no
     * "path" extra.
     */
    public Bitmap bitmap;

    public String imagePath;

    /**
     * 0 returns the choice to the caller as an activity result; any other value applies the theme
     * here.
     */
    public int type;

    public int themeStyle;
    public ThemeConfig themeConfig;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            finish();
        } else if (view.getId() == R.id.tv_set_up) {
            // The set-up branch only proceeds when DateTimeUtils.isIntervalYElapsed(600) returns
            // true; otherwise the click does nothing.
            if (DateTimeUtils.isIntervalYElapsed(600)) {
                PrefsHelper.putBoolean2(this, "FIRST_CHANGE_THEME", false);
                if (type == 0) {
                    Intent intent = new Intent();
                    if (bitmap != null) {
                        String path = SkinBitmapExporter.getInstance().saveBitmap(this, bitmap);
                        intent.putExtra("path", path);
                    }
                    intent.putExtra("save", true);
                    // Result code 1 is non-zero, so SetStyleActivity.onActivityResult skips its
                    // resultCode == 0 branch and reads "save" and "path".
                    setResult(1, intent);
                } else {
                    ThemeManager.getInstance().setStyle(themeStyle);
                    ThemeManager.getInstance().setThemeConfig(themeConfig);
                    ThemeManager.getInstance().applyTheme(this);
                }

                Intent intent = new Intent(PreviewActivity.this, ChangeSkinShowActivity.class);
                startActivity(intent);

                Toast.makeText(HitFitApplication.getInstance(), getString(R.string.toast_switchTheme), Toast.LENGTH_SHORT).show();

                Bundle bundle = new Bundle();
                // The id is read from ThemeManager's current config after any apply above. For
                // type 0 that is whatever config the manager already held.
                bundle.putString("value", "theme_" + ThemeManager.getInstance().getThemeConfig().getOtherThemeId());
                sendFirebase("theme_edit", bundle);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the base class already sees it while creating.
        isAndroid8 = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        cancelButton = findViewById(R.id.tv_cancel);
        setUpButton = findViewById(R.id.tv_set_up);
        centerImage = findViewById(R.id.iv_center);

        cancelButton.setOnClickListener(this);
        setUpButton.setOnClickListener(this);

        // A missing extra defaults to 0. SetStyleActivity.showPreview sends type 0 with a config
        // and no path.
        type = getIntent().getIntExtra("type", 0);
        imagePath = getIntent().getStringExtra("path");

        themeStyle = getIntent().getIntExtra("style", 0);
        themeConfig = (ThemeConfig) getIntent().getSerializableExtra("config");


        // Both buttons get a shape with a 20 dp radius filled from the current skin's colours,
        // white for cancel and theme_color for set-up.
        cancelButton.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(this, 20.0F), 0, 0, SkinCompatResources.getColor(this, R.color.color_white)));
        setUpButton.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(this, 20.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

    }

    @Override
    public void onStart() {
        super.onStart();
        // In type 0 the buttons' visibility is left as the layout declares it.
        if (type == 0) {
            EventBus.getDefault().post(new PreviewRequestEvent());
        } else {
            Glide.with(this).load(imagePath).into(centerImage);
            cancelButton.setVisibility(View.VISIBLE);
            setUpButton.setVisibility(View.VISIBLE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(ThemeEvent themeEvent) {
        if (type == 0) {
            throw null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(CloseEvent closeEvent) {
        finish();
    }
}

/*
 * Hosts two tabs in content_view: a style list fragment and a DIY fragment. It paints its
 * background and back icon from the current skin resources. showFragment creates each fragment on
 * first use and then toggles them with show and hide, with currentTab recording the visible one.
 * onActivityResult handles two flows. Request 1001 turns the returned image into a screen-sized
 * tiled file on a worker thread and posts its path as a TextHolder event. Other requests, such as
 * the 101 preview, store or apply the theme and then finish. refreshBg re-reads the theme colours
 * 300 ms later and runs on the style list callback and on cancelled results.
 */
package com.dorlebex.hitfitpro.main.skin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.ThemeConfig;
import com.dorlebex.wowmewear.R;

import app.style.DiyStyleFragment;
import app.style.SkinBitmapExporter;
import app.style.StyleListFragment;

import app.holder.TextHolder;

import skin.ThemeManager;

import app.util2.ColorExtractor;

import app.log.LogHelper;

import java.io.File;

import app.callback.StyleCallback;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

/**
 * 设置app theme
 */
public class SetStyleActivity extends BaseActivity implements View.OnClickListener, StyleCallback{

    public TextView styleTab;
    public TextView diyTab;
    public ImageView backButton;
    public TextView diyContentText;
    public TextView styleContentText;
    public ConstraintLayout contentLayout8;

    public ImageView bgImage4;

    public LinearLayout bgLayout;

    public StyleListFragment styleFragment;
    public DiyStyleFragment diyFragment;

    /**
     * Holds either "STYLE" or "STYLE_DIY"; onCreate shows the style tab first.
     */
    public String currentTab = "STYLE";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The returned data URI is resolved to a file path by ColorExtractor.getPath before
        // decoding.
        if(requestCode == 1001) {
            showLoadingDialog();
            // Decoding and tiling run off the main thread. The final dismiss is posted back
            // through handler so it runs on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // With no data there is nothing to decode, so it only dismisses the dialog
                        // and returns.
                        if(data == null) {
                            dismissLoadDialog();
                            return;
                        }
                        Uri uri = Uri.parse(ColorExtractor.getPath(SetStyleActivity.this, data.getData()));
                        File file1 = new File(uri.getPath());

                        Bitmap bitmap1 = BitmapFactory.decodeFile(file1.getAbsolutePath());
                        // The screen's pixel width and height become the target size for
                        // tileAndSave.
                        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
                        DisplayMetrics metrics = new DisplayMetrics();
                        defaultDisplay.getMetrics(metrics);

                        String path = SkinBitmapExporter.getInstance().tileAndSave(SetStyleActivity.this, metrics.widthPixels, metrics.heightPixels, bitmap1);
                        LogHelper.logDebug("SetStyleActivity", "onActivityResult: " + file1.getAbsolutePath());
                        // Subscribers receive the saved path; the event is posted from this worker
                        // thread.
                        EventBus.getDefault().post(new TextHolder(path));

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadDialog();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } else {
            // Code 0 is Activity.RESULT_CANCELED. For example, PreviewActivity's cancel finishes
            // without setResult, so only the background is refreshed.
            if(resultCode == 0) {
                refreshBg();
                return;
            }

            // PreviewActivity type 0 returns code 1 with "save" true. Data is therefore non-null
            // whenever needUpdate is true, which the getStringExtra below relies on.
            boolean needUpdate = data != null ? data.getBooleanExtra("save", false) : false;
            if(needUpdate) {
                if(diyFragment != null) {
                    // Stores the DIY fragment's current config as the active config without
                    // applying it here.
                    ThemeConfig config = diyFragment.getThemeConfig();
                    ThemeManager.getInstance().setThemeConfig(config);
                }

                // Present only when the preview had a bitmap to save; an empty or missing path
                // leaves the custom background unchanged.
                String path = data.getStringExtra("path");
                if(!TextUtils.isEmpty(path)) {
                    ThemeManager.getInstance().setCustomBgPath(path);
                }

                if(diyFragment != null) {
                    diyFragment.setupStyleList();
                }

            } else {
                // No save flag: re-apply the manager's current theme and repaint this screen
                // before finishing.
                ThemeManager.getInstance().applyTheme(this);
                refreshBg();
                Toast.makeText(HitFitApplication.getInstance(), getString(R.string.toast_switchTheme), Toast.LENGTH_SHORT).show();
            }

            // Every non-zero, non-1001 result closes this screen.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_style) {
            if(currentTab.equals("STYLE")) {
                return;
            } else {
                currentTab = "STYLE";
                showFragment("STYLE");
            }
        }  else if(v.getId() == R.id.tv_diy) {
            // Switching only happens from the style tab, so a second tap on DIY does nothing.
            if(currentTab.equals("STYLE")) {
                currentTab = "STYLE_DIY";
                showFragment("STYLE_DIY");
            } else {
                return;
            }
        } else if(v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_style);
        styleTab = findViewById(R.id.tv_style);
        diyTab = findViewById(R.id.tv_diy);
        backButton = findViewById(R.id.iv_back);
        // The theme_text_color filter applied later in onCreate replaces this one.
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));

        diyContentText = findViewById(R.id.view_tv_diy);
        styleContentText = findViewById(R.id.view_tv_style);
        contentLayout8 = findViewById(R.id.layout_content);
        bgImage4 = findViewById(R.id.iv_bg_img);
        bgLayout = findViewById(R.id.layout_content_bg);

        styleTab.setOnClickListener(this);
        diyTab.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Runs before the colours below are read. The views it touches were all looked up above,
        // so showFragment must not move earlier than the findViewById calls.
        showFragment(currentTab);

        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        int bg = SkinCompatResources.getColor(this, R.color.theme_bg_color);
        bgLayout.setBackgroundColor(bg);
        Drawable background = SkinCompatResources.getDrawable(this, R.drawable.theme_bg);
        bgImage4.setImageDrawable(background);

        if (backButton != null) {
            int textColor = SkinCompatResources.getColor(this, R.color.theme_text_color);
            backButton.setColorFilter(textColor);
        }
    }

    @Override
    public void onDestroy() {
        // Any added fragments are removed in one transaction before the activity itself is torn
        // down.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(diyFragment != null && diyFragment.isAdded()) {
            transaction.remove(diyFragment);
        }
        if(styleFragment != null && styleFragment.isAdded()) {
            transaction.remove(styleFragment);
        }
        transaction.commit();
        super.onDestroy();
    }

    public void showMainFragment() {

    }
    public void showFragment(String tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(tab.equals("STYLE")) {
            // Only the style fragment gets this activity as its StyleCallback, so onCallBack comes
            // from the style list.
            if(styleFragment == null) {
                styleFragment = new StyleListFragment();
                styleFragment.setListener(this);
                transaction.add(R.id.content_view, styleFragment);
            }
            // Shows the fragment whether it was just added or was added earlier. The other tab is
            // hidden only if it has been created.
            transaction.show(styleFragment);
            if(diyFragment != null) {
                transaction.hide(diyFragment);
            }
            // The header texts follow the visible tab: style text shown, DIY text gone.
            diyContentText.setVisibility(View.GONE);
            styleContentText.setVisibility(View.VISIBLE);
        } else {
            if(diyFragment == null) {
                diyFragment = new DiyStyleFragment();
                transaction.add(R.id.content_view, diyFragment);
            }
            transaction.show(diyFragment);
            if(styleFragment != null) {
                transaction.hide(styleFragment);
            }
            diyContentText.setVisibility(View.VISIBLE);
            styleContentText.setVisibility(View.GONE);
        }
        transaction.commit();
    }

    /**
     * The Handler binds to the calling thread's looper. After 300 ms it opens the preview in type
     * 0 with request code 101, whose result comes back through the non-1001 branch of
     * onActivityResult.
     */
    public void showPreview(ThemeConfig config) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SetStyleActivity.this, PreviewActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("config", config);
                startActivityForResult(intent, 101);
            }
        }, 300);
    }

    /**
     * Static accessors that the runnable in refreshBg uses to reach this instance's views.
     */
    public static LinearLayout getBgLayout(SetStyleActivity setStyleActivity) {
        return setStyleActivity.bgLayout;
    }

    public static ImageView getBgImage(SetStyleActivity setStyleActivity) {
        return setStyleActivity.bgImage4;
    }

    public static ImageView getBackButton(SetStyleActivity setStyleActivity) {
        return setStyleActivity.backButton;
    }

    @Override
    public void onCallBack() {
        refreshBg();
    }

    /**
     * Repeats the colour and drawable steps from onCreate after 300 ms on the caller's looper, so
     * views pick up the skin resources current at that moment.
     */
    public void refreshBg() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int bg = SkinCompatResources.getColor(SetStyleActivity.this, R.color.theme_bg_color);
                getBgLayout(SetStyleActivity.this).setBackgroundColor(bg);
                Drawable background = SkinCompatResources.getDrawable(SetStyleActivity.this, R.drawable.theme_bg);
                getBgImage(SetStyleActivity.this).setImageDrawable(background);

                // Applies the theme text colour to the back icon only when the view exists.
                if (getBackButton(SetStyleActivity.this) != null) {
                    int textColor = SkinCompatResources.getColor(SetStyleActivity.this, R.color.theme_text_color);
                    getBackButton(SetStyleActivity.this).setColorFilter(textColor);
                }
            }
        }, 300);
    }
}

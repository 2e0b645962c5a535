/*
 * Draws a three-position bottom tab bar with a rounded background, using skin-configured icons and
 * function ids, and sends taps to the hosting activity. The constructor finds the views and calls
 * refresh, which runs applyConfig to set the background, tabs and funcIds, then updateTabIcons to
 * paint them. updateTabIcons uses each icon view's selected flag as its record of which slot
 * currently shows the selected image, so only the slot changing state is reloaded. onClick stores
 * the tapped position in selectedIndex and either opens the scan screen or repaints and forwards
 * the function id to the activity.
 */
package app.bottombar;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.BottomConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Holder for a three-slot tab bar (data, theme, game), each slot drawn from the BottomItem at the
 * same position in tabs.
 */
public class SimpleBottomBarHolder extends BottomTabBase implements View.OnClickListener {

    public BaseActivity activity;
    public BottomConfig config;
    public ImageView dataIcon;
    public ImageView themeIcon;
    public ImageView gameIcon;
    public LinearLayout bottomBgLayout;
    public ConstraintLayout bottomLayout;
    public View bgView;
    public LinearLayout themeLayout;
    public View leftView;
    public View rightView;
    public GlideImageLoader loader;
    /**
     * White until the config supplies a color; applyConfig uses it to paint the rounded
     * background.
     */
    public int backgroundColor = Color.parseColor("#FFFFFF");
    /**
     * Tapped position from 0 to 2, or -1 before any tap; -1 makes updateTabIcons do its initial
     * full paint.
     */
    public int selectedIndex = -1; //-1:表示未选中
    /**
     * Default function ids per position; applyConfig overwrites all three when the config has a
     * list.
     */
    public int[] funcIds = new int[]{0, 3, 4};
    public List<BottomItem> tabs = new ArrayList<>();


    public SimpleBottomBarHolder(View view, BaseActivity activity, BottomConfig config) {
        super(view);
        this.activity = activity;
        this.config = config;
        //图标和布局
        dataIcon = view.findViewById(R.id.data_page);
        themeIcon = view.findViewById(R.id.theme_page);
        gameIcon = view.findViewById(R.id.game_page);

        themeLayout = view.findViewById(R.id.layout_theme_page);

        bottomBgLayout = view.findViewById(R.id.layout_bottom_bg);
        bgView = view.findViewById(R.id.view_bottom_bg);

        bottomLayout = view.findViewById(R.id.layout_main_bottom);
        // Skin-resource color for the plain background view; the rounded layout behind it gets
        // backgroundColor in applyConfig.
        bgView.setBackgroundColor(SkinCompatResources.getColor(this.activity, R.color.theme_bg_color));

        leftView = view.findViewById(R.id.left);
        rightView = view.findViewById(R.id.right);

        //监听
        bottomLayout.setOnClickListener(this);
        dataIcon.setOnClickListener(this);
        themeIcon.setOnClickListener(this);
        gameIcon.setOnClickListener(this);

        // Called last, after every view used by applyConfig and updateTabIcons has been found.
        refresh();
    }

    @Override
    public void refresh() {
        // applyConfig must run first because updateTabIcons reads tabs 0 to 2, which it fills.
        applyConfig(config);
        updateTabIcons(selectedIndex);
    }


    //默认3张图片
    public final void loadDefaultTabs() {
        // Each call appends three items with the same drawable for both states.
        tabs.add(new BottomItem(R.drawable.home_six, R.drawable.home_six));
        tabs.add(new BottomItem(R.drawable.theme_six, R.drawable.theme_six));
        tabs.add(new BottomItem(R.drawable.game_six, R.drawable.game_six));
    }

    /**
     * 刷新底部图标的选中状态,包括图片
     *
     * @param index
     */
    public void updateTabIcons(int index) {
        // The loader is created on first call and kept in the field.
        if (loader == null) {
            loader = new GlideImageLoader();
        }
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true);

        // Indexes outside -1 to 2 match no case and leave the icons unchanged.
        switch (index) {
            // Initial paint: every selected image is preloaded, then the data slot gets its
            // selected image and the other two their unselected ones.
            case -1://初始化状态
                preloadIcons();
                dataIcon.setSelected(true);
                //首个变成选中
                if (tabs.get(0).isSelectedResource()) {
                    // DiskCacheStrategy.DATA makes Glide keep the decoded source data on disk, the
                    // same strategy preloadIcons uses.
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getSelectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).into(dataIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getSelectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).into(dataIcon);
                }
                //其余还是非选中
                if (tabs.get(1).isUnselectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getUnselectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).into(themeIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getUnselectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).into(themeIcon);
                }
                if (tabs.get(2).isUnselectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getUnselectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).into(gameIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getUnselectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).into(gameIcon);
                }
                break;

            case 0:
                dataIcon.setSelected(true);
                if (tabs.get(0).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getSelectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).into(dataIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getSelectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).into(dataIcon);
                }
                // Only a slot whose view is still flagged selected is switched back, so e.g.
                // moving from theme to data reloads the theme and data images and leaves game
                // untouched.
                if (themeIcon.isSelected()) {
                    themeIcon.setSelected(false);
                    if (tabs.get(1).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getUnselectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).into(themeIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getUnselectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).into(themeIcon);
                    }
                }
                if (gameIcon.isSelected()) {
                    gameIcon.setSelected(false);
                    if (tabs.get(2).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getUnselectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).into(gameIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getUnselectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).into(gameIcon);
                    }
                }
                break;
            case 1:
                themeIcon.setSelected(true);
                if (tabs.get(1).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getSelectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).into(themeIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getSelectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).into(themeIcon);
                }
                // Same rule as case 0: the previously selected slot is found through its view's
                // selected flag.
                if (dataIcon.isSelected()) {
                    dataIcon.setSelected(false);
                    if (tabs.get(0).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getUnselectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).into(dataIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getUnselectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).into(dataIcon);
                    }
                }
                if (gameIcon.isSelected()) {
                    gameIcon.setSelected(false);
                    if (tabs.get(2).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getUnselectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).into(gameIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getUnselectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).into(gameIcon);
                    }
                }
                break;
            case 2:
                gameIcon.setSelected(true);
                if (tabs.get(2).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getSelectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).into(gameIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getSelectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).into(gameIcon);
                }
                // Same rule as case 0, with the game slot as the one being selected.
                if (dataIcon.isSelected()) {
                    dataIcon.setSelected(false);
                    if (tabs.get(0).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getUnselectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).into(dataIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getUnselectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).into(dataIcon);
                    }
                }
                if (themeIcon.isSelected()) {
                    themeIcon.setSelected(false);
                    if (tabs.get(1).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getUnselectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).into(themeIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getUnselectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).into(themeIcon);
                    }
                }
                break;

        }
    }


    /**
     * 应用皮肤配置
     *
     * @param config
     */
    public final void applyConfig(final BottomConfig config) {
        // The list, when present, needs at least three entries; the loop reads positions 0 to 2
        // without a size check.
        List<FuncConfigEntity> list = config.getList();

        // Color.parseColor throws IllegalArgumentException for an unrecognized string, and nothing
        // in applyConfig catches it.
        if (config.getBackground() != null && !FormatUtils.isBlank(config.getBackground().getColor())) {
            backgroundColor = Color.parseColor(config.getBackground().getColor());
        }
        // Builds the background drawable with 35 dp, converted to pixels for this activity, as the
        // second of four corner values and 0 for the rest, filled with backgroundColor.
        bottomBgLayout.setBackground(DrawableUtils.createCornerDrawable(0, DensityUtils.dp2px(activity, 35.0F), 0, 0, backgroundColor));

        // Defaults are appended before the overrides so positions without a skin image keep their
        // drawable.
        loadDefaultTabs();

        if (list != null) {
            //遍历skin.json中的底部配置
            for (int i = 0; i < 3; i++) {
                // Writes into the existing three-slot array instead of resizing it.
                funcIds[i] = list.get(i).getFuncId();
                //取出对应的选中和非选中的图标
                String selectedIcon = "";
                // Icon entry 1 holds the selected image and entry 0 the unselected one; a missing
                // entry leaves the string empty and the default drawable in place.
                if (list.get(i) != null && list.get(i).getIcon() != null && list.get(i).getIcon().size() > 1) {
                    selectedIcon = list.get(i).getIcon().get(1).getImage();
                }
                String unselectedIcon = "";
                if (list.get(i) != null && list.get(i).getIcon() != null && list.get(i).getIcon().size() > 0) {
                    unselectedIcon = list.get(i).getIcon().get(0).getImage();
                }
                //设置对应的图标
                if (i < 4) {
                    if (!FormatUtils.isBlank(selectedIcon)) {
                        // The item is removed and put back at the same position with path
                        // "localPath/image", e.g. "/skin" and "b.png" give "/skin/b.png", and its
                        // drawable id zeroed.
                        BottomItem item = tabs.remove(i);
                        item.setSelectedImagePath(config.getLocalPath() + "/" + selectedIcon);
                        item.setSelectedResId(0);
                        tabs.add(i, item);
                    }
                    if (!FormatUtils.isBlank(unselectedIcon)) {
                        BottomItem item = tabs.remove(i);
                        item.setUnselectedImagePath(config.getLocalPath() + "/" + unselectedIcon);
                        item.setUnselectedResId(0);
                        tabs.add(i, item);
                    }
                }

            }
        }
    }

    /**
     * Warms Glide's cache with the selected images of all three slots so later taps show them
     * without a fresh decode; it is called only from the initial paint.
     */
    public final void preloadIcons() {
        //预加载三个选中图标
        if (tabs.get(0).isSelectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getSelectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        } else {
            Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getSelectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        }
        if (tabs.get(1).isSelectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getSelectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        } else {
            Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getSelectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        }
        if (tabs.get(2).isSelectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getSelectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        } else {
            Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getSelectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        }
    }


    /**
     * 底部view的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.data_page) {
            // Tapping the data slot repaints at once, before the pairing check below.
            if (selectedIndex != 0) {
                selectedIndex = 0;
                updateTabIcons(selectedIndex);
            }
        } else if (v.getId() == R.id.theme_page) {
            if (selectedIndex != 1) {
                selectedIndex = 1;
            }
        } else if (v.getId() == R.id.game_page) {
            if (selectedIndex != 2) {
                selectedIndex = 2;
            }
        }

        // With no bound device, a position whose function id is 4 or 3 opens ScanActivity rather
        // than switching pages; with the default funcIds that means the theme and game slots.
        if (selectedIndex != -1 && !BleController.getInstance().hasBoundDevice() && (funcIds[selectedIndex] == 4 || funcIds[selectedIndex] == 3)) { //配对
            activity.startActivity(new Intent(activity, ScanActivity.class));
        } else { //刷新图标
            updateTabIcons(selectedIndex);
            if (selectedIndex != -1) {
                // The activity page is the function id minus one, e.g. default position 1
                // (function id 3) opens page 2 and position 0 (id 0) gives -1.
                activity.clickPage(funcIds[selectedIndex] - 1); //走主页点击事件
            }
        }

    }

}

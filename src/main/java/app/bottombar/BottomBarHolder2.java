/*
 * Draws a five-position bottom tab bar whose icons and function ids can be replaced by a skin
 * configuration, and turns taps into page switches on the hosting activity. The constructor finds
 * the views, then refresh runs applyConfig, which fills tabs and funcIds and hides optional
 * positions, and then updateTabIcons, which paints the icons. onClick records the tapped position
 * in selectedIndex and either opens the scan screen or repaints the icons and forwards the
 * function id to the activity. selectedIndex, funcIds and tabs are the state these methods share.
 */
package app.bottombar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.ble.entity.ModuleOtherType;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.BottomConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.device.battery.FeatureFlags;
import app.prefs.PrefsHelper;
import app.util2.FormatUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Tab bar holder with five icon slots (data, theme, game, device, watch), each driven by the
 * BottomItem at the same position in tabs.
 */
public class BottomBarHolder2 extends BottomTabBase implements View.OnClickListener {

    /**
     * Tapped position from 0 to 4, or -1 before any tap; updateTabIcons treats -1 like position 0.
     */
    public int selectedIndex = -1; //-1:表示未选中
    /**
     * Function id per position, read from the skin list; computeVisibility, the scan check and
     * clickPage all go by these values, not by the position.
     */
    public int[] funcIds;
    /**
     * Icon sources per position, filled by loadDefaultTabs and overridden by applyConfig;
     * updateTabIcons reads positions 0 to 4.
     */
    public List<BottomItem> tabs = new ArrayList<>();
    public BaseActivity activity;
    public BottomConfig config;
    public ImageView dataIcon;
    public ImageView themeIcon;
    public ImageView watchIcon;
    public ImageView gameIcon;
    public ImageView deviceIcon;
    public LinearLayout deviceLayout;
    public LinearLayout gameLayout;
    public LinearLayout themeLayout;
    public LinearLayout watchLayout;
    public ConstraintLayout bottomLayout;
    public View bgView;
    public View leftView;
    public View rightView;

    public BottomBarHolder2(View view, BaseActivity activity, BottomConfig config) {
        super(view);
        this.activity = activity;
        this.config = config;

        //图标和布局
        dataIcon = view.findViewById(R.id.data_page);
        themeIcon = view.findViewById(R.id.theme_page);
        gameIcon = view.findViewById(R.id.game_page);
        watchIcon = view.findViewById(R.id.watch_page);
        deviceIcon = view.findViewById(R.id.device_page);

        themeLayout = view.findViewById(R.id.layout_theme_page);
        deviceLayout = view.findViewById(R.id.layout_device_page);
        gameLayout = view.findViewById(R.id.layout_game_page);
        watchLayout = view.findViewById(R.id.layout_watch_page);

        bottomLayout = view.findViewById(R.id.layout_main_bottom);
        bgView = view.findViewById(R.id.view_bg);
        // Skin-resource color used until applyConfig or applyVisibility finds a parsable color in
        // the config.
        bgView.setBackgroundColor(SkinCompatResources.getColor(this.activity, R.color.home_bottom_bg_color));

        leftView = view.findViewById(R.id.left);
        rightView = view.findViewById(R.id.right);

        //监听
        bottomLayout.setOnClickListener(this);
        dataIcon.setOnClickListener(this);
        themeIcon.setOnClickListener(this);
        gameIcon.setOnClickListener(this);
        watchIcon.setOnClickListener(this);
        deviceIcon.setOnClickListener(this);

        //默认的功能id
        funcIds = new int[]{0, 1, 2, 3, 4};
        // Must run after all findViewById calls, because applyConfig and updateTabIcons write into
        // those views.
        refresh();
    }

    @Override
    public void onBind() {
        super.onBind();
        // Visibility is recomputed on every bind, since game support and the stored style list can
        // change after construction.
        computeVisibility();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Must come before updateTabIcons, which reads positions 0 to 4 of tabs that applyConfig
        // fills.
        applyConfig(config);
        updateTabIcons(selectedIndex);
    }

    //默认图标
    public final void loadDefaultTabs() {
        // Each call appends five items; positions 3 and 4 start with the same drawable for both
        // states.
        tabs.add(new BottomItem(R.drawable.home_six, R.drawable.home_six));
        tabs.add(new BottomItem(R.drawable.theme_six, R.drawable.theme_six));
        tabs.add(new BottomItem(R.drawable.game_six, R.drawable.game_six));
        tabs.add(new BottomItem(R.drawable.watchface_six, R.drawable.watchface_six));
        tabs.add(new BottomItem(R.drawable.watchface_six, R.drawable.watchface_six));
    }


    //用多风格的
    public boolean hasMultipleStyles() {
        Context context = HitFitApplication.getInstance();
        // Reads the persisted "style_list" object; true only when it exists and has two or more
        // entries.
        List<String> styleList = (List<String>) PrefsHelper.getObject(context, "style_list");
        return styleList != null && styleList.size() > 1;
    }

    /**
     * 刷新底部图标的选中状态,包括图片
     *
     * @param index
     */
    public void updateTabIcons(int index) {
        // Every slot first gets its unselected image, so the switch below only has to put the
        // selected image on one slot.
        if (tabs.get(0).isUnselectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getUnselectedResId()).into(dataIcon);
        } else {
            Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getUnselectedImagePath()).into(dataIcon);
        }
        if (tabs.get(1).isUnselectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getUnselectedResId()).into(themeIcon);
        } else {
            Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getUnselectedImagePath()).into(themeIcon);
        }
        // Position 4 feeds watchIcon and position 3 feeds deviceIcon, matching the order of cases
        // in the switch.
        if (tabs.get(4).isUnselectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(tabs.get(4).getUnselectedResId()).into(watchIcon);
        } else {
            Glide.with(HitFitApplication.getInstance()).load(tabs.get(4).getUnselectedImagePath()).into(watchIcon);
        }
        if (tabs.get(2).isUnselectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getUnselectedResId()).into(gameIcon);
        } else {
            Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getUnselectedImagePath()).into(gameIcon);
        }
        if (tabs.get(3).isUnselectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(tabs.get(3).getUnselectedResId()).into(deviceIcon);
        } else {
            Glide.with(HitFitApplication.getInstance()).load(tabs.get(3).getUnselectedImagePath()).into(deviceIcon);
        }

        // A later Glide load into the same view replaces the unselected request made above.
        switch (index) {
            // No selection yet shows the data slot as selected.
            case -1:
            case 0:
                dataIcon.setSelected(true);
                if (tabs.get(0).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getSelectedResId()).into(dataIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getSelectedImagePath()).into(dataIcon);
                }
                break;
            case 1:
                themeIcon.setSelected(true);
                if (tabs.get(1).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getSelectedResId()).into(themeIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getSelectedImagePath()).into(themeIcon);
                }
                break;
            case 2:
                gameIcon.setSelected(true);
                if (tabs.get(2).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getSelectedResId()).into(gameIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getSelectedImagePath()).into(gameIcon);
                }
                break;
            case 3:
                deviceIcon.setSelected(true);
                if (tabs.get(3).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(3).getSelectedResId()).into(deviceIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(3).getSelectedImagePath()).into(deviceIcon);
                }
                break;
            case 4:
                watchIcon.setSelected(true);
                if (tabs.get(4).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(4).getSelectedResId()).into(watchIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(4).getSelectedImagePath()).into(watchIcon);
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
        // A null list keeps the default icons and funcIds, and only visibility is recomputed.
        List<FuncConfigEntity> list = config.getList();

        // Defaults go in first so that positions without a skin image keep their drawable.
        loadDefaultTabs();

        if (list != null) {
            // Color.parseColor throws IllegalArgumentException for an unrecognized string; the
            // catch leaves the earlier background in place.
            try {
                Log.d("TAG", "setUIViewGone: 0 ");
                if (config.getBackground() != null && !FormatUtils.isBlank(config.getBackground().getColor())) {
                    bgView.setBackgroundColor(Color.parseColor(config.getBackground().getColor()));
                }
            } catch (Exception e) {
            }

            //遍历skin.json中的底部配置
            funcIds = new int[list.size()];
            // With fewer than five entries the watch slot is hidden, e.g. a list of 4 removes the
            // fifth slot.
            hideWatchLayoutIfFewer(list.size());
            for (int i = 0; i < list.size(); i++) {
                funcIds[i] = list.get(i).getFuncId();
                //取出对应的选中和非选中的图标
                String selectedIcon = "";
                // Icon entry 1 holds the selected image and entry 0 the unselected one; a missing
                // entry leaves the string empty and the default drawable in use.
                if (list.get(i) != null && list.get(i).getIcon() != null && list.get(i).getIcon().size() > 1) {
                    selectedIcon = list.get(i).getIcon().get(1).getImage();
                }
                String unselectedIcon = "";
                if (list.get(i) != null && list.get(i).getIcon() != null && list.get(i).getIcon().size() > 0) {
                    unselectedIcon = list.get(i).getIcon().get(0).getImage();
                }
                //设置对应的图标
                if (!FormatUtils.isBlank(selectedIcon)) {
                    // The item is taken out and put back at the same index; its path becomes the
                    // skin folder plus "/" plus the image name, e.g. "/skin" and "a.png" give
                    // "/skin/a.png", and its drawable id is zeroed.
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

        // Runs after funcIds is rebuilt, so hiding uses the skin's function ids.
        computeVisibility();
    }

    /**
     * 根据配置而且有效性，设置“游戏”和“多风格”的显隐.
     */
    public final void computeVisibility() {
        // One flag per position; positions past the end of funcIds stay false.
        boolean[] show = new boolean[5];//5个显隐
        //默认全部显示
        for (int i = 0; i < funcIds.length; i++) {
            show[i] = true;

            //游戏：取配置+设备支持；多风格：取配置+多风格
            if (funcIds[i] == 3 && !isGameSkinAvailable()) {
                show[i] = false;
            }
            if (funcIds[i] == 2 && !hasMultipleStyles()) {
                show[i] = false;
            }
        }

        // 应用显隐
        applyVisibility(show);
    }

    /**
     * 实际控制显隐
     *
     * @param visible
     */
    public final void applyVisibility(boolean[] visible) {
        // Only positions 2 and 1 are applied, to the game and theme layouts; e.g. with default
        // funcIds and one stored style, position 2 (id 2) is false and the game layout goes GONE.
        gameLayout.setVisibility(visible[2] ? View.VISIBLE : View.GONE);
        themeLayout.setVisibility(visible[1] ? View.VISIBLE : View.GONE);

        //添加两侧view
        if (!visible[2] && !visible[1] && funcIds.length < 5) {
            rightView.setVisibility(View.VISIBLE);
            leftView.setVisibility(View.VISIBLE);
        }

        // The config color is applied again after visibility changes, with the same parse-failure
        // guard as in applyConfig.
        try {
            Log.d("TAG", "setUIViewGone: 1 ");
            if (config.getBackground() != null && !FormatUtils.isBlank(config.getBackground().getColor())) {
                Log.d("TAG", "setUIViewGone: 2 " + config.getBackground().getColor());
                bgView.setBackgroundColor(Color.parseColor(config.getBackground().getColor()));
            }
        } catch (Exception e) {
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
        } else if (v.getId() == R.id.device_page) {
            if (selectedIndex != 3) {
                selectedIndex = 3;
            }
        } else if (v.getId() == R.id.watch_page) {
            if (selectedIndex != 4) {
                selectedIndex = 4;
            }
        }

        // With no bound device, a position whose function id is 4 or 3 opens ScanActivity instead
        // of switching pages; selectedIndex keeps the new value.
        if (selectedIndex != -1 && !BleController.getInstance().hasBoundDevice() && (funcIds[selectedIndex] == 4 || funcIds[selectedIndex] == 3)) { //配对
            activity.startActivity(new Intent(activity, ScanActivity.class));
        } else { //刷新图标
            updateTabIcons(selectedIndex);
            if (selectedIndex != -1) {
                // The activity's page number is the function id minus one, e.g. function id 2
                // opens page 1 and function id 0 gives -1.
                activity.clickPage(funcIds[selectedIndex] - 1); //走主页点击事件
            }
        }

    }


    public boolean isGameSkinAvailable() {
        // Requires both a connected watch and the game-skin bit among the device's other features.
        return BleController.getInstance().isWatchConnected() && FeatureFlags.hasOtherFeature(ModuleOtherType.GAME_SKIN.value());
    }

    public final void hideWatchLayoutIfFewer(int size) {
        // Fewer than five skin entries hides the watch layout; the layout is never made visible
        // again here.
        if (size < 5) {
            watchLayout.setVisibility(View.GONE);
        }
    }
}

/*
 * Drives a five-tab bottom navigation bar. The constructor binds the tab icons and their wrapper
 * layouts, then refresh applies a BottomConfig that can replace each tab's built-in selected and
 * unselected icons with an image file or a tint color. updateTabs draws one position as selected
 * and the others as unselected, reading icon sources from tabItems by position 0 to 4. A click
 * stores selectedIndex and maps it through funcIds to a function id. That either opens the scan
 * screen when no device is bound, or redraws the bar and calls activity.clickPage. The theme and
 * game wrappers are hidden when fewer than two styles are stored or the game skin feature is
 * unavailable.
 */
package app.bottombar;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.hitfitpro.ble.entity.ModuleOtherType;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.BottomConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.device.battery.FeatureFlags;
import app.home2.HomeIconHelper;
import app.log.LogHelper;
import app.prefs.PrefsHelper;
import app.util2.FormatUtils;
import app.util2.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class BottomNavHolder extends BottomTabBase implements View.OnClickListener {
    /**
     * Number of tab positions; updateTabVisibility reads exactly this many entries of funcIds.
     */
    final static int MAX_TAB_NUM = 5;
    public BaseActivity activity;
    public ConstraintLayout layoutMainBottom;
    public ImageView dataTab;
    public ImageView themeTab;
    public ImageView gameTab;
    public ImageView watchTab;
    public ImageView deviceTab;
    public LinearLayout layoutThemePage;
    public LinearLayout layoutGamePage;
    public LinearLayout layoutWatchPage;
    public LinearLayout layoutDevicePage;
    public LinearLayout layoutBg;
    public View viewBgBottom;
    public View leftView;
    public View rightView;
    /**
     * Current tab position, 0 to 4. The value -1 means no choice yet, and updateTabs draws that
     * state with the first tab selected.
     */
    public int selectedIndex = -1;
    /**
     * Function id at each tab position. applyConfig overwrites entries from the config list, and
     * onClick passes the chosen id minus one to clickPage. With the defaults, a click on position
     * 4 calls clickPage(6).
     */
    public int[] funcIds = {1, 2, 3, 4, 7};
    /**
     * Icon sources per position, in data, theme, game, watch, device order, as appended by
     * initTabItems and then edited by applyConfig.
     */
    public List<BottomItem> tabItems = new ArrayList<>();
    public BottomConfig config;
    /**
     * Default bar color, replaced in applyConfig when the config gives a non-blank background
     * color.
     */
    public int bgColor = Color.parseColor("#FFFFFF");
    /**
     * Set from the first config entry's tint color when that is non-blank.
     */
    public int tintColor = Color.parseColor("#FF3E8F");
    /**
     * Created lazily on the first updateTabs call.
     */
    public GlideImageLoader iconLoader;

    public BottomNavHolder(View itemView, BaseActivity activity, BottomConfig config) {
        super(itemView);
        this.activity = activity;
        this.config = config;
        dataTab = itemView.findViewById(R.id.data_page);
        themeTab = itemView.findViewById(R.id.theme_page);
        gameTab = itemView.findViewById(R.id.game_page);
        watchTab = itemView.findViewById(R.id.watch_page);
        deviceTab = itemView.findViewById(R.id.device_page);
        layoutThemePage = itemView.findViewById(R.id.layout_theme_page);
        layoutGamePage = itemView.findViewById(R.id.layout_game_page);
        layoutWatchPage = itemView.findViewById(R.id.layout_watch_page);
        layoutDevicePage = itemView.findViewById(R.id.layout_device_page);
        layoutMainBottom = itemView.findViewById(R.id.layout_main_bottom);
        layoutBg = itemView.findViewById(R.id.layout_bg_2);
        viewBgBottom = itemView.findViewById(R.id.view_bg_bottom);
        // These two ids come from the Facebook SDK resources; applyVisibility always hides both
        // views.
        leftView = itemView.findViewById(com.facebook.R.id.left);
        rightView = itemView.findViewById(com.facebook.R.id.right);
        // Giving the container a listener makes it clickable, so taps on its background reach the
        // empty onBottomBarClick handler.
        layoutMainBottom.setOnClickListener(v -> onBottomBarClick(v));
        dataTab.setOnClickListener(this);
        themeTab.setOnClickListener(this);
        gameTab.setOnClickListener(this);
        watchTab.setOnClickListener(this);
        deviceTab.setOnClickListener(this);
        // Views must be bound before this call, because refresh paints viewBgBottom and every tab;
        // with selectedIndex still -1 the first tab shows as selected.
        refresh();
    }

    @Override
    public void onBind() {
        super.onBind();
        updateTabVisibility();
    }

    @Override
    public void refresh() {
        // applyConfig paints viewBgBottom again right after this, using bgColor, so the skin color
        // only shows until then.
        viewBgBottom.setBackgroundColor(SkinCompatResources.getColor(activity, R.color.theme_bg_color));
        applyConfig(config);
        // Redraws with the current selection after applyConfig may have changed the icon sources.
        updateTabs(selectedIndex);
    }

    /**
     * Builds the default icon pair for each of the five positions. applyConfig depends on this
     * order, since it edits items by the same index as its config entries.
     */
    public final void initTabItems() {
        tabItems.add(new BottomItem(
                R.drawable.home_data_select,
                R.drawable.home_data_unselect
        ));

        tabItems.add(new BottomItem(
                R.drawable.home_theme_select,
                R.drawable.home_theme_unselect
        ));

        tabItems.add(new BottomItem(
                R.drawable.home_game_select,
                R.drawable.home_game_unselect
        ));

        tabItems.add(new BottomItem(
                R.drawable.home_watch_select,
                R.drawable.home_watch_unselect
        ));

        tabItems.add(new BottomItem(
                R.drawable.home_device_select,
                R.drawable.home_device_unselect
        ));
    }

    /**
     * 是否显示皮肤页
     * */
    public boolean hasMultipleStyles() {
        // A missing value counts as no styles. A stored value that is not a List makes the cast
        // throw ClassCastException.
        Object obj = PrefsHelper.getObject(HitFitApplication.getInstance(), "style_list");
        List<?> styleList = null;
        if (obj != null) {
            styleList = (List<?>) obj;
        }
        // Needs two or more entries. For example, a single stored style returns false and hides
        // the theme tab.
        return styleList != null && styleList.size() > 1;
    }

    /**
     * Resets every tab background first, then redraws icons for the given position. Only -1 and 0
     * to 4 change any icon.
     */
    public void updateTabs(int pos) {
        if (iconLoader == null) {
            iconLoader = new GlideImageLoader();
        }
        dataTab.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        gameTab.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        watchTab.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        themeTab.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        deviceTab.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        // In the initial state no view's selected flag can be relied on, so resetTab redraws every
        // other tab unconditionally.
        if (pos == -1) {
            setTabSelected(0, dataTab, R.drawable.home_data_select);
            resetTab(1, themeTab, R.drawable.home_theme_unselect);
            resetTab(2, gameTab, R.drawable.home_game_unselect);
            resetTab(3, watchTab, R.drawable.home_watch_unselect);
            resetTab(4, deviceTab, R.drawable.home_device_unselect);
            return;
        }
        // setTabUnselected skips views that are not currently selected, so only the previous tab
        // is redrawn. For example, moving from 0 to 2 redraws tab 2 as selected and tab 0 as
        // unselected; tabs 1, 3 and 4 keep their icons.
        switch (pos) {
            case 0:
                setTabSelected(0, dataTab, R.drawable.home_data_select);
                setTabUnselected(1, themeTab, R.drawable.home_theme_unselect);
                setTabUnselected(2, gameTab, R.drawable.home_game_unselect);
                setTabUnselected(3, watchTab, R.drawable.home_watch_unselect);
                setTabUnselected(4, deviceTab, R.drawable.home_device_unselect);
                break;
            case 1:
                setTabSelected(1, themeTab, R.drawable.home_theme_select);
                setTabUnselected(0, dataTab, R.drawable.home_data_unselect);
                setTabUnselected(2, gameTab, R.drawable.home_game_unselect);
                setTabUnselected(3, watchTab, R.drawable.home_watch_unselect);
                setTabUnselected(4, deviceTab, R.drawable.home_device_unselect);
                break;
            case 2:
                setTabSelected(2, gameTab, R.drawable.home_game_select);
                setTabUnselected(0, dataTab, R.drawable.home_data_unselect);
                setTabUnselected(1, themeTab, R.drawable.home_theme_unselect);
                setTabUnselected(3, watchTab, R.drawable.home_watch_unselect);
                setTabUnselected(4, deviceTab, R.drawable.home_device_unselect);
                break;
            case 3:
                setTabSelected(3, watchTab, R.drawable.home_watch_select);
                setTabUnselected(0, dataTab, R.drawable.home_data_unselect);
                setTabUnselected(1, themeTab, R.drawable.home_theme_unselect);
                setTabUnselected(2, gameTab, R.drawable.home_game_unselect);
                setTabUnselected(4, deviceTab, R.drawable.home_device_unselect);
                break;
            case 4:
                setTabSelected(4, deviceTab, R.drawable.home_device_select);
                setTabUnselected(0, dataTab, R.drawable.home_data_unselect);
                setTabUnselected(1, themeTab, R.drawable.home_theme_unselect);
                setTabUnselected(2, gameTab, R.drawable.home_game_unselect);
                setTabUnselected(3, watchTab, R.drawable.home_watch_unselect);
                break;
            // Any other position leaves all icons as they were, with only the backgrounds reset.
            default:
                break;
        }
    }

    public final void applyConfig(BottomConfig bottomConfig) {
        // A null list leaves funcIds and the default icons in place; only the background color and
        // visibility are applied.
        List<FuncConfigEntity> dataList = bottomConfig.getList();

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
        // malformed color stops the whole config from applying.
        if (bottomConfig.getBackground() != null && !FormatUtils.isBlank(bottomConfig.getBackground().getColor())) {
            bgColor = Color.parseColor(bottomConfig.getBackground().getColor());
        }
        viewBgBottom.setBackgroundColor(bgColor);

        // 初始化tab
        initTabItems();
        if (dataList != null) {
            // The tint is read from the first entry only.
            if (dataList.size() > 0 && !FormatUtils.isBlank(bottomConfig.getList().get(0).getTintColor())) {
                tintColor = Color.parseColor(bottomConfig.getList().get(0).getTintColor());
            }
            // 遍历管理底导的配置
            for (int i = 0; i < dataList.size(); i++){
                funcIds[i] = dataList.get(i).getFuncId();
                String selectedImagePath = "";
                String selectedImageColor = "";
                if (dataList.get(i) != null && dataList.get(i).getIcon() != null) {
                    if (dataList.get(i).getIcon().size() > 1) {
                        if (dataList.get(i).getIcon().get(1).getMode() == 1) {
                            selectedImagePath = dataList.get(i).getIcon().get(1).getImage();
                            // 选中的是图片
                        } else {
                            if (dataList.get(i).getIcon().get(1).getColor() != null && dataList.get(i).getIcon().get(1).getColor().size() > 0) {
                                selectedImageColor = dataList.get(i).getIcon().get(1).getColor().get(0);
                            }
                        }
                    }
                }
                String unselectedImagePath = "";
                String unselectedImageColor = "";
                if (dataList.get(i) != null && dataList.get(i).getIcon() != null) {
                     if (dataList.get(i).getIcon().size() > 0) {
                        if (dataList.get(i).getIcon().get(0).getMode() == 1) {
                            unselectedImagePath = dataList.get(i).getIcon().get(0).getImage();
                            // 未选中的是图片
                        } else {
                            if (dataList.get(i).getIcon().get(0).getColor() != null && dataList.get(i).getIcon().get(0).getColor().size() > 0) {
                                unselectedImageColor = dataList.get(i).getIcon().get(0).getColor().get(0);
                            }
                        }
                    }
                }
                // Only the first five entries change icons, matching the five views.
                if (i < 5) {
                    // An image path takes precedence over a color. The path is joined to the
                    // config's local directory, so a directory "/skins/a" and image "tab1.png"
                    // give "/skins/a/tab1.png".
                    if (!FormatUtils.isBlank(selectedImagePath)) {
                        // Removing and re-inserting at the same index keeps the position order of
                        // tabItems unchanged.
                        BottomItem item = tabItems.remove(i);
                        item.setSelectedImagePath(bottomConfig.getLocalPath() + "/" + selectedImagePath);
                        item.setSelectedResId(0);
                        tabItems.add(i, item);
                    } else if (!FormatUtils.isBlank(selectedImageColor)) {
                        BottomItem item = tabItems.remove(i);
                        item.setSelectedImagePath("");
                        item.setSelectedColor(selectedImageColor);
                        tabItems.add(i, item);
                    }
                    if (!FormatUtils.isBlank(unselectedImagePath)) {
                        BottomItem item = tabItems.remove(i);
                        item.setUnselectedImagePath(bottomConfig.getLocalPath() + "/" + unselectedImagePath);
                        item.setUnselectedResId(0);
                        tabItems.add(i, item);
                    } else if (!FormatUtils.isBlank(unselectedImageColor)) {
                        BottomItem item = tabItems.remove(i);
                        item.setSelectedImagePath("");
                        item.setUnselectedColor(unselectedImageColor);
                        tabItems.add(i, item);
                    }
                }

            }


        }
        // Visibility depends on funcIds, which the loop may have just changed.
        updateTabVisibility();
    }

    /**
     * Hands icon drawing to a new HomeIconHelper with the fallback resource and the parsed color.
     */
    public final void loadTintedIcon(ImageView tab, int tintColor, int defResId) {
        HomeIconHelper homeIconHelper = new HomeIconHelper();
        homeIconHelper.applyHomeIcons(activity, tab, defResId, tintColor);
    }

    /**
     * funcId is used here as a position into tabItems, not as a value from funcIds. Does nothing
     * unless the view is currently selected, so repeated calls do not reload icons.
     */
    public void setTabUnselected(final int funcId, ImageView view, int defRes) {
        if (view.isSelected()) {
            view.setSelected(false);
            // A non-blank color tints the fallback resource; otherwise the item's own resource id
            // is drawn.
            if (tabItems.get(funcId).isUnselectedResource()) {
                if (!FormatUtils.isBlank(tabItems.get(funcId).getUnselectedColor())) {
                    loadTintedIcon(view, Color.parseColor(tabItems.get(funcId).getUnselectedColor()), defRes);
                } else {
                    view.setImageDrawable(activity.getDrawable(tabItems.get(funcId).getUnselectedResId()));
                }
            } else {
                // The "_un" suffix keeps the unselected bitmap of a position apart from its
                // selected one in the cache. For example, position 2 uses keys "2" and "2_un".
                view.setImageBitmap(getCachedBitmap(funcId + "_un", tabItems.get(funcId).getUnselectedImagePath()));
            }
        }
    }

    /**
     * Unlike setTabUnselected, this always redraws and marks the view selected, whatever its
     * current state.
     */
    public void setTabSelected(final int funcId, ImageView view, int defRes) {
        view.setSelected(true);
        if (tabItems.get(funcId).isSelectedResource()) {
            if (!FormatUtils.isBlank(tabItems.get(funcId).getSelectedColor())) {
                loadTintedIcon(view, Color.parseColor(tabItems.get(funcId).getSelectedColor()), defRes);
            } else {
                view.setImageDrawable(activity.getDrawable(tabItems.get(funcId).getSelectedResId()));
            }

        } else {
            view.setImageBitmap(getCachedBitmap(String.valueOf(funcId), tabItems.get(funcId).getSelectedImagePath()));
        }
    }

    //置灰icon
    public void resetTab(final int funcId, ImageView view, int defRes) {
        // Same drawing as setTabUnselected, but without the selected-state check, so it always
        // redraws.
        view.setSelected(false);
        if (tabItems.get(funcId).isUnselectedResource()) {
            if (!FormatUtils.isBlank(tabItems.get(funcId).getUnselectedColor())) {
                loadTintedIcon(view, Color.parseColor(tabItems.get(funcId).getUnselectedColor()), defRes);
            } else {
                view.setImageDrawable(activity.getDrawable(tabItems.get(funcId).getUnselectedResId()));
            }
        } else {
            view.setImageBitmap(getCachedBitmap(funcId + "_un", tabItems.get(funcId).getUnselectedImagePath()));
        }
    }

    /**
     * Only the data tab redraws right away on a change; every path then falls through to the
     * shared device check, redraw and page switch below.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.data_page) {
            if (selectedIndex != 0) {
                selectedIndex = 0;
                updateTabs(selectedIndex);
            }
        } else if (v.getId() == R.id.theme_page) {
            if (selectedIndex != 1) {
                selectedIndex = 1;
            }
        } else if (v.getId() == R.id.game_page) {
            if (selectedIndex != 2) {
                selectedIndex = 2;
            }
        } else if (v.getId() == R.id.watch_page) {
            if (selectedIndex != 3) {
                selectedIndex = 3;
            }
        } else if (v.getId() == R.id.device_page) {
            if (selectedIndex != 4) {
                selectedIndex = 4;
            }
        }
        if (selectedIndex != -1) {
            // Function ids 3 and 4 need a bound device. Without one, the scan screen opens and the
            // method returns before redrawing or switching pages, but selectedIndex already holds
            // the new position.
            if (!BleController.getInstance().hasBoundDevice() && (funcIds[selectedIndex] == 4 || funcIds[selectedIndex] == 3)) {
                Intent intent;
                intent = new Intent(activity, ScanActivity.class);
                activity.startActivity(intent);
                return;
            }
        }

        updateTabs(selectedIndex);
        if (selectedIndex != -1) {
            // Page index is the function id minus one, so function id 7 opens page 6.
            activity.clickPage(funcIds[selectedIndex] - 1);
        }
    }

    /**
     * Hides a position when its function id is 3 and the game skin is unsupported, or 2 and fewer
     * than two styles are stored. For example, with the default funcIds and no connected watch,
     * visible[2] becomes false and the game wrapper is set to GONE.
     */
    public final void updateTabVisibility() {
        boolean[] visible = {true, true, true, true, true};
        LogHelper.logDebug("devtag1", "setUI: " + funcIds);
        for (int i = 0; i < MAX_TAB_NUM; i++) {
            //1.主页
            //2.皮肤
            //3.游戏
            //4.手表
            //7.设备
            visible[i] = true;
            //不存在手表或者不支持游戏
            if ((funcIds[i] == 3) && !isGameSkinSupported()) {
                visible[i] = false;
            }

            //皮肤数量不超过 1, 则不启用
            if ( (funcIds[i] == 2) && !hasMultipleStyles()) {
                visible[i] = false;
            }
        }
        // Only positions 1 and 2 of the array are used by applyVisibility.
        applyVisibility(visible);
    }

    /**
     * 底部导航皮肤页与游戏页的显示与隐藏
     *
     * @param visible ：{true, true, true, true, true}
     */
    public final void applyVisibility(boolean[] visible) {
        // Position 2 drives the game wrapper and position 1 the theme wrapper; other positions
        // keep their current visibility.
        layoutGamePage.setVisibility(visible[2] ? View.VISIBLE : View.GONE);
        layoutThemePage.setVisibility(visible[1] ? View.VISIBLE : View.GONE);
        rightView.setVisibility(View.GONE);
        leftView.setVisibility(View.GONE);
    }

    public boolean isGameSkinSupported() {
        // Both a connected watch and the GAME_SKIN feature flag are required.
        return BleController.getInstance().isWatchConnected() && FeatureFlags.hasOtherFeature(ModuleOtherType.GAME_SKIN.value());
    }

    /**
     * Empty handler, used only so layoutMainBottom has a click listener.
     */
    public static void onBottomBarClick(View view){}
}

/*
 * Runs a four-tab bottom navigation bar whose icons and colours come from a skin BottomConfig. The
 * constructor wires click handling and then calls refresh. refresh runs applyConfig first, which
 * fills tabs and funcIds from the config and recomputes visibility, and only then calls
 * updateSelection and builds the background, so tabs is filled before it is indexed.
 * selectedIndex, funcIds and tabs are shared by all the methods. onClick turns a tapped icon into
 * an index, may open ScanActivity when no device is bound, and otherwise redraws the icons and
 * passes that position's funcId minus one to activity.clickPage.
 */
package app.bottombar;

import android.content.Intent;
import android.graphics.Color;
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
import app.log.LogHelper;
import app.prefs.PrefsHelper;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.GlideImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BottomTabHolder extends BottomTabBase implements View.OnClickListener {
    public ImageView dataIcon;
    public ImageView themeIcon;
    public ImageView gameIcon;
    public ImageView watchIcon;
    public LinearLayout themeLayout;
    public LinearLayout gameLayout;
    public LinearLayout watchLayout;
    public ConstraintLayout bottomLayout;
    public View bottomBackground;
    /**
     * Holds -1 until a tap sets it; values 0 to 3 index both tabs and funcIds, and updateSelection
     * draws -1 with the data icon highlighted.
     */
    public int selectedIndex = -1; // 默认未选中
    public View leftDivider;
    public View rightDivider;
    public BottomConfig config;
    /**
     * Function id for each icon position; applyConfig overwrites entries from the config list,
     * computeVisibility hides ids 2 and 3 under conditions, ids 3 and 4 need a bound device in
     * onClick, and clickPage receives the id minus one.
     */
    public int funcIds[] = {0, 1, 2, 3};

    /**
     * Icon sources by position: 0 data, 1 theme, 2 game, 3 watch, matching the indices
     * updateSelection reads.
     */
    public List<BottomItem> tabs = new ArrayList<>();
    /**
     * Both colours start white; applyConfig may replace them, and refresh passes them to the
     * background drawable.
     */
    public int backgroundColor = Color.parseColor("#FFFFFF");
    public int accentColor = Color.parseColor("#FFFFFF");
    public BaseActivity activity;
    public GlideImageLoader imageHelper;

    public BottomTabHolder(View itemView, BaseActivity activity, BottomConfig config) {
        super(itemView);
        this.activity = activity;
        this.config = config;
        dataIcon = itemView.findViewById(R.id.data_page);
        themeIcon = itemView.findViewById(R.id.theme_page);
        gameIcon = itemView.findViewById(R.id.game_page);
        watchIcon = itemView.findViewById(R.id.watch_page);
        themeLayout = itemView.findViewById(R.id.layout_theme_page);
        gameLayout = itemView.findViewById(R.id.layout_game_page);
        watchLayout = itemView.findViewById(R.id.layout_watch_page);
        bottomLayout = itemView.findViewById(R.id.layout_main_bottom);
        bottomBackground = itemView.findViewById(R.id.layout_bottom_bg);
        leftDivider = itemView.findViewById(R.id.left);
        rightDivider = itemView.findViewById(R.id.right);

        bottomLayout.setOnClickListener(this);
        dataIcon.setOnClickListener(this);
        themeIcon.setOnClickListener(this);
        gameIcon.setOnClickListener(this);
        watchIcon.setOnClickListener(this);

        // Runs last so every view field above is assigned before applyConfig and updateSelection
        // use it.
        refresh();
    }

    @Override
    public void onBind() {
        super.onBind();
        // Visibility depends on watch connection, feature flags and stored styles, which can
        // change between binds, so it is worked out again on every bind and not only at
        // construction.
        computeVisibility();
    }

    @Override
    public void refresh() {
        // Must come first: it fills tabs, which updateSelection indexes, and sets the colours that
        // the background below reads.
        applyConfig(config);
        updateSelection(selectedIndex);
        // 2dp and 35dp are converted to pixels for the current screen density before the shape is
        // built with the configured colours.
        bottomBackground.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dp2px(activity, 2f), DensityUtils.dp2px(activity, 35f),
                0, accentColor, backgroundColor));

    }

    /**
     * Adds four default entries, each using the same drawable for its selected and unselected
     * state, and appends to whatever tabs already holds; applyConfig later swaps in file paths for
     * positions the config covers.
     */
    public final void initTabs() {
        tabs.add(new BottomItem(R.drawable.home, R.drawable.home));
        tabs.add(new BottomItem(R.drawable.theme, R.drawable.theme));
        tabs.add(new BottomItem(R.drawable.game, R.drawable.game));
        tabs.add(new BottomItem(R.drawable.watchface, R.drawable.watchface));
    }

    /**
     * True only when the stored style_list has more than one entry; a missing list or a single
     * style gives false, which makes computeVisibility hide any tab whose funcId is 2.
     */
    public boolean hasMultipleStyles() {
        List<String> styleList = (List<String>) PrefsHelper.getObject(HitFitApplication.getInstance(), "style_list");
        if (styleList != null && styleList.size() > 1) {
            return true;
        }
        return false;
    }

    /**
     * Highlights the icon at position and reverts the rest. The chosen icon gets its selected
     * image. Every other icon is switched back to its unselected image only if it is currently
     * marked selected, so icons that are already unselected are not reloaded. Each image comes
     * from the tab's resource id when the tab reports one, and otherwise from its image path,
     * loaded through Glide. Positions outside -1 to 3 change nothing.
     */
    public void updateSelection(int position) {
        if (imageHelper == null) {
            imageHelper = new GlideImageLoader();
        }
        switch (position) {
            case 0:
                // The selected flag set here is what later calls test to decide which icon must be
                // reverted.
                dataIcon.setSelected(true);
                if (tabs.get(0).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getSelectedResId()).into(dataIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getSelectedImagePath()).into(dataIcon);
                }
                if (themeIcon.isSelected()) {
                    themeIcon.setSelected(false);
                    if (tabs.get(1).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getUnselectedResId()).into(themeIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getUnselectedImagePath()).into(themeIcon);
                    }
                }
                if (watchIcon.isSelected()) {
                    watchIcon.setSelected(false);
                    if (tabs.get(3).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(3).getUnselectedResId()).into(watchIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(3).getUnselectedImagePath()).into(watchIcon);
                    }
                }
                if (gameIcon.isSelected()) {
                    gameIcon.setSelected(false);
                    if (tabs.get(2).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getUnselectedResId()).into(gameIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getUnselectedImagePath()).into(gameIcon);
                    }
                }
                break;
            case 1:
                themeIcon.setSelected(true);
                if (tabs.get(1).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getSelectedResId()).into(themeIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getSelectedImagePath()).into(themeIcon);
                }
                if (dataIcon.isSelected()) {
                    dataIcon.setSelected(false);
                    if (tabs.get(0).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getUnselectedResId()).into(dataIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getUnselectedImagePath()).into(dataIcon);
                    }
                }
                if (watchIcon.isSelected()) {
                    watchIcon.setSelected(false);
                    if (tabs.get(3).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(3).getUnselectedResId()).into(watchIcon);

                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(3).getUnselectedImagePath()).into(watchIcon);

                    }
                }
                if (gameIcon.isSelected()) {
                    gameIcon.setSelected(false);
                    if (tabs.get(2).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getUnselectedResId()).into(gameIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getUnselectedImagePath()).into(gameIcon);
                    }
                }
                break;
            case 2:
                gameIcon.setSelected(true);
                if (tabs.get(2).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getSelectedResId()).into(gameIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getSelectedImagePath()).into(gameIcon);
                }
                if (dataIcon.isSelected()) {
                    dataIcon.setSelected(false);
                    if (tabs.get(0).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getUnselectedResId()).into(dataIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getUnselectedImagePath()).into(dataIcon);
                    }
                }
                if (watchIcon.isSelected()) {
                    watchIcon.setSelected(false);
                    if (tabs.get(3).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(3).getUnselectedResId()).into(watchIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(3).getUnselectedImagePath()).into(watchIcon);
                    }
                }
                if (themeIcon.isSelected()) {
                    themeIcon.setSelected(false);
                    if (tabs.get(1).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getUnselectedResId()).into(themeIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getUnselectedImagePath()).into(themeIcon);
                    }
                }
                break;
            case 3:
                watchIcon.setSelected(true);
                if (tabs.get(3).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(3).getSelectedResId()).into(watchIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(3).getSelectedImagePath()).into(watchIcon);
                }
                if (dataIcon.isSelected()) {
                    dataIcon.setSelected(false);
                    if (tabs.get(0).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getUnselectedResId()).into(dataIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getUnselectedImagePath()).into(dataIcon);
                    }
                }
                if (gameIcon.isSelected()) {
                    gameIcon.setSelected(false);
                    if (tabs.get(2).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getUnselectedResId()).into(gameIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getUnselectedImagePath()).into(gameIcon);
                    }
                }
                if (themeIcon.isSelected()) {
                    themeIcon.setSelected(false);
                    if (tabs.get(1).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getUnselectedResId()).into(themeIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getUnselectedImagePath()).into(themeIcon);
                    }
                }
                break;
            // Initial state before any tap: the data icon is shown selected and the other three
            // get unselected images without any isSelected check, while selectedIndex stays -1.
            case -1:
                dataIcon.setSelected(true);
                if (tabs.get(0).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getSelectedResId()).into(dataIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(0).getSelectedImagePath()).into(dataIcon);
                }
                if (tabs.get(1).isUnselectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getUnselectedResId()).into(themeIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(1).getUnselectedImagePath()).into(themeIcon);
                }
                if (tabs.get(3).isUnselectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(3).getUnselectedResId()).into(watchIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(3).getUnselectedImagePath()).into(watchIcon);
                }
                if (tabs.get(2).isUnselectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getUnselectedResId()).into(gameIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(tabs.get(2).getUnselectedImagePath()).into(gameIcon);
                }
                break;

        }

    }

    /**
     * Needs both a connected watch and the GAME_SKIN feature; if either is missing,
     * computeVisibility hides the tab whose funcId is 3.
     */
    public boolean isGameSkinEnabled() {
        return BleController.getInstance().isWatchConnected() && FeatureFlags.hasOtherFeature(ModuleOtherType.GAME_SKIN.value());
    }

    /**
     * Rebuilds tab state from config. It seeds tabs through initTabs and sets the colours. Then,
     * for each config entry, it copies the funcId into funcIds and points that tab's icons at
     * files under the config's local path. It finishes by recomputing visibility, because funcIds
     * may have changed.
     */
    public final void applyConfig(BottomConfig config) {
        List<FuncConfigEntity> funcConfigEntities = config.getList();
        // Has to run before the loop, which removes and reinserts tabs by index 0 to 3.
        initTabs();
        // A background colour sets both colours, and a first entry in getColor() then overrides
        // only the accent; with a background set and an empty colour list, the accent equals the
        // background. Color.parseColor throws IllegalArgumentException on an unparseable string.
        if (config.getBackground() != null && !FormatUtils.isBlank(config.getBackground().getColor())) {
            backgroundColor = Color.parseColor(config.getBackground().getColor());
            accentColor = Color.parseColor(config.getBackground().getColor());
        }
        if (config.getColor() != null && config.getColor().size() > 0) {
            accentColor = Color.parseColor(config.getColor().get(0));
        }
        if (funcConfigEntities != null) {
            for (int i = 0; i < funcConfigEntities.size(); i++) {
                funcIds[i] = funcConfigEntities.get(i).getFuncId();
                String normalIcon = "";
                String selectedIcon = "";
                // Icon index 1 is the selected image and index 0 the normal one; a one-entry list
                // sets only the normal icon, and an empty or null list leaves both blank so the
                // tab keeps its default drawable.
                if (funcConfigEntities.get(i) != null && funcConfigEntities.get(i).getIcon() != null && funcConfigEntities.get(i).getIcon().size() > 1) {
                    selectedIcon = funcConfigEntities.get(i).getIcon().get(1).getImage();
                }
                if (funcConfigEntities.get(i) != null && funcConfigEntities.get(i).getIcon() != null && funcConfigEntities.get(i).getIcon().size() > 0) {
                    normalIcon = funcConfigEntities.get(i).getIcon().get(0).getImage();
                }
                // Only the first four entries touch tabs, one for each icon view.
                if (i < 4) {
                    if (!FormatUtils.isBlank(selectedIcon)) {
                        // Removing and reinserting at the same index keeps the tab order. The path
                        // is the local path plus "/" plus the file name, so "/skin" and "a.png"
                        // give "/skin/a.png", and the resource id is set to 0 alongside it.
                        BottomItem item = tabs.remove(i); // 移除指定位置的元素
                        item.setSelectedImagePath(config.getLocalPath() + "/" + selectedIcon);
                        item.setSelectedResId(0);
                        tabs.add(i, item); // 在同一位置插入修改后的元素
                    }
                    if (!FormatUtils.isBlank(normalIcon)) {
                        BottomItem item = tabs.remove(i); // 移除指定位置的元素
                        item.setUnselectedImagePath(config.getLocalPath() + "/" + normalIcon);
                        item.setUnselectedResId(0);
                        tabs.add(i, item); // 在相同位置插入修改后的元素
                    }
                }
            }
        }
        computeVisibility();
    }


    /**
     * Every position starts visible and is hidden when its funcId is 3 without game-skin support,
     * or 2 without more than one stored style. For example, funcIds {0,1,2,3} with one style and
     * no watch connected gives {true, true, false, false}.
     */
    public final void computeVisibility() {
        boolean[] visibleArray = new boolean[4]; // 可见性数组（0-3对应tabs的position）
        LogHelper.logDebug("navlog1", "setUI: " + Arrays.toString(funcIds));
        // 遍历 funcIds 数组（0~3，对应 tabs 的前 4 项）
        for (int i = 0; i < 4; i++) {
            visibleArray[i] = true; // 默认可见
            // 检查 i 位置的 funcId 是否需要隐藏
            if (funcIds[i] == 3 && !isGameSkinEnabled()) {
                visibleArray[i] = false; // 隐藏该 tab
            }
            if (funcIds[i] == 2 && !hasMultipleStyles()) {
                visibleArray[i] = false; // 隐藏该 tab
            }
        }
        updateLayoutVisibility(visibleArray);
    }

    // 根据 visibleArray 控制对应 tab 的布局可见性
    public final void updateLayoutVisibility(boolean[] visibleArray) {
        // Only positions 1 and 2 have layouts here, so the data and watch layouts are left as the
        // layout file sets them.
        themeLayout.setVisibility(visibleArray[1] ? View.VISIBLE : View.GONE); // tab 1
        gameLayout.setVisibility(visibleArray[2] ? View.VISIBLE : View.GONE);  // tab 2
        // gameLayout 和 themeLayout 都隐藏且 funcIds 长度小于5时，显示分割线
        if (!visibleArray[2] && !visibleArray[1]) {
            // With the four-entry funcIds this class declares, this check passes; the dividers are
            // only ever made visible in this method, not hidden again.
            if (funcIds.length < 5) {
                rightDivider.setVisibility(View.VISIBLE);
                leftDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A tap on the bar container matches no branch and keeps the current selectedIndex, so it
     * still goes through the scan check, redraw and clickPage below.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.data_page) {
            if (selectedIndex != 0) {
                selectedIndex = 0;
                // The data tab is redrawn at once here, and again by the shared call below unless
                // the scan branch returns first.
                updateSelection(selectedIndex);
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
        }
        // With no bound device, a tab whose funcId is 3 or 4 opens ScanActivity instead;
        // selectedIndex already holds the new position, but the icons are not redrawn and
        // clickPage is not called.
        if (selectedIndex != -1 && !BleController.getInstance().hasBoundDevice()) {
            if (funcIds[selectedIndex] == 4 || funcIds[selectedIndex] == 3) {
                activity.startActivity(new Intent(activity, ScanActivity.class));
                return;
            }
        }
        updateSelection(selectedIndex);
        if (selectedIndex != -1) {
            // Page index is the funcId minus one: with the defaults {0,1,2,3}, the theme icon
            // (position 1) calls clickPage(0) and the data icon calls clickPage(-1).
            activity.clickPage(funcIds[selectedIndex] - 1);
        }
    }
}

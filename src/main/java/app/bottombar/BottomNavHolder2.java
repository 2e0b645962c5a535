/*
 * Runs a four-slot bottom navigation bar. Each slot is an image view whose icons and function id,
 * and the bar's colours, come from a BottomConfig skin, with bundled drawables as the fallback.
 * The constructor wires click handling and calls refresh. Refresh runs applyConfig (background
 * colour, tab images, function ids, then visibility through setUI) and then selectTab to paint the
 * highlighted slot. funcIds and tabItems are indexed by slot 0 to 3 and shared by every method, so
 * applyConfig must fill them before selectTab or onClick reads them. A click records selectedPage,
 * may divert to the scan screen when no device is bound, and otherwise repaints the tabs and asks
 * the activity to open the page for the slot's function id minus one.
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
import com.dorlebex.hitfitpro.skin.layout.IconConfig;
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
import java.util.List;

/**
 * Slot 0 is the data image, 1 the theme image, 2 the game image and 3 the watch image. These match
 * the tabItems and funcIds indexes used throughout, and selectedPage holds one of these slot
 * numbers.
 */
public class BottomNavHolder2 extends BottomTabBase implements View.OnClickListener {
    public BaseActivity activity;
    /**
     * -1 means no slot has been clicked yet. selectTab treats -1 as highlighting the data slot,
     * and onClick skips both the scan check and clickPage while it is -1.
     */
    public int selectedPage = -1;
    public BottomConfig config;
    public ImageView dataPage;
    public ImageView themePage;
    public ImageView gamePage;
    public ImageView watchPage;
    public LinearLayout themePageLayout;
    public LinearLayout gamePageLayout;
    public LinearLayout watchPageLayout;
    public View leftView;
    public View rightView;
    public ConstraintLayout mainBottomLayout;
    /**
     * Holds the function id per slot and defaults to the slot index. applyConfig overwrites entry
     * i from the config's i-th entry. setUI branches on ids 2 and 3 for visibility, and onClick on
     * ids 3 and 4 for the scan redirect.
     */
    public int[] funcIds = {0, 1, 2, 3};
    /**
     * Icon sources per slot, filled by initTabItems, patched by applyConfig with skin file paths
     * and read by selectTab at indexes 0 to 3.
     */
    public List<BottomItem> tabItems = new ArrayList<>();
    /**
     * Used as the bar background when the config supplies no colour. A config colour replaces it
     * and stays in place across later refreshes.
     */
    public int backgroundColor = Color.parseColor("#000000");
    public GlideImageLoader tabSelector;

    /**
     * Every view is looked up before refresh runs, because applyConfig, setUI and selectTab
     * dereference these fields directly.
     */
    public BottomNavHolder2(View root, BaseActivity activity, BottomConfig bottomConfig) {
        super(root);
        this.activity = activity;
        this.config = bottomConfig;
        this.dataPage = root.findViewById(R.id.data_page);
        this.themePage = root.findViewById(R.id.theme_page);
        this.gamePage = root.findViewById(R.id.game_page);
        this.watchPage = root.findViewById(R.id.watch_page);
        this.themePageLayout = root.findViewById(R.id.layout_theme_page);
        this.gamePageLayout = root.findViewById(R.id.layout_game_page);
        this.watchPageLayout = root.findViewById(R.id.layout_watch_page);
        this.mainBottomLayout = root.findViewById(R.id.layout_main_bottom);
        this.leftView = root.findViewById(com.facebook.R.id.left);
        this.rightView = root.findViewById(com.facebook.R.id.right);
        // A click on the bar itself matches no branch in onClick, so selectedPage stays the same
        // and the current slot is repainted and its page requested again.
        this.mainBottomLayout.setOnClickListener(this);
        this.dataPage.setOnClickListener(this);
        this.themePage.setOnClickListener(this);
        this.gamePage.setOnClickListener(this);
        this.watchPage.setOnClickListener(this);
        // Runs while selectedPage is still -1, so the first paint highlights the data slot.
        refresh();
    }

    @Override
    public void onBind() {
        super.onBind();
        // Visibility is re-evaluated on every bind because slots with function id 3 depend on the
        // live watch connection and slots with id 2 on the stored style list, and both can change
        // after construction.
        setUI();
    }

    @Override
    public void refresh() {
        // applyConfig must come first: it rebuilds tabItems and funcIds, which selectTab then
        // reads.
        applyConfig(this.config);
        selectTab(this.selectedPage);
    }

    /**
     * Appends the four bundled icons in slot order (data, theme, game, watch), each using one
     * drawable for both the selected and unselected state.
     */
    public final void initTabItems() {
        this.tabItems.add(new BottomItem(R.drawable.home, R.drawable.home));
        this.tabItems.add(new BottomItem(R.drawable.theme, R.drawable.theme));
        this.tabItems.add(new BottomItem(R.drawable.game, R.drawable.game));
        this.tabItems.add(new BottomItem(R.drawable.watchface, R.drawable.watchface));
    }

    /**
     * Gives the highlight colour for the selected slot. It uses the tint of the config's first
     * entry for all slots, or the fixed default when the config, its list or that tint is missing
     * or blank. Color.parseColor throws IllegalArgumentException for a malformed non-blank tint.
     */
    public final int resolveTintColor(BottomConfig bottomConfig) {
        List<FuncConfigEntity> list;
        if (bottomConfig == null || bottomConfig.getList() == null || bottomConfig.getList().size() <= 0 || (list = bottomConfig.getList()) == null || list.size() <= 0) {
            return Color.parseColor("#66CECECE");
        }
        String tintColor = list.get(0).getTintColor();
        if (FormatUtils.isBlank(tintColor)) {
            return Color.parseColor("#66CECECE");
        }
        return Color.parseColor(tintColor);
    }

    public boolean hasMultipleStyles() {
        // Reads the object stored under the key style_list. A missing value or a list of zero or
        // one entries yields false, which makes setUI hide slots with function id 2.
        List list = (List) PrefsHelper.getObject(HitFitApplication.getInstance(), "style_list");
        return list != null && list.size() > 1;
    }

    /**
     * Clears every selected view back to the translate background, then marks the requested view
     * selected. It loads that view's selected icon (the file path when the item is not
     * resource-backed, otherwise the resource id) and gives it a rounded background in the config
     * tint. -1 does the same for the data slot and also loads the unselected icons into the other
     * three. Any other index outside 0 to 3 leaves every slot deselected.
     */
    public void selectTab(int pageIndex) {
        if (this.tabSelector == null) {
            this.tabSelector = new GlideImageLoader();
        }
        // This reset pass removes the previous highlight, so at most one slot ends up selected
        // with a tinted background.
        if (this.dataPage.isSelected()) {
            this.dataPage.setSelected(false);
            this.dataPage.setBackgroundColor(this.activity.getResources().getColor(R.color.translate));
        }
        if (this.themePage.isSelected()) {
            this.themePage.setSelected(false);
            this.themePage.setBackgroundColor(this.activity.getResources().getColor(R.color.translate));
        }
        if (this.watchPage.isSelected()) {
            this.watchPage.setSelected(false);
            this.watchPage.setBackgroundColor(this.activity.getResources().getColor(R.color.translate));
        }
        if (this.gamePage.isSelected()) {
            this.gamePage.setSelected(false);
            this.gamePage.setBackgroundColor(this.activity.getResources().getColor(R.color.translate));
        }
        if (pageIndex != -1) {
            if (pageIndex == 0) {
                this.dataPage.setSelected(true);
                if (!this.tabItems.get(0).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(0).getSelectedImagePath()).into(this.dataPage);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(0).getSelectedResId()).into(this.dataPage);
                }
                // The radius goes in the second of the four corner arguments, and the other three
                // are zero. dp2px converts 29dp for the activity's density, for example to 87px at
                // density 3.
                this.dataPage.setBackground(DrawableUtils.createCornerDrawable(0, DensityUtils.dp2px(this.activity, 29.0f), 0, 0, resolveTintColor(this.config)));
                if (this.themePage.isSelected()) {
                    this.themePage.setSelected(false);
                    if (!this.tabItems.get(1).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(1).getUnselectedImagePath()).into(this.themePage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(1).getUnselectedResId()).into(this.themePage);
                    }
                }
                if (this.watchPage.isSelected()) {
                    this.watchPage.setSelected(false);
                    if (!this.tabItems.get(3).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(3).getUnselectedImagePath()).into(this.watchPage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(3).getUnselectedResId()).into(this.watchPage);
                    }
                }
                if (this.gamePage.isSelected()) {
                    this.gamePage.setSelected(false);
                    if (!this.tabItems.get(2).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(2).getUnselectedImagePath()).into(this.gamePage);
                        return;
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(2).getUnselectedResId()).into(this.gamePage);
                        return;
                    }
                }
                return;
            } else if (pageIndex == 1) {
                this.themePage.setSelected(true);
                if (!this.tabItems.get(1).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(1).getSelectedImagePath()).into(this.themePage);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(1).getSelectedResId()).into(this.themePage);
                }
                this.themePage.setBackground(DrawableUtils.createCornerDrawable(0, DensityUtils.dp2px(this.activity, 29.0f), 0, 0, resolveTintColor(this.config)));
                if (this.dataPage.isSelected()) {
                    this.dataPage.setSelected(false);
                    if (!this.tabItems.get(0).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(0).getUnselectedImagePath()).into(this.dataPage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(0).getUnselectedResId()).into(this.dataPage);
                    }
                }
                if (this.watchPage.isSelected()) {
                    this.watchPage.setSelected(false);
                    if (!this.tabItems.get(3).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(3).getUnselectedImagePath()).into(this.watchPage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(3).getUnselectedResId()).into(this.watchPage);
                    }
                }
                if (this.gamePage.isSelected()) {
                    this.gamePage.setSelected(false);
                    if (!this.tabItems.get(2).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(2).getUnselectedImagePath()).into(this.gamePage);
                        return;
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(2).getUnselectedResId()).into(this.gamePage);
                        return;
                    }
                }
                return;
            } else if (pageIndex == 2) {
                this.gamePage.setSelected(true);
                // Here the background is set before the icon load, the reverse of slots 0 and 1.
                // Glide fills the image content, not the background, so the order does not change
                // the result.
                this.gamePage.setBackground(DrawableUtils.createCornerDrawable(0, DensityUtils.dp2px(this.activity, 29.0f), 0, 0, resolveTintColor(this.config)));
                if (!this.tabItems.get(2).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(2).getSelectedImagePath()).into(this.gamePage);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(2).getSelectedResId()).into(this.gamePage);
                }
                if (this.dataPage.isSelected()) {
                    this.dataPage.setSelected(false);
                    if (!this.tabItems.get(0).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(0).getUnselectedImagePath()).into(this.dataPage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(0).getUnselectedResId()).into(this.dataPage);
                    }
                }
                if (this.watchPage.isSelected()) {
                    this.watchPage.setSelected(false);
                    if (!this.tabItems.get(3).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(3).getUnselectedImagePath()).into(this.watchPage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(3).getUnselectedResId()).into(this.watchPage);
                    }
                }
                if (this.themePage.isSelected()) {
                    this.themePage.setSelected(false);
                    if (!this.tabItems.get(1).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(1).getUnselectedImagePath()).into(this.themePage);
                        return;
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(1).getUnselectedResId()).into(this.themePage);
                        return;
                    }
                }
                return;
            } else if (pageIndex == 3) {
                this.watchPage.setBackground(DrawableUtils.createCornerDrawable(0, DensityUtils.dp2px(this.activity, 29.0f), 0, 0, resolveTintColor(this.config)));
                this.watchPage.setSelected(true);
                if (!this.tabItems.get(3).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(3).getSelectedImagePath()).into(this.watchPage);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(3).getSelectedResId()).into(this.watchPage);
                }
                if (this.dataPage.isSelected()) {
                    this.dataPage.setSelected(false);
                    if (!this.tabItems.get(0).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(0).getUnselectedImagePath()).into(this.dataPage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(0).getUnselectedResId()).into(this.dataPage);
                    }
                }
                if (this.gamePage.isSelected()) {
                    this.gamePage.setSelected(false);
                    if (!this.tabItems.get(2).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(2).getUnselectedImagePath()).into(this.gamePage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(2).getUnselectedResId()).into(this.gamePage);
                    }
                }
                if (this.themePage.isSelected()) {
                    this.themePage.setSelected(false);
                    if (!this.tabItems.get(1).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(1).getUnselectedImagePath()).into(this.themePage);
                        return;
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(1).getUnselectedResId()).into(this.themePage);
                        return;
                    }
                }
                return;
            } else {
                return;
            }
        }
        // Reached only for -1. The data slot is shown as selected, and unlike the 0 to 3 branches
        // the other three slots get their unselected icons loaded explicitly.
        this.dataPage.setSelected(true);
        if (!this.tabItems.get(0).isSelectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(0).getSelectedImagePath()).into(this.dataPage);
        } else {
            Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(0).getSelectedResId()).into(this.dataPage);
        }
        this.dataPage.setBackground(DrawableUtils.createCornerDrawable(0, DensityUtils.dp2px(this.activity, 29.0f), 0, 0, resolveTintColor(this.config)));
        if (!this.tabItems.get(1).isUnselectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(1).getUnselectedImagePath()).into(this.themePage);
        } else {
            Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(1).getUnselectedResId()).into(this.themePage);
        }
        if (!this.tabItems.get(3).isUnselectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(3).getUnselectedImagePath()).into(this.watchPage);
        } else {
            Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(3).getUnselectedResId()).into(this.watchPage);
        }
        if (!this.tabItems.get(2).isUnselectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(2).getUnselectedImagePath()).into(this.gamePage);
        } else {
            Glide.with(HitFitApplication.getInstance()).load(this.tabItems.get(2).getUnselectedResId()).into(this.gamePage);
        }
    }

    /**
     * bottomConfig must be non-null because getList is called on it directly. For each config
     * entry i, funcIds[i] takes that entry's function id. For the first four entries, a non-blank
     * icon name replaces the slot's image with the file at localPath/name.
     */
    public final void applyConfig(BottomConfig bottomConfig) {
        List<FuncConfigEntity> list = bottomConfig.getList();
        // A null background or a blank colour string keeps the current backgroundColor, which
        // starts black.
        if (!(bottomConfig.getBackground() == null || FormatUtils.isBlank(bottomConfig.getBackground().getColor()))) {
            this.backgroundColor = Color.parseColor(bottomConfig.getBackground().getColor());
        }
        this.mainBottomLayout.setBackgroundColor(this.backgroundColor);
        initTabItems();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                this.funcIds[i] = list.get(i).getFuncId();
                String selectedImage = "";
                String unselectedImage = "";
                if (!(list.get(i) == null || list.get(i).getIcon() == null || list.get(i).getIcon().size() <= 0)) {
                    // Both states take the first icon's image, so a skinned slot shows the same
                    // picture selected and unselected. Only the tinted background from selectTab
                    // marks the selection.
                    unselectedImage = ((IconConfig) list.get(i).getIcon().get(0)).getImage();
                    selectedImage = ((IconConfig) list.get(i).getIcon().get(0)).getImage();
                }
                if (i < 4) {
                    if (!FormatUtils.isBlank(selectedImage)) {
                        // Removing and re-inserting at i keeps the item at the same index, so the
                        // other slots keep their positions.
                        BottomItem item = tabItems.remove(i);
                        // For example, a localPath of /skin with the image home.png gives
                        // /skin/home.png.
                        item.setSelectedImagePath(bottomConfig.getLocalPath() + "/" + selectedImage);
                        item.setSelectedResId(0);
                        tabItems.add(i, item);
                    }
                    if (!FormatUtils.isBlank(unselectedImage)) {
                        BottomItem item = tabItems.remove(i);
                        item.setUnselectedImagePath(bottomConfig.getLocalPath() + "/" + unselectedImage);
                        item.setUnselectedResId(0);
                        tabItems.add(i, item);
                    }
                }
            }
        }
        // Visibility depends on the function ids just written, so it must run after the loop.
        setUI();
    }

    // Hides tabs whose function is unavailable (game skin unsupported, or only one style).
    public final void setUI() {
        // Indexed by slot. Every slot starts visible and only the two function checks below can
        // hide it. For example, funcIds {0,1,2,3} with no connected watch hides slot 3, and with a
        // single stored style it also hides slot 2.
        boolean[] visible = new boolean[4];

        LogHelper.logDebug("navlog1", "setUI: " + this.funcIds.toString());
        for (int i = 0; i < 4; i++) {
            visible[i] = true;
            if (this.funcIds[i] == 3 && !isGameSkinEnabled()) {
                visible[i] = false;
            }
            if (this.funcIds[i] == 2 && !hasMultipleStyles()) {
                visible[i] = false;
            }
        }
        applyVisibility(visible);
    }

    /**
     * Only slots 1 and 2 are applied, to the theme and game layouts, where 0 is View.VISIBLE and 8
     * is View.GONE. Slots 0 and 3 keep their laid-out visibility, and the left and right views are
     * always set to gone.
     */
    public final void applyVisibility(boolean[] visible) {
        this.gamePageLayout.setVisibility(visible[2] ? 0 : 8);
        this.themePageLayout.setVisibility(visible[1] ? 0 : 8);
        this.rightView.setVisibility(8);
        this.leftView.setVisibility(8);
    }

    /**
     * Only a click on the data slot repaints straight away. The other slots just record
     * selectedPage, and the shared tail below repaints and opens the page. Clicking the slot that
     * is already selected leaves selectedPage unchanged but still runs the tail.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == R.id.data_page) {
            if (this.selectedPage != 0) {
                this.selectedPage = 0;
                selectTab(0);
            }
        } else if (view.getId() == R.id.theme_page) {
            if (this.selectedPage != 1) {
                this.selectedPage = 1;
            }
        } else if (view.getId() == R.id.game_page) {
            if (this.selectedPage != 2) {
                this.selectedPage = 2;
            }
        } else if (view.getId() == R.id.watch_page && this.selectedPage != 3) {
            this.selectedPage = 3;
        }
        int current = this.selectedPage;
        // With no bound device, a slot whose function id is 3 or 4 opens ScanActivity instead. The
        // method returns before repainting or calling clickPage, yet selectedPage keeps the new
        // slot, so a later refresh highlights it.
        if (!(current == -1 || BleController.getInstance().hasBoundDevice())) {
            int[] ids = this.funcIds;
            int page = this.selectedPage;
            if (ids[page] == 4 || ids[page] == 3) {
                this.activity.startActivity(new Intent(this.activity, ScanActivity.class));
                return;
            }
        }
        selectTab(this.selectedPage);
        int target = this.selectedPage;
        if (target != -1) {
            // The activity's page index is the function id minus one. With the default ids, slot 1
            // (id 1) opens page 0 and slot 0 (id 0) passes -1.
            this.activity.clickPage(this.funcIds[target] - 1);
        }
    }

    /**
     * True only when a watch is connected and the device reports the game-skin feature. Otherwise
     * setUI hides any slot with function id 3.
     */
    public boolean isGameSkinEnabled() {
        return BleController.getInstance().isWatchConnected() && FeatureFlags.hasOtherFeature(ModuleOtherType.GAME_SKIN.value());
    }
}

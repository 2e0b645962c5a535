/*
 * Drives a four-tab bottom navigation bar whose icons, indicator tint and background come from a
 * BottomConfig skin. The constructor binds the views and calls refresh, which applies the config
 * to the tab icon list and the funId table, redraws the selection, and recomputes which tabs are
 * shown. A click records the tapped position in selectedIndex, may open ScanActivity instead when
 * no device is bound, and otherwise redraws the icons and asks the hosting activity to open the
 * page for that position's function id. Tab visibility depends on the watch connection, a
 * game-skin feature flag and the stored style list, so it is recomputed on every bind.
 */
package app.bottombar;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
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
import com.dorlebex.hitfitpro.skin.layout.IconConfig;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.device.battery.FeatureFlags;
import app.prefs.PrefsHelper;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BottomNavHolder3 extends BottomTabBase implements View.OnClickListener {
    public ConstraintLayout layoutMainBottom;
    public View viewBottomWatch;
    public View viewBottomGame;
    public View viewBottomData;
    public View viewBottomTheme;
    public ImageView dataPage;
    public ImageView themePage;
    public ImageView gamePage;
    public ImageView imageViewWatchPage;
    // 背景的view
    public View bgView;
    /**
     * These two views are shown only when positions 1 and 2 are both hidden (see setUIViewGone).
     */
    public View leftView;
    public View rightView;
    /**
     * Function id for each of the four positions; applyConfig overwrites it from the config
     * entries, and both tab visibility and the page passed to clickPage are decided by these ids
     * rather than by position.
     */
    public int funId[] = {0, 1, 2, 3};
    /**
     * The -1 value means no tab has been tapped yet; updateSelection then shows the first tab as
     * selected.
     */
    public int selectedIndex = -1;
    // 保存底部4个item的图标
    public List<BottomItem> listDatas = new ArrayList<>();
    public LinearLayout layout_theme_page;
    public LinearLayout layout_game_page;
    public LinearLayout layout_watch_page;
    public BaseActivity mainThemePage;
    public BottomConfig config;
    /**
     * Light default background, replaced by the config background color when one is given.
     */
    public int bgColor = Color.parseColor("#FAFAFA");

    /**
     * The config must be non-null here because refresh, called at the end, reads config.getList()
     * through applyConfig.
     */
    public BottomNavHolder3(View view, BaseActivity bottomCallback, BottomConfig config) {
        super(view);
        this.mainThemePage = bottomCallback;
        this.config = config;
        this.dataPage = (ImageView) view.findViewById(R.id.data_page);
        this.viewBottomWatch = view.findViewById(R.id.view_bottom_watch);
        this.viewBottomGame = view.findViewById(R.id.view_bottom_game);
        this.viewBottomData = view.findViewById(R.id.view_bottom_data);
        this.viewBottomTheme = view.findViewById(R.id.view_bottom_theme);
        this.themePage = (ImageView) view.findViewById(R.id.theme_page);
        this.gamePage = (ImageView) view.findViewById(R.id.game_page);
        this.imageViewWatchPage = (ImageView) view.findViewById(R
                .id.watch_page);
        this.layout_theme_page = (LinearLayout) view.findViewById(R.id.layout_theme_page);
        this.layout_game_page = (LinearLayout) view.findViewById(R.id.layout_game_page);
        this.layout_watch_page = (LinearLayout) view.findViewById(R.id.layout_watch_page);
        this.layoutMainBottom = (ConstraintLayout) view.findViewById(R.id.layout_main_bottom);
        this.bgView = view.findViewById(R.id.view_bg);
        this.leftView = view.findViewById(com.facebook.R.id.left);
        this.rightView = view.findViewById(com.facebook.R.id.right);
        this.layoutMainBottom.setOnClickListener(this);
        this.dataPage.setOnClickListener(this);
        this.themePage.setOnClickListener(this);
        this.gamePage.setOnClickListener(this);
        this.imageViewWatchPage.setOnClickListener(this);
        refresh();
    }


    @Override
    public void onBind() {
        super.onBind();
        // Visibility is recomputed on each bind because it depends on the watch connection and
        // stored styles, which can change between binds.
        updateTabVisibility();
    }

    @Override
    public void refresh() {
        // Must run before updateSelection, which reads listDatas entries 0 to 3 that applyConfig
        // fills.
        applyConfig(config);
        // Each indicator gets a corner drawable built with a 2dp radius argument and the tint from
        // the first config entry.
        viewBottomData.setBackground(DrawableUtils.createCornerDrawable(0, DensityUtils.dp2px(mainThemePage, 2.0F), 0, 0, tintColorOf(config)));
        viewBottomGame.setBackground(DrawableUtils.createCornerDrawable(0, DensityUtils.dp2px(mainThemePage, 2.0F), 0, 0, tintColorOf(config)));
        viewBottomTheme.setBackground(DrawableUtils.createCornerDrawable(0, DensityUtils.dp2px(mainThemePage, 2.0F), 0, 0, tintColorOf(config)));
        viewBottomWatch.setBackground(DrawableUtils.createCornerDrawable(0, DensityUtils.dp2px(mainThemePage, 2.0F), 0, 0, tintColorOf(config)));
        updateSelection(selectedIndex);
        this.layoutMainBottom.setBackgroundColor(bgColor);
        updateTabVisibility();
    }

    /**
     * Appends one item per tab using the same drawable for the selected and unselected states;
     * each call adds four more items, and applyConfig replaces only indices 0 to 3.
     */
    public final void initTabs() {
        listDatas.add(new BottomItem(R.drawable.home, R.drawable.home));
        listDatas.add(new BottomItem(R.drawable.theme, R.drawable.theme));
        listDatas.add(new BottomItem(R.drawable.game, R.drawable.game));
        listDatas.add(new BottomItem(R.drawable.watchface, R.drawable.watchface));
    }


    /**
     * Created lazily on the first updateSelection call.
     */
    public GlideImageLoader glideImageLoader;

    public void updateSelection(int position) {
        if (glideImageLoader == null) {
            glideImageLoader = new GlideImageLoader();
        }
        // All indicators are hidden first so that at most one is visible after the branch below.
        this.viewBottomData.setVisibility(View.INVISIBLE);
        this.viewBottomGame.setVisibility(View.INVISIBLE);
        this.viewBottomTheme.setVisibility(View.INVISIBLE);
        this.viewBottomWatch.setVisibility(View.INVISIBLE);
        // Each icon whose view reports selected is switched back to its unselected image, from a
        // resource or from a bitmap cached under the key "N_un".
        if (this.dataPage.isSelected()) {
            if (listDatas.get(0).isUnselectedResource()) {
                dataPage.setImageDrawable(mainThemePage.getDrawable(
                        listDatas.get(0).getUnselectedResId()));
            } else {
                this.dataPage.setImageBitmap(getCachedBitmap("0_un", listDatas.get(0).getUnselectedImagePath()));
            }
        }
        if (this.themePage.isSelected()) {
            if (listDatas.get(1).isUnselectedResource()) {
                themePage.setImageDrawable(mainThemePage.getDrawable(
                        listDatas.get(1).getUnselectedResId()));
            } else {
                this.themePage.setImageBitmap(getCachedBitmap("1_un", listDatas.get(1).getUnselectedImagePath()));
            }
        }
        if (this.gamePage.isSelected()) {
            if (listDatas.get(2).isUnselectedResource()) {
                gamePage.setImageDrawable(mainThemePage.getDrawable(
                        listDatas.get(2).getUnselectedResId()));
            } else {
                this.gamePage.setImageBitmap(getCachedBitmap("2_un", listDatas.get(2).getUnselectedImagePath()));
            }
        }
        if (this.imageViewWatchPage.isSelected()) {
            if (listDatas.get(3).isUnselectedResource()) {
                imageViewWatchPage.setImageDrawable(mainThemePage.getDrawable(
                        listDatas.get(3).getUnselectedResId()));
            } else {
                this.imageViewWatchPage.setImageBitmap(getCachedBitmap("3_un", listDatas.get(3).getUnselectedImagePath()));
            }
        }
        // Positions 0 to 3 show that tab's indicator and selected image, cached under the plain
        // key "0" to "3"; other values change nothing further.
        if (position != -1) {
            switch (position) {
                case 0:
                    this.viewBottomData.setVisibility(View.VISIBLE);
                    this.dataPage.setSelected(true);
                    if (listDatas.get(0).isSelectedResource()) {
                        dataPage.setImageDrawable(mainThemePage.getDrawable
                                (listDatas.get(0).getSelectedResId()));
                    } else {
                        this.dataPage.setImageBitmap(getCachedBitmap("0", listDatas.get(0).getSelectedImagePath())
                        );
                    }
                    break;
                case 1:
                    this.viewBottomTheme.setVisibility(View.VISIBLE);
                    this.themePage.setSelected(true);
                    if (listDatas.get(1).isSelectedResource()) {
                        themePage.setImageDrawable(mainThemePage.getDrawable
                                (listDatas.get(1).getSelectedResId()));
                    } else {
                        this.themePage.setImageBitmap(getCachedBitmap("1", listDatas.get(1).getSelectedImagePath())
                        );
                    }
                    break;
                case 2:
                    this.viewBottomGame.setVisibility(View.VISIBLE);
                    this.gamePage.setSelected(true);
                    if (listDatas.get(2).isSelectedResource()) {
                        gamePage.setImageDrawable(mainThemePage.getDrawable
                                (listDatas.get(2).getSelectedResId()));
                    } else {
                        this.gamePage.setImageBitmap(getCachedBitmap("2", listDatas.get(2).getSelectedImagePath())
                        );
                    }
                    break;
                case 3:
                    this.viewBottomWatch.setVisibility(View.VISIBLE);
                    this.imageViewWatchPage.setSelected(true);
                    if (listDatas.get(3).isSelectedResource()) {
                        imageViewWatchPage.setImageDrawable(mainThemePage.getDrawable
                                (listDatas.get(3).getSelectedResId()));
                    } else {
                        this.imageViewWatchPage.setImageBitmap(getCachedBitmap("3", listDatas.get(3).getSelectedImagePath()));
                    }
                // Case 3 falls through into this empty default, so it ends the same as a break.
                default:
            }
        } else {
            // With nothing tapped yet, the first tab is shown selected and the other three are set
            // to their unselected images.
            this.viewBottomData.setVisibility(View.VISIBLE);
            this.dataPage.setSelected(true);
            if (listDatas.get(0).isSelectedResource()) {
                dataPage.setImageDrawable(mainThemePage.getDrawable
                        (listDatas.get(0).getSelectedResId()));
            } else {
                this.dataPage.setImageBitmap(getCachedBitmap("0", listDatas.get(0).getSelectedImagePath())
                );
            }
            if (listDatas.get(1).isUnselectedResource()) {
                themePage.setImageDrawable(mainThemePage.getDrawable(
                        listDatas.get(1).getUnselectedResId()));
            } else {
                this.themePage.setImageBitmap(getCachedBitmap("1_un", listDatas.get(1).getUnselectedImagePath()));
            }
            if (listDatas.get(2).isUnselectedResource()) {
                gamePage.setImageDrawable(mainThemePage.getDrawable(
                        listDatas.get(2).getUnselectedResId()));
            } else {
                this.gamePage.setImageBitmap(getCachedBitmap("2_un", listDatas.get(2).getUnselectedImagePath()));
            }
            if (listDatas.get(3).isUnselectedResource()) {
                imageViewWatchPage.setImageDrawable(mainThemePage.getDrawable(
                        listDatas.get(3).getUnselectedResId()));
            } else {
                this.imageViewWatchPage.setImageBitmap(getCachedBitmap("3_un", listDatas.get(3).getUnselectedImagePath()));
            }
        }

    }


    /**
     * The tint comes from the first config entry, so config.getList() must hold at least one
     * entry; a blank tint or a null config gives the default teal, and an unparseable string makes
     * Color.parseColor throw.
     */
    public final int tintColorOf(BottomConfig config) {
        if (config != null) {
            String color = ((FuncConfigEntity) config.getList().get(0)).getTintColor();
            if (!FormatUtils.isBlank(color)) {
                return Color.parseColor(color);
            }
        }
        return Color.parseColor("#61EAD1");
    }

    public final void applyConfig(BottomConfig config) {
        // Icons from the config override the defaults that initTabs supplies.
        List<FuncConfigEntity> list = config.getList();
        initTabs();
        // The bar background changes only when the config has a non-blank background color.
        if (!(config.getBackground() == null || FormatUtils.isBlank(config.getBackground().getColor()))) {
            bgColor = Color.parseColor(config.getBackground().getColor());
            this.layoutMainBottom.setBackgroundColor(bgColor);
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // funId has four slots, so the entry at index i sets the function id of tab
                // position i.
                this.funId[i] = ((FuncConfigEntity) list.get(i)).getFuncId();
                String selectIconUrl = "";
                String normalIconUrl;
                // Index 1 of an entry's icon list is the unselected image; with fewer than two
                // icons the default drawable is kept.
                if (list.get(i) == null || ((FuncConfigEntity) list.get(i)).getIcon() == null || ((FuncConfigEntity) list
                        .get(i)).getIcon().size() <= 1) {
                    normalIconUrl = "";
                } else {
                    normalIconUrl = ((IconConfig) ((FuncConfigEntity) list.get(i)).getIcon().get(1)).getImage();
                }

                // Index 0 of the icon list is the selected image, used whenever the list is
                // non-empty.
                if (list.get(i) != null && ((FuncConfigEntity) list.get(i)).getIcon() != null && ((FuncConfigEntity)
                        list.get(i)).getIcon().size() > 0) {
                    selectIconUrl = ((IconConfig) ((FuncConfigEntity) list.get(i)).getIcon().get(0)).getImage();
                }
                // Only the first four entries have a tab to style.
                if (i < 4) {
                    if (!FormatUtils.isBlank(normalIconUrl)) {
                        // Removing and re-adding at the same index keeps the item at position i;
                        // with local path "/skin" and image "a.png" the path becomes "/skin/a.png"
                        // and the resource id is cleared to 0.
                        BottomItem bean = listDatas.remove(i);
                        bean.setUnselectedImagePath(config.getLocalPath() + "/" + normalIconUrl);
                        bean.setUnselectedResId(0);
                        this.listDatas.add(i, bean);
                    }
                    if (!FormatUtils.isBlank(selectIconUrl)) {
                        BottomItem bean = listDatas.remove(i);
                        bean.setSelectedImagePath(config.getLocalPath() + "/" + selectIconUrl);
                        bean.setSelectedResId(0);
                        this.listDatas.add(i, bean);
                    }
                }
            }
        }
    }

    /**
     * Visibility is decided per position from its function id: id 3 needs game-skin support and id
     * 2 needs more than one stored style; with the default ids {0,1,2,3}, position 2 is hidden
     * when only one style is stored.
     */
    public final void updateTabVisibility() {
        boolean[] visible = new boolean[4];
        for (int i = 0; i < 4; i++) {
            visible[i] = true;
            // 游戏页需要手表支持游戏皮肤
            if (funId[i] == 3 && !isGameSkinEnabled()) {
                visible[i] = false;
            }
            // 主题页需要有多个样式
            if (funId[i] == 2 && !hasMultipleStyles()) {
                visible[i] = false;
            }
        }
        setUIViewGone(visible);
    }

    /**
     * True only when the stored "style_list" object is a list with two or more elements.
     */
    public boolean hasMultipleStyles() {
        List styles = (List) PrefsHelper.getObject(HitFitApplication.getInstance(),
                "style_list");
        return (styles != null) && styles.size() > 1;
    }

    /**
     * Needs both a connected watch and the game-skin feature bit reported by the device.
     */
    public boolean isGameSkinEnabled() {
        return BleController.getInstance().isWatchConnected() && FeatureFlags.hasOtherFeature(ModuleOtherType.GAME_SKIN.value());
    }

    /**
     * Only positions 1 and 2 are mapped to layouts here; the first and last tabs are always left
     * visible.
     */
    public final void setUIViewGone(boolean[] visible) {
        this.layout_game_page.setVisibility(visible[2] ? View.VISIBLE : View.GONE);
        this.layout_theme_page.setVisibility(visible[1] ? View.VISIBLE : View.GONE);
        // When both middle tabs are gone, the spacers are shown; with the four-slot funId the
        // length test always passes.
        if (!visible[2] && !visible[1] && funId.length < 5) {
            this.rightView.setVisibility(View.VISIBLE);
            this.leftView.setVisibility(View.VISIBLE);
        } else {
            this.rightView.setVisibility(View.GONE);
            this.leftView.setVisibility(View.GONE);
        }

        // Any exception from reading or parsing the background color is caught, so the visibility
        // changes above still take effect.
        try {
            Log.d("TAG", "setUIViewGone: 1 ");
            if (!(this.config.getBackground() == null || FormatUtils.isBlank(this.config.getBackground().getColor()))) {
                Log.d("TAG", "setUIViewGone: 2" + config.getBackground().getColor());
                this.bgView.setBackgroundColor(Color.parseColor(this.config.getBackground().getColor()));
            }
        } catch (Exception e) {
        }
    }


    /**
     * Clicks on layoutMainBottom match no tab id, so selectedIndex stays as it was and the rest of
     * the method runs with that value.
     */
    @Override
    public void onClick(View view) {
        // Only the first tab redraws here at once; every tab is redrawn again further down.
        if (view.getId() == R.id.data_page) {
            if (this.selectedIndex != 0) {
                this.selectedIndex = 0;
                updateSelection(0);
            }
        } else if (view.getId() == R.id.theme_page) {
            if (this.selectedIndex != 1) {
                this.selectedIndex = 1;
            }
        } else if (view.getId() == R.id.game_page) {
            if (this.selectedIndex != 2) {
                this.selectedIndex = 2;
            }
        } else if (view.getId() == R.id.watch_page) {
            if (this.selectedIndex != 3) {
                this.selectedIndex = 3;
            }
        }
        // Function ids 3 and 4 need a bound device; without one the scan screen opens and the
        // method returns, leaving selectedIndex updated but the icons unchanged.
        if (this.selectedIndex != -1 && (funId[selectedIndex] == 4 || funId[selectedIndex] == 3)) {
            if (!BleController.getInstance().hasBoundDevice()) {
                Intent intent = new Intent(this.mainThemePage, ScanActivity.class);
                this.mainThemePage.startActivity(intent);
                return;
            }
        }
        updateSelection(selectedIndex);
        if (this.selectedIndex != -1) {
            // The activity receives the function id minus one, so an entry with id 1 opens page 0,
            // and with the default ids tapping position 0 passes -1.
            this.mainThemePage.clickPage(funId[selectedIndex] - 1);
        }

    }
}

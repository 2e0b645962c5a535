/*
 * Runs a five-slot bottom navigation bar inside a view holder: it builds each slot's icon from
 * built-in drawables, swaps in skin images from a BottomConfig, and highlights the chosen slot.
 * The constructor wires click listeners and calls refresh. refresh runs applyConfig (background
 * colour, icons, function ids, visibility) and then selectPage with selectedPage, which starts at
 * -1 for the initial state. Slot index i maps to the data, theme, game, watch and device views in
 * that order, and pageIcons, funcIds and selectedPage are all indexed by that slot. Clicks update
 * selectedPage, may open the scan screen when BLE is not connected, then repaint and pass funcIds
 * of the slot minus one to the activity's clickPage.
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
import app.util2.GlideImageLoader;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on its own views, so all tab and bar clicks go through onClick below.
 */
public class BottomBarHolder4 extends BottomTabBase implements View.OnClickListener {


    /**
     * Supplies resources and dp-to-px conversion, starts ScanActivity and receives clickPage
     * calls.
     */
    public BaseActivity activity;
    /**
     * Must be non-null when refresh runs, because applyConfig calls getList on it without a check.
     */
    public BottomConfig config;

    /**
     * Each ImageView's selected flag records which slot is highlighted, and selectPage reads it to
     * clear the old highlight.
     */
    public ImageView dataPage;
    public ImageView themePage;
    public ImageView watchPage;
    public ImageView devicePage;
    public ImageView gamePage;


    /**
     * Only themeLayout and gameLayout are shown or hidden by applyVisibility; watchLayout and
     * deviceLayout are looked up but not changed here.
     */
    public LinearLayout themeLayout;
    public LinearLayout watchLayout;
    public LinearLayout gameLayout;
    public LinearLayout deviceLayout;
    public ConstraintLayout bottomLayout;

    /**
     * Both are set to GONE every time applyVisibility runs.
     */
    public View leftView, rightView;


    /**
     * Slot index 0 to 4 of the current tab, or -1 before any tab is chosen, which selects the
     * initial branch in selectPage.
     */
    public int selectedPage = -1;
    /**
     * Function id for each slot; these defaults stay until applyConfig overwrites entries from the
     * config list, and onClick sends the chosen entry minus one to clickPage.
     */
    public int[] funcIds = {0, 1, 2, 3, 7};
    /**
     * Icon sources per slot; selectPage reads indices 0 to 4 only, so the list must hold at least
     * five items before it runs.
     */
    public List<BottomItem> pageIcons = new ArrayList<>();
    /**
     * Created lazily on the first selectPage call.
     */
    public GlideImageLoader helper;

    /**
     * Starts as opaque black and is kept unless the config supplies a non-blank background colour.
     */
    public int backgroundColor = Color.parseColor("#000000");


    /**
     * Looks up every view before refresh runs, because applyConfig and selectPage dereference them
     * directly.
     */
    public BottomBarHolder4(View itemView, BaseActivity activity, BottomConfig config) {
        super(itemView);
        this.activity = activity;
        this.config = config;
        dataPage = itemView.findViewById(R.id.data_page);
        themePage = itemView.findViewById(R.id.theme_page);
        gamePage = itemView.findViewById(R.id.game_page);
        watchPage = itemView.findViewById(R.id.watch_page);
        devicePage = itemView.findViewById(R.id.device_page);
        themeLayout = itemView.findViewById(R.id.layout_theme_page);
        gameLayout = itemView.findViewById(R.id.layout_game_page);
        watchLayout = itemView.findViewById(R.id.layout_watch_page);
        deviceLayout = itemView.findViewById(R.id.layout_device_page);
        bottomLayout = itemView.findViewById(R.id.layout_main_bottom);
        leftView = itemView.findViewById(com.facebook.R.id.left);
        rightView = itemView.findViewById(com.facebook.R.id.right);
        // The bar's own id matches no branch in onClick, so tapping it re-runs selectPage with the
        // current selection and, if one is set, repeats the clickPage call.
        bottomLayout.setOnClickListener(this);
        dataPage.setOnClickListener(this);
        themePage.setOnClickListener(this);
        gamePage.setOnClickListener(this);
        watchPage.setOnClickListener(this);
        devicePage.setOnClickListener(this);


        // Paints the initial state: with selectedPage at -1, the data slot is highlighted and the
        // others get their unselected icons.
        refresh();
    }

    @Override
    public void onBind() {
        super.onBind();
        // Visibility depends on watch connection and stored preferences, so it is recomputed on
        // every bind rather than only when the config is applied.
        computeVisibility();


    }

    @Override
    public void refresh() {


        // Must come first: it fills pageIcons and funcIds, and selectPage calls pageIcons.get up
        // to index 4, which throws on a list with fewer items.
        applyConfig(config);
        selectPage(selectedPage);


    }


    /**
     * 加载默认的系统图标
     */
    public final void loadDefaultIcons() {

        // Appends in slot order (data, theme, game, watch, device) with the same drawable for both
        // states, without clearing the list; applyConfig replaces items in place, so indices 0 to
        // 4 stay the ones in use.
        pageIcons.add(new BottomItem(R.drawable.home, R.drawable.home));


        pageIcons.add(new BottomItem(R.drawable.theme, R.drawable.theme));

        pageIcons.add(new BottomItem(R.drawable.game, R.drawable.game));

        pageIcons.add(new BottomItem(R.drawable.watchface, R.drawable.watchface));
        // The watch and device slots share the same default drawable.
        pageIcons.add(new BottomItem(R.drawable.watchface, R.drawable.watchface));


    }

    /**
     * Takes the tint from the first config entry only; a null config, null or empty list, or blank
     * tint falls back to the fixed colour below.
     */
    public final int resolveTintColor(BottomConfig config) {
        if (config != null && config.getList() != null && config.getList().size() > 0) {
            String tint = config.getList().get(0).getTintColor();
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
            // malformed tint in the config stops the repaint.
            if (!StringUtils.isBlank(tint)) return Color.parseColor(tint);
        }
        // Fallback given in #AARRGGBB form.
        return Color.parseColor("#66CECECE");
    }

    /**
     * Returns true only when the stored "style_list" object is a list with two or more items; a
     * missing value or a single item gives false.
     */
    public boolean hasMultipleStyles() {
        // The cast assumes the stored object is a List; any other stored type would throw
        // ClassCastException here.
        List<?> list = (List<?>) PrefsHelper.getObject(HitFitApplication.getInstance(), "style_list");
        if (list != null && list.size() > 1) return true;
        return false;
    }

    /**
     * Repaints every slot for the given index. Slots 0 to 4 get the selected icon and the tinted
     * background on the chosen view and unselected icons on views that were selected; -1 is the
     * first-paint case; any other value only clears backgrounds.
     */
    public void selectPage(int which) {

        if (helper == null) {
            helper = new GlideImageLoader();
        }
        // Runs before the switch so the previously highlighted view loses its tinted background;
        // for example, moving from slot 1 to slot 3 clears themePage here, then case 3 deselects
        // it and loads its unselected icon.
        if (dataPage.isSelected())
            dataPage.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        if (themePage.isSelected())
            themePage.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        if (watchPage.isSelected())
            watchPage.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        if (gamePage.isSelected())
            gamePage.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        if (devicePage.isSelected())
            devicePage.setBackgroundColor(activity.getResources().getColor(R.color.translate));

        switch (which) {
            // Initial paint: marks only dataPage selected and loads unselected icons into the
            // other four without touching their selected flags, since none has been selected yet.
            case -1://第一次初始化的使用
                dataPage.setSelected(true);
                if (pageIcons.get(0).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(0).getSelectedResId()).into(dataPage);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(0).getSelectedImagePath()).into(dataPage);
                }
                // The highlight is a drawable from DrawableUtils.createBackground built with 29 dp
                // in pixels and the resolved tint; each case builds the same highlight for its own
                // view.
                dataPage.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(activity, 29.0F), 0, 0, resolveTintColor(config)));

                // Index 1 feeds themePage, index 3 watchPage, index 2 gamePage and index 4
                // devicePage, matching the slot order used by onClick.
                if (pageIcons.get(1).isUnselectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(1).getUnselectedResId()).into(themePage);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(1).getUnselectedImagePath()).into(themePage);
                }

                if (pageIcons.get(3).isUnselectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(3).getUnselectedResId()).into(watchPage);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(3).getUnselectedImagePath()).into(watchPage);
                }

                if (pageIcons.get(2).isUnselectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(2).getUnselectedResId()).into(gamePage);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(2).getUnselectedImagePath()).into(gamePage);
                }

                if (pageIcons.get(4).isUnselectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(4).getUnselectedResId()).into(devicePage);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(4).getUnselectedImagePath()).into(devicePage);
                }
                break;
            // Selects the data slot, then checks each other view's selected flag so only the view
            // that was highlighted reloads its unselected icon.
            case 0:
                dataPage.setSelected(true);
                if (pageIcons.get(0).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(0).getSelectedResId()).into(dataPage);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(0).getSelectedImagePath()).into(dataPage);
                }
                dataPage.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(activity, 29.0F), 0, 0, resolveTintColor(config)));

                if (themePage.isSelected()) {
                    themePage.setSelected(false);
                    if (pageIcons.get(1).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(1).getUnselectedResId()).into(themePage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(1).getUnselectedImagePath()).into(themePage);
                    }
                }
                if (watchPage.isSelected()) {
                    watchPage.setSelected(false);
                    if (pageIcons.get(3).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(3).getUnselectedResId()).into(watchPage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(3).getUnselectedImagePath()).into(watchPage);
                    }
                }
                if (gamePage.isSelected()) {
                    gamePage.setSelected(false);
                    if (pageIcons.get(2).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(2).getUnselectedResId()).into(gamePage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(2).getUnselectedImagePath()).into(gamePage);
                    }
                }
                if (devicePage.isSelected()) {
                    devicePage.setSelected(false);
                    if (pageIcons.get(4).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(4).getUnselectedResId()).into(devicePage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(4).getUnselectedImagePath()).into(devicePage);
                    }
                }

                break;
            // Same pattern for the theme slot: select and load the selected icon and highlight,
            // then demote whichever other view was selected.
            case 1:
                themePage.setSelected(true);
                if (pageIcons.get(1).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(1).getSelectedResId()).into(themePage);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(1).getSelectedImagePath()).into(themePage);
                }
                themePage.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(activity, 29.0F), 0, 0, resolveTintColor(config)));

                if (dataPage.isSelected()) {
                    dataPage.setSelected(false);
                    if (pageIcons.get(0).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(0).getUnselectedResId()).into(dataPage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(0).getUnselectedImagePath()).into(dataPage);
                    }
                }
                if (watchPage.isSelected()) {
                    watchPage.setSelected(false);
                    if (pageIcons.get(3).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(3).getUnselectedResId()).into(watchPage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(3).getUnselectedImagePath()).into(watchPage);
                    }
                }
                if (gamePage.isSelected()) {
                    gamePage.setSelected(false);
                    if (pageIcons.get(2).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(2).getUnselectedResId()).into(gamePage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(2).getUnselectedImagePath()).into(gamePage);
                    }
                }
                if (devicePage.isSelected()) {
                    devicePage.setSelected(false);
                    if (pageIcons.get(4).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(4).getUnselectedResId()).into(devicePage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(4).getUnselectedImagePath()).into(devicePage);
                    }
                }
                break;
            // Game slot; here the highlight is set before the icon load, which has no effect on
            // the result because each affects a separate property of the view.
            case 2:
                gamePage.setSelected(true);
                gamePage.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(activity, 29.0F), 0, 0, resolveTintColor(config)));
                if (pageIcons.get(2).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(2).getSelectedResId()).into(gamePage);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(2).getSelectedImagePath()).into(gamePage);
                }
                if (dataPage.isSelected()) {
                    dataPage.setSelected(false);
                    if (pageIcons.get(0).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(0).getUnselectedResId()).into(dataPage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(0).getUnselectedImagePath()).into(dataPage);
                    }
                }
                if (watchPage.isSelected()) {
                    watchPage.setSelected(false);
                    if (pageIcons.get(3).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(3).getUnselectedResId()).into(watchPage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(3).getUnselectedImagePath()).into(watchPage);
                    }
                }
                if (themePage.isSelected()) {
                    themePage.setSelected(false);
                    if (pageIcons.get(1).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(1).getUnselectedResId()).into(themePage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(1).getUnselectedImagePath()).into(themePage);
                    }
                }
                if (devicePage.isSelected()) {
                    devicePage.setSelected(false);
                    if (pageIcons.get(4).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(4).getUnselectedResId()).into(devicePage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(4).getUnselectedImagePath()).into(devicePage);
                    }
                }
                break;
            // Watch slot, reading pageIcons index 3.
            case 3:
                watchPage.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(activity, 29.0F), 0, 0, resolveTintColor(config)));
                watchPage.setSelected(true);
                if (pageIcons.get(3).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(3).getSelectedResId()).into(watchPage);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(3).getSelectedImagePath()).into(watchPage);
                }
                if (dataPage.isSelected()) {
                    dataPage.setSelected(false);
                    if (pageIcons.get(0).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(0).getUnselectedResId()).into(dataPage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(0).getUnselectedImagePath()).into(dataPage);
                    }
                }
                if (gamePage.isSelected()) {
                    gamePage.setSelected(false);
                    if (pageIcons.get(2).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(2).getUnselectedResId()).into(gamePage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(2).getUnselectedImagePath()).into(gamePage);
                    }
                }
                if (themePage.isSelected()) {
                    themePage.setSelected(false);
                    if (pageIcons.get(1).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(1).getUnselectedResId()).into(themePage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(1).getUnselectedImagePath()).into(themePage);
                    }
                }
                if (devicePage.isSelected()) {
                    devicePage.setSelected(false);
                    if (pageIcons.get(4).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(4).getUnselectedResId()).into(devicePage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(4).getUnselectedImagePath()).into(devicePage);
                    }
                }
                break;
            // Device slot, reading pageIcons index 4.
            case 4:
                devicePage.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(activity, 29.0F), 0, 0, resolveTintColor(config)));
                devicePage.setSelected(true);
                if (pageIcons.get(4).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(4).getSelectedResId()).into(devicePage);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(4).getSelectedImagePath()).into(devicePage);
                }
                if (watchPage.isSelected()) {
                    watchPage.setSelected(false);
                    if (pageIcons.get(3).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(3).getUnselectedResId()).into(watchPage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(3).getUnselectedImagePath()).into(watchPage);
                    }
                }
                if (dataPage.isSelected()) {
                    dataPage.setSelected(false);
                    if (pageIcons.get(0).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(0).getUnselectedResId()).into(dataPage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(0).getUnselectedImagePath()).into(dataPage);
                    }
                }
                if (gamePage.isSelected()) {
                    gamePage.setSelected(false);
                    if (pageIcons.get(2).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(2).getUnselectedResId()).into(gamePage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(2).getUnselectedImagePath()).into(gamePage);
                    }
                }
                if (themePage.isSelected()) {
                    themePage.setSelected(false);
                    if (pageIcons.get(1).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(1).getUnselectedResId()).into(themePage);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(pageIcons.get(1).getUnselectedImagePath()).into(themePage);
                    }
                }
                break;
        }

    }


    /**
     * 这是刷新图标
     */
    public final void applyConfig(BottomConfig config) {
        // A null list skips all per-slot overrides, leaving default icons and funcIds in place,
        // but visibility is still recomputed.
        List<FuncConfigEntity> datas = config.getList();
        if (config.getBackground() != null && !StringUtils.isBlank(config.getBackground().getColor())) {
            // Color.parseColor throws on an unparseable string, which would stop before the
            // background and icons are applied.
            backgroundColor = Color.parseColor(config.getBackground().getColor());
        }
        // Applied even when the config has no colour, so the bar shows the previous or default
        // black value.
        bottomLayout.setBackgroundColor(backgroundColor);
        // Default icons are added before the overrides below, which replace entries by index.
        loadDefaultIcons();

        if (datas != null) {
            for (int a = 0; a < datas.size(); a++) {
                // Entry a's function id goes into slot a.
                funcIds[a] = datas.get(a).getFuncId();
                // Icon list item 0 is the unselected image and item 1 the selected one; a missing
                // item yields an empty string, which the blank checks below skip.
                String unselectImage = datas.get(a) != null && datas.get(a).getIcon() != null && datas.get(a).getIcon().size() > 0 ? datas.get(a).getIcon().get(0).getImage() : "";
                String selectImage = datas.get(a) != null && datas.get(a).getIcon() != null && datas.get(a).getIcon().size() > 1 ? datas.get(a).getIcon().get(1).getImage() : "";
                // Only the first five entries can override icons, matching the five views.
                if (a < 5) {
                    if (!StringUtils.isBlank(selectImage)) {
                        // Removing and re-adding at the same index keeps the item in its slot; for
                        // example, with local path "/skin" and name "a.png", slot a's selected
                        // path becomes "/skin/a.png".
                        BottomItem item = pageIcons.remove(a);
                        item.setSelectedImagePath(config.getLocalPath() + "/" + selectImage);
                        // The resource id is zeroed along with setting the path, and the
                        // unselected state below is handled the same way independently, so a
                        // config can override one state and keep the default for the other.
                        item.setSelectedResId(0);
                        pageIcons.add(a, item);
                    }
                    if (!StringUtils.isBlank(unselectImage)) {
                        BottomItem item = pageIcons.remove(a);
                        item.setUnselectedImagePath(config.getLocalPath() + "/" + unselectImage);
                        item.setUnselectedResId(0);
                        pageIcons.add(a, item);
                    }
                }
            }
        }
        // Recomputed here because funcIds may have changed above.
        computeVisibility();
    }

    /**
     * Starts every slot visible, then hides a slot whose funcId is 3 unless the game skin is
     * enabled, and a slot whose funcId is 2 unless more than one style is stored.
     */
    public final void computeVisibility() {
        boolean[] visible = new boolean[5];
        LogHelper.logDebug("acme1", "setUI: " + funcIds);
        for (int a = 0; a < 5; a++) {
            visible[a] = true;
            // With the default funcIds, slot 3 holds id 3, so its flag follows isGameSkinEnabled.
            if (funcIds[a] == 3) {
                if (!isGameSkinEnabled()) visible[a] = false;
            }

            // With the default funcIds, slot 2 holds id 2; if "style_list" holds only one item,
            // visible[2] becomes false and gameLayout is set to GONE.
            if (funcIds[a] == 2) {
                if (!hasMultipleStyles()) visible[a] = false;
            }
        }
        applyVisibility(visible);
    }







    /**
     * Reads only indices 1 and 2 of the array; the flags for slots 0, 3 and 4 are computed but not
     * applied here.
     */
    public final void applyVisibility(boolean[] vis) {
        // GONE removes the slot from layout rather than just hiding it, so the remaining slots
        // take its space.
        gameLayout.setVisibility(vis[2] ? View.VISIBLE : View.GONE);
        themeLayout.setVisibility(vis[1] ? View.VISIBLE : View.GONE);
        rightView.setVisibility(View.GONE);
        leftView.setVisibility(View.GONE);



    }


    /**
     * Sets selectedPage from the tapped view's id, may divert to the scan screen, then repaints
     * and tells the activity which function was chosen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.data_page) {
            // Only this branch repaints right away; the selectPage call after the connection check
            // repeats it with the same index.
            if (selectedPage != 0) {
                selectedPage = 0;
                selectPage(selectedPage);
            }
        } else if (v.getId() == R.id.theme_page) {
            // These branches only store the new index; painting waits for the connection check
            // below.
            if (selectedPage != 1) {
                selectedPage = 1;
            }
        } else if (v.getId() == R.id.game_page) {
            if (selectedPage != 2) {
                selectedPage = 2;
            }
        } else if (v.getId() == R.id.watch_page) {
            if (selectedPage != 3) {
                selectedPage = 3;
            }
        } else if (v.getId() == R.id.device_page) {
            if (selectedPage != 4) {
                selectedPage = 4;
            }
        }
        // Skipped while nothing has been chosen, because -1 would be an invalid index into
        // funcIds.
        if (selectedPage != -1) {
            if (!BleController.getInstance().isBleConnected()) {
                // Function ids 3 and 4 need a BLE connection; for example, with default funcIds,
                // tapping the watch slot (id 3) while disconnected opens ScanActivity and returns
                // before repainting, although selectedPage already holds 3.
                if (funcIds[selectedPage] == 4 || funcIds[selectedPage] == 3) {
                    Intent intent = new Intent(activity, ScanActivity.class);
                    activity.startActivity(intent);
                    return;
                }
            }
        }
        // Runs on every click path that reaches here, including taps on the bar background that
        // leave selectedPage unchanged.
        selectPage(selectedPage);

        if (selectedPage != -1) {
            // Passes the function id minus one; with default funcIds, the device slot (id 7) sends
            // 6 and the data slot (id 0) sends -1.
            activity.clickPage(funcIds[selectedPage] - 1);
        }
    }

    /**
     * True only when the watch is connected and the GAME_SKIN feature flag is reported; either
     * missing hides any slot whose funcId is 3.
     */
    public boolean isGameSkinEnabled() {
        if (BleController.getInstance().isWatchConnected() && FeatureFlags.hasOtherFeature(ModuleOtherType.GAME_SKIN.value()))
            return true;


        return false;
    }
}

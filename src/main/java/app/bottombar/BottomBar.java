/*
 * Drives a five-slot bottom tab bar whose icons each have a selected and an unselected look, drawn
 * from a built-in drawable, a tint colour or an image file named by a BottomConfig. The
 * constructor binds the views and calls refresh, which applies the config and then redraws the
 * current selection through selectPage. Applying the config sets the background, the indicator
 * tint, a function id per slot and the icon sources stored in items. A click stores the slot in
 * selectedIndex, redraws, and passes the slot's function id to the activity, except that ids 3 and
 * 4 open the scan screen while no watch is connected. refreshTabs shows or hides the theme and
 * game layouts from the function ids at those positions.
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
import app.prefs.PrefsHelper;
import app.log.LogHelper;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class BottomBar extends BottomTabBase implements View.OnClickListener {
    public BaseActivity activity;
    public ImageView dataIcon, themeIcon, watchIcon, gameIcon, deviceIcon;
    public View leftView, rightView, gameIndicator, watchIndicator, themeIndicator, dataIndicator, bgBottomView, deviceIndicator;
    public LinearLayout themeLayout, watchLayout, gameLayout, deviceLayout, bgLayout;
    /**
     * Slot drawn as chosen, 0 to 4 in the order data, theme, game, watch, device. The value -1
     * means no tab has been clicked yet; selectPage draws it as the data slot chosen, and onClick
     * opens no page for it.
     */
    public int selectedIndex = -1;
    public ConstraintLayout bottomLayout;
    /**
     * Created lazily on the first selectPage call.
     */
    public GlideImageLoader styleState;

    /**
     * Supplies the list and background read by applyConfig, which runs again on every refresh.
     */
    public BottomConfig config;

    /**
     * Function id for each slot position, overwritten from the config list in applyConfig. onClick
     * and refreshTabs read it by position, so the ids decide behaviour while the views stay fixed.
     * Ids 3 and 4 need a connected watch, ids 2 and 3 can hide a layout, and clickPage receives
     * the id minus one.
     */
    public int[] funcIds = {1, 2, 3, 4,7};
    /**
     * Icon sources, aligned by index with funcIds. initItems fills it, applyConfig patches it in
     * place, and the icon methods read it with fixed indices 0 to 4.
     */
    public List<BottomItem> items = new ArrayList<>();
    /**
     * Bar background, kept unless the config supplies a colour string.
     */
    public int defaultBgColor = Color.parseColor("#FFFFFF");
    /**
     * Colour of the indicator bars under the icons; the first config entry's tint colour replaces
     * it when one is given.
     */
    public int tintColor = Color.parseColor("#FF3E8F");

    public BottomBar(View view, BaseActivity base, BottomConfig config) {
        super(view);
        this.activity = base;
        this.config = config;
        dataIcon = view.findViewById(R.id.data_page);
        themeIcon = view.findViewById(R.id.theme_page);
        gameIcon = view.findViewById(R.id.game_page);
        watchIcon = view.findViewById(R.id.watch_page);
        deviceIcon = view.findViewById(R.id.device_page);

        dataIndicator = view.findViewById(R.id.select_data_view);
        themeIndicator = view.findViewById(R.id.select_theme_view);
        gameIndicator = view.findViewById(R.id.select_game_view);
        watchIndicator = view.findViewById(R.id.select_watch_view);
        deviceIndicator = view.findViewById(R.id.select_device_view);

        themeLayout = view.findViewById(R.id.layout_theme_page);
        gameLayout = view.findViewById(R.id.layout_game_page);
        watchLayout = view.findViewById(R.id.layout_watch_page);
        deviceLayout = view.findViewById(R.id.layout_device_page);
        bottomLayout = view.findViewById(R.id.layout_main_bottom);
        bgLayout = view.findViewById(R.id.layout_bg_2);
        bgBottomView = view.findViewById(R.id.view_bg_bottom);
        leftView = view.findViewById(com.facebook.R.id.left);
        rightView = view.findViewById(com.facebook.R.id.right);

        // Giving the bar a click listener makes it clickable, so taps on its empty parts are
        // consumed here instead of reaching views behind the bar.
        bottomLayout.setOnClickListener(BottomBar::onMainBottomClick);

        dataIcon.setOnClickListener(this);
        themeIcon.setOnClickListener(this);
        gameIcon.setOnClickListener(this);
        watchIcon.setOnClickListener(this);
        deviceIcon.setOnClickListener(this);
        // Runs last because refresh touches every view looked up above.
        refresh();
    }

    @Override
    public void onBind() {
        super.onBind();
        // Rechecks which layouts to show, since the watch connection and the saved style list can
        // change between binds.
        refreshTabs();
    }

    @Override
    public void refresh() {

        // applyConfig below sets this same view to defaultBgColor in the same call, so that colour
        // is what remains.
        bgBottomView.setBackgroundColor(SkinCompatResources.getColor(activity, R.color.theme_bg_color));
        applyConfig(config);


        // Redraws the icons after applyConfig has updated items; while selectedIndex is still -1
        // this is the first draw.
        selectPage(selectedIndex);


    }


    /**
     * Appends five default items, one per slot, each with a selected and an unselected drawable id
     * and no path or colour. Every call appends, and the icon code reads only indices 0 to 4.
     */
    public final void initItems() {
        items.add(new BottomItem(R.drawable.home_data_select, R.drawable.home_data_unselect));
        items.add(new BottomItem(R.drawable.home_theme_select, R.drawable.home_theme_unselect));
        items.add(new BottomItem(R.drawable.home_game_select, R.drawable.home_game_unselect));
        items.add(new BottomItem(R.drawable.home_watch_select, R.drawable.home_watch_unselect));
        items.add(new BottomItem(R.drawable.home_device_select,R.drawable.home_device_unselect));
    }

    /**
     * Returns true only for a saved "style_list" object that is non-null and has two or more
     * entries. refreshTabs uses it to hide the slot whose function id is 2.
     */
    public boolean hasMultipleStyles() {
        List list = (List) PrefsHelper.getObject(HitFitApplication.getInstance(), "style_list");
        if (list != null && list.size() > 1) {
            return true;
        }
        return false;
    }

    public static void onMainBottomClick(View view) {
        //intentionally empty, consumes clicks on the bar
    }

    /**
     * Clears every icon background and hides every indicator, then gives the chosen slot its
     * selected image and the others their unselected images. Only the chosen slot's indicator is
     * shown again. An index outside -1 to 4 leaves all indicators hidden and the icons unchanged.
     */
    public void selectPage(int index) {
        if (styleState == null) {
            styleState = new GlideImageLoader();
        }

        dataIcon.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        gameIcon.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        watchIcon.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        themeIcon.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        deviceIcon.setBackgroundColor(activity.getResources().getColor(R.color.translate));


        dataIndicator.setVisibility(View.GONE);
        gameIndicator.setVisibility(View.GONE);
        watchIndicator.setVisibility(View.GONE);
        deviceIndicator.setVisibility(View.GONE);
        themeIndicator.setVisibility(View.GONE);
        // Case -1 is the first draw: it preloads every selected image and sets all five icons
        // outright. Cases 0 to 4 use selectIcon for the other slots, which reloads only an icon
        // still marked selected. For example, moving from slot 0 to slot 2 reloads the data and
        // game icons and leaves theme, watch and device untouched.
        switch (index) {
            case -1:
                preloadIcons();

                setIconSelected(0, dataIcon, R.drawable.home_data_select);
                setIconUnselected(1, themeIcon, R.drawable.home_theme_unselect);
                setIconUnselected(2, gameIcon, R.drawable.home_game_unselect);
                setIconUnselected(3, watchIcon, R.drawable.home_watch_unselect);
                setIconUnselected(4, deviceIcon, R.drawable.home_device_unselect);

                dataIndicator.setVisibility(View.VISIBLE);
                break;
            case 0:
                setIconSelected(0, dataIcon, R.drawable.home_data_select);
                selectIcon(1, themeIcon, R.drawable.home_theme_unselect);
                selectIcon(2, gameIcon, R.drawable.home_game_unselect);
                selectIcon(3, watchIcon, R.drawable.home_watch_unselect);
                selectIcon(4, deviceIcon, R.drawable.home_device_unselect);
                dataIndicator.setVisibility(View.VISIBLE);
                break;
            case 1:
                setIconSelected(1, themeIcon, R.drawable.home_theme_select);
                selectIcon(0, dataIcon, R.drawable.home_data_unselect);
                selectIcon(2, gameIcon, R.drawable.home_game_unselect);
                selectIcon(3, watchIcon, R.drawable.home_watch_unselect);
                selectIcon(4, deviceIcon, R.drawable.home_device_unselect);
                themeIndicator.setVisibility(View.VISIBLE);
                break;
            case 2:
                setIconSelected(2, gameIcon, R.drawable.home_game_select);
                selectIcon(1, themeIcon, R.drawable.home_theme_unselect);
                selectIcon(0, dataIcon, R.drawable.home_data_unselect);
                selectIcon(3, watchIcon, R.drawable.home_watch_unselect);
                selectIcon(4, deviceIcon, R.drawable.home_device_unselect);
                gameIndicator.setVisibility(View.VISIBLE);
                break;
            case 3:
                setIconSelected(3, watchIcon, R.drawable.home_watch_select);
                selectIcon(1, themeIcon, R.drawable.home_theme_unselect);
                selectIcon(0, dataIcon, R.drawable.home_data_unselect);
                selectIcon(2, gameIcon, R.drawable.home_game_unselect);
                selectIcon(4, deviceIcon, R.drawable.home_device_unselect);
                watchIndicator.setVisibility(View.VISIBLE);

                break;
            case 4:
                setIconSelected(4, deviceIcon, R.drawable.home_device_select);
                selectIcon(1, themeIcon, R.drawable.home_theme_unselect);
                selectIcon(0, dataIcon, R.drawable.home_data_unselect);
                selectIcon(2, gameIcon, R.drawable.home_game_unselect);
                selectIcon(3, watchIcon, R.drawable.home_watch_unselect);
                deviceIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Turns the config into bar state: background colour, indicator tint, funcIds and per-slot
     * icon sources in items, then calls refreshTabs. Colour strings go through Color.parseColor,
     * which throws IllegalArgumentException for a string it cannot parse. A null list keeps the
     * default ids and icons.
     */
    public final void applyConfig(BottomConfig config) {


        List<FuncConfigEntity> config1 = config.getList();

        if (config.getBackground()!=null && !FormatUtils.isBlank(config.getBackground().getColor())){
            defaultBgColor = Color.parseColor(config.getBackground().getColor());
        }
        bgBottomView.setBackgroundColor(defaultBgColor);

        // The items must exist before the loop below patches them by index.
        initItems();
        if (config1 != null) {

            // Only the first entry's tint colour is read, and it colours all five indicators.
            if (config.getList().size() > 0 && !FormatUtils.isBlank(config.getList().get(0).getTintColor())) {
                tintColor = Color.parseColor(config.getList().get(0).getTintColor());
            }
            dataIndicator.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dp2px(activity, 4), 0, 0, tintColor));
            themeIndicator.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dp2px(activity, 4), 0, 0, tintColor));
            gameIndicator.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dp2px(activity, 4), 0, 0, tintColor));
            watchIndicator.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dp2px(activity, 4), 0, 0, tintColor));
            deviceIndicator.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dp2px(activity, 4), 0, 0, tintColor));

            // funcIds has five slots, so a list longer than five throws
            // ArrayIndexOutOfBoundsException on the assignment below.
            for (int i = 0; i < config1.size(); i++) {
                funcIds[i] = config1.get(i).getFuncId();

                //index=1，选中，index=0 未选中


                String selectedImgPath = "";
                String selectedColor = "";

                String unselectedImgPath = "";
                String unSelectedColor = "";

                // An icon entry with mode 1 supplies an image file name; any other mode supplies a
                // colour list whose first element is used. A missing or too-short icon list leaves
                // both strings empty, and the slot keeps its defaults.
                if (config1.get(i) != null && config1.get(i).getIcon() != null && config1.get(i).getIcon().size() > 1) {
                    int mode = config1.get(i).getIcon().get(1).getMode();
                    if (mode == 1) {
                        selectedImgPath = config1.get(i).getIcon().get(1).getImage();
                    } else {
                        if (config1.get(i).getIcon().get(1).getColor() != null && config1.get(i).getIcon().get(1).getColor().size() > 0) {
                            selectedColor = config1.get(i).getIcon().get(1).getColor().get(0);
                        }
                    }
                }

                if (config1.get(i) != null && config1.get(i).getIcon() != null && config1.get(i).getIcon().size() > 0) {
                    int mode = config1.get(i).getIcon().get(0).getMode();
                    if (mode == 1) {
                        unselectedImgPath = config1.get(i).getIcon().get(0).getImage();
                    } else {
                        if (config1.get(i).getIcon().get(0).getColor() != null && config1.get(i).getIcon().get(0).getColor().size() > 0) {
                            unSelectedColor = config1.get(i).getIcon().get(0).getColor().get(0);
                        }
                    }
                }

                // An image path takes precedence over a colour. With an image, the item gets the
                // config's local path joined by "/" (local path /skin and image tab.png give
                // /skin/tab.png) and a zero drawable id, so isSelectedResource turns false and
                // Glide loads the file. With only a colour, the path is cleared and the drawable
                // id kept, so the icon methods tint the built-in drawable. Removing and re-adding
                // at i keeps the item in its slot.
                if (i < 5) {
                    if (!FormatUtils.isBlank(selectedImgPath)) {
                        BottomItem item = items.remove(i);
                        item.setSelectedImagePath(config.getLocalPath() + "/" + selectedImgPath);
                        item.setSelectedResId(0);
                        items.add(i, item);
                    } else {
                        if (!FormatUtils.isBlank(selectedColor)) {
                            BottomItem item = items.remove(i);
                            item.setSelectedImagePath("");
                            item.setSelectedColor(selectedColor);
                            items.add(i, item);
                        }
                    }


                    // The unselected look follows the same rules, using the first icon entry.
                    if (!FormatUtils.isBlank(unselectedImgPath)) {
                        BottomItem item = items.remove(i);
                        item.setUnselectedImagePath(config.getLocalPath() + "/" + unselectedImgPath);
                        item.setUnselectedResId(0);
                        items.add(i, item);
                    } else {
                        if (!FormatUtils.isBlank(unSelectedColor)) {
                            BottomItem item = items.remove(i);
                            item.setUnselectedImagePath("");
                            item.setUnselectedColor(unSelectedColor);
                            items.add(i, item);
                        }
                    }
                }
            }
        }
        // Runs even with a null list, so visibility reflects the current connection and style list
        // after every config change.
        refreshTabs();
    }

    /**
     * Has Glide fetch each slot's selected image into its disk cache with DiskCacheStrategy.DATA
     * without displaying it. Each image is fetched by drawable id or by file path, as
     * isSelectedResource decides, so later selections can be served from the cache. Needs at least
     * five items.
     */
    public final void preloadIcons() {
        if (items.get(0).isSelectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(items.get(0).getSelectedResId())
                    .diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        } else {
            Glide.with(HitFitApplication.getInstance()).load(items.get(0).getSelectedImagePath())
                    .diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        }


        if (items.get(1).isSelectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(items.get(1).getSelectedResId())
                    .diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        } else {
            Glide.with(HitFitApplication.getInstance()).load(items.get(1).getSelectedImagePath())
                    .diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        }


        if (items.get(2).isSelectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(items.get(2).getSelectedResId())
                    .diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        } else {
            Glide.with(HitFitApplication.getInstance()).load(items.get(2).getSelectedImagePath())
                    .diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        }


        if (items.get(3).isSelectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(items.get(3).getSelectedResId())
                    .diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        } else {
            Glide.with(HitFitApplication.getInstance()).load(items.get(3).getSelectedImagePath())
                    .diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        }

        if (items.get(4).isSelectedResource()){
            Glide.with(HitFitApplication.getInstance()).load(items.get(4).getSelectedResId())
                    .diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        }else {
            Glide.with(HitFitApplication.getInstance()).load(items.get(4).getSelectedImagePath())
                    .diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        }

    }


    public final void applyTint(ImageView view,int color,int resId) {
        new HomeIconHelper().applyHomeIcons(activity,view,resId,color);
    }

    /**
     * Switches an icon to its unselected look only while it is marked selected, so already
     * unselected icons are not reloaded. The resId argument is used only for tinting; the untinted
     * drawable branch loads the item's own unselected id instead.
     */
    public void selectIcon(int index, ImageView view, int resId) {
        if (view.isSelected()) {
            view.setSelected(false);
            if (items.get(index).isUnselectedResource()) {
                if (!FormatUtils.isBlank(items.get(index).getUnselectedColor())) {
                    //纯颜色
                    applyTint(view,Color.parseColor(items.get(index).getUnselectedColor()),resId);

                } else {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(index).getUnselectedResId())
                            .diskCacheStrategy(DiskCacheStrategy.DATA).into(view);
                }
            } else {
                Glide.with(HitFitApplication.getInstance()).load(items.get(index).getUnselectedImagePath())
                        .diskCacheStrategy(DiskCacheStrategy.DATA).into(view);
            }

        }


    }

    /**
     * Marks the icon selected and draws it one of three ways. A resource-backed item with a colour
     * gets that colour tinted over resId, one without a colour gets its selected drawable id, and
     * any other item gets the file at its selected image path.
     */
    public void setIconSelected(int index, ImageView view, int resId) {
        view.setSelected(true);
        if (items.get(index).isSelectedResource()) {
            if (!FormatUtils.isBlank(items.get(index).getSelectedColor())) {
                applyTint(view,Color.parseColor(items.get(index).getSelectedColor()),resId);
            } else {
                Glide.with(HitFitApplication.getInstance()).load(items.get(index).getSelectedResId())
                        .diskCacheStrategy(DiskCacheStrategy.DATA).into(view);
            }
        } else {
            Glide.with(HitFitApplication.getInstance()).load(items.get(index).getSelectedImagePath())
                    .diskCacheStrategy(DiskCacheStrategy.DATA).into(view);
        }
    }

    /**
     * Works like selectIcon but without the selected-state check, so it always redraws; only the
     * first draw in selectPage uses it.
     */
    public void setIconUnselected(int index, ImageView view, int resId) {
        view.setSelected(false);
        if (items.get(index).isUnselectedResource()) {
            if (!FormatUtils.isBlank(items.get(index).getUnselectedColor())) {
                applyTint(view,Color.parseColor(items.get(index).getUnselectedColor()),resId);
            } else {
                Glide.with(HitFitApplication.getInstance()).load(items.get(index).getUnselectedResId())
                        .diskCacheStrategy(DiskCacheStrategy.DATA).into(view);
            }
        } else {
            Glide.with(HitFitApplication.getInstance()).load(items.get(index).getUnselectedImagePath())
                    .diskCacheStrategy(DiskCacheStrategy.DATA).into(view);
        }
    }

    /**
     * Maps the tapped icon to its slot and stores it in selectedIndex. If that slot's function id
     * is 3 or 4 and the watch is not connected, the scan screen opens and nothing is redrawn.
     * Otherwise the bar is redrawn and the activity receives the id minus one; with the default
     * ids, the watch slot (id 4) sends 3 and the device slot (id 7) sends 6.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.data_page) {
            if (selectedIndex != 0) {
                selectedIndex = 0;
                selectPage(selectedIndex);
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

        if (selectedIndex != -1
                && !BleController.getInstance().isWatchConnected()
                && (funcIds[selectedIndex] == 4 || funcIds[selectedIndex] == 3)
        ) {
            activity.startActivity(new Intent(activity, ScanActivity.class));
            return;
        }

        selectPage(selectedIndex);
        // An unmatched view with nothing chosen yet leaves the index at -1, so no page is opened.
        if (selectedIndex != -1){
            activity.clickPage(funcIds[selectedIndex] - 1);
        }

    }

    /**
     * True only when the watch is connected and the device reports the game-skin feature;
     * otherwise refreshTabs hides the slot with function id 3.
     */
    public boolean isGameSkinEnabled() {
        return BleController.getInstance().isWatchConnected()
                && FeatureFlags.hasOtherFeature(ModuleOtherType.GAME_SKIN.value());
    }

    /**
     * Sets one visibility flag per position from the function id found there: id 3 needs
     * isGameSkinEnabled, id 2 needs hasMultipleStyles, and every other id stays visible.
     */
    public final void refreshTabs() {
        boolean[] visibility = new boolean[5];//个数按需要改

        LogHelper.logDebug("acme1", "setUI: " + funcIds);

        for (int i = 0; i < 5; i++) {
            visibility[i] = true;
            if (funcIds[i] == 3) {
                if (!isGameSkinEnabled()) {
                    visibility[i] = false;
                }
            }

            if (funcIds[i] == 2) {
                if (!hasMultipleStyles()) {
                    visibility[i] = false;
                }
            }

        }

        setLayoutVisibility(visibility);
    }

    /**
     * Applies only positions 1 and 2, to the theme and game layouts; the other flags are not read,
     * and the left and right views are hidden on every call. The layouts are fixed by position
     * while the flags follow the function id at that position.
     */
    public final void setLayoutVisibility(boolean[] b) {
        gameLayout.setVisibility(b[2] ? View.VISIBLE : View.GONE);

        themeLayout.setVisibility(!b[1] ? View.GONE : View.VISIBLE);

        rightView.setVisibility(View.GONE);
        leftView.setVisibility(View.GONE);
    }



}

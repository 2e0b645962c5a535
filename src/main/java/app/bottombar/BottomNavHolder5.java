/*
 * Drives a five-slot bottom tab bar whose icons, colors and slot-to-page mapping come from a skin
 * BottomConfig, with bundled select/unselect drawables as the default. The constructor binds the
 * views and calls refresh. refresh paints the skin backgrounds, runs applyConfig to rebuild the
 * per-slot BottomItem list and funcIds, and then redraws the icons through updateSelection.
 * updateSelection highlights one slot and repaints the others, loading each icon as a tinted
 * resource, a plain resource or a local image file through Glide. A tap records the slot in
 * selectedIndex and then either opens the scan screen or switches the page through
 * activity.clickPage, while updateTabVisibility hides the theme and game slots when their features
 * are unavailable.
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
import app.log.LogHelper;
import app.prefs.PrefsHelper;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class BottomNavHolder5 extends BottomTabBase implements View.OnClickListener {
    public ImageView dataPage,themePage,gamePage,devicePage,watchPage;
    public LinearLayout layoutThemePage,layoutGamePage, layoutWatchPage,layoutBg;
    public ConstraintLayout layoutMainBottom;
    public View viewBgBottom;
    public BaseActivity activity;
    public BottomConfig config;
    public View leftView,rightView;
    /**
     * Index of the highlighted slot, from 0 (data) to 4 (device). The value -1 means nothing has
     * been tapped yet, and updateSelection treats it as the first draw, showing the data slot as
     * selected.
     */
    public int selectedIndex = -1;
    /**
     * Function id for each slot, overwritten entry by entry from the config list. onClick sends
     * funcId minus 1 to clickPage, so the defaults make slot i open page i.
     */
    public int[] funcIds = {1, 2, 3, 4, 5};
    /**
     * Icon sources per slot in the order data, theme, game, watch, device. Every icon method looks
     * items up by positions 0 to 4 only.
     */
    public List<BottomItem> items = new ArrayList<>();
    public GlideImageLoader imageLoader;
    /**
     * Fill color of the bar background, replaced by applyConfig only when the config supplies a
     * non-blank color.
     */
    public int bgColor = Color.parseColor("#FFFFFF");
    /**
     * Fill of the rounded highlight behind the selected icon, taken from the first config entry
     * when it has a tint color.
     */
    public int tintColor = Color.parseColor("#FF3E8F");

    /**
     * The activity and config are stored and all views are looked up before refresh runs, because
     * refresh, applyConfig and the icon methods use every one of them.
     */
    public BottomNavHolder5(View itemView, BaseActivity activity, BottomConfig config) {
        super(itemView);
        this.activity = activity;
        this.config = config;
        dataPage = itemView.findViewById(R.id.data_page);
        themePage = itemView.findViewById(R.id.theme_page);
        gamePage = itemView.findViewById(R.id.game_page);
        watchPage = itemView.findViewById(R.id.watch_page);
        devicePage = itemView.findViewById(R.id.device_page);
        layoutThemePage = itemView.findViewById(R.id.layout_theme_page);
        layoutGamePage = itemView.findViewById(R.id.layout_game_page);
        layoutWatchPage = itemView.findViewById(R.id.layout_watch_page);
        layoutMainBottom = itemView.findViewById(R.id.layout_main_bottom);
        layoutBg = itemView.findViewById(R.id.layout_bg_2);
        viewBgBottom = itemView.findViewById(R.id.view_bg_bottom);
        leftView = itemView.findViewById(com.facebook.R.id.left);
        rightView = itemView.findViewById(com.facebook.R.id.right);
        // The listener does nothing, but registering it makes the bar container clickable, so
        // touches on its empty areas are consumed by the bar itself.
        layoutMainBottom.setOnClickListener(BottomNavHolder5::onLayoutClick);
        dataPage.setOnClickListener(this);
        themePage.setOnClickListener(this);
        gamePage.setOnClickListener(this);
        watchPage.setOnClickListener(this);
        devicePage.setOnClickListener(this);
        // selectedIndex is still -1 here, so this first draw preloads the selected icons and shows
        // the data slot as selected.
        refresh();
    }

    @Override
    public void onBind() {
        super.onBind();
        // Visibility is re-evaluated on every bind because it reads the watch connection, a
        // feature flag and stored preferences at call time.
        updateTabVisibility();
    }

    @Override
    public void refresh(){
        viewBgBottom.setBackgroundColor(SkinCompatResources.getColor(activity, R.color.theme_bg_color));
        layoutBg.setBackground(DrawableUtils.createStrokedRoundRect(DensityUtils.dpToPx(activity,1),
                DensityUtils.dpToPx(activity,20),0,SkinCompatResources.getColor(activity, R.color.color_black), SkinCompatResources.getColor(activity, R.color.theme_color)));
        // applyConfig must run before updateSelection, because updateSelection reads the items and
        // tintColor that applyConfig sets up.
        applyConfig(config);
        updateSelection(selectedIndex);
    }

    public static void onLayoutClick(View v){

    }

    /**
     * Appends one default BottomItem per slot, each holding its bundled selected and unselected
     * drawables. applyConfig then overrides these fields by slot position.
     */
    public final void initItems(){
        this.items.add(new BottomItem(R.drawable.home_data_select, R.drawable.home_data_unselect));
        this.items.add(new BottomItem(R.drawable.home_theme_select, R.drawable.home_theme_unselect));
        this.items.add(new BottomItem(R.drawable.home_game_select, R.drawable.home_game_unselect));
        this.items.add(new BottomItem(R.drawable.home_watch_select, R.drawable.home_watch_unselect));
        this.items.add(new BottomItem(R.drawable.home_device_select, R.drawable.home_device_unselect));
    }

    /**
     * Reads the stored "style_list" object and returns true only when it holds two or more
     * entries; a missing list or a single entry gives false.
     */
    public boolean hasMultipleStyles() {
        List<?> list = (List<?>) PrefsHelper.getObject(HitFitApplication.getInstance(), "style_list");
        if (list != null && list.size() > 1)
            return true;
        else
            return false;
    }

    public void updateSelection(int index) {
        if (imageLoader == null){
            imageLoader = new GlideImageLoader();
        }
        // Every slot's background is cleared first, so only the slot picked below gets the rounded
        // highlight drawn by setSelectedIcon. An index outside -1..4 therefore only clears the
        // backgrounds.
        dataPage.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        gamePage.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        devicePage.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        watchPage.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        themePage.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        switch (index){
            // resetIcon is used here instead of setUnselectedIcon, because at the first draw no
            // view is marked selected yet and setUnselectedIcon would skip every one of them.
            case -1:
                preloadIcons();
                setSelectedIcon(0,dataPage,R.drawable.home_data_select);
                resetIcon(1, themePage, R.drawable.home_theme_unselect);
                resetIcon(2, gamePage, R.drawable.home_game_unselect);
                resetIcon(3, watchPage, R.drawable.home_watch_unselect);
                resetIcon(4, devicePage, R.drawable.home_device_unselect);
                break;
            // setUnselectedIcon reloads only the slot that was previously selected. For example,
            // going from slot 0 to slot 2 reloads the game and data images, while theme, watch and
            // device keep their current images.
            case 0:
                setSelectedIcon(0,dataPage,R.drawable.home_data_select);
                setUnselectedIcon(1, themePage, R.drawable.home_theme_unselect);
                setUnselectedIcon(2, gamePage, R.drawable.home_game_unselect);
                setUnselectedIcon(3, watchPage, R.drawable.home_watch_unselect);
                setUnselectedIcon(4, devicePage, R.drawable.home_device_unselect);
                break;
            case 1:
                setSelectedIcon(1,themePage,R.drawable.home_theme_select);
                setUnselectedIcon(0, dataPage, R.drawable.home_data_unselect);
                setUnselectedIcon(2, gamePage, R.drawable.home_game_unselect);
                setUnselectedIcon(3, watchPage, R.drawable.home_watch_unselect);
                setUnselectedIcon(4, devicePage, R.drawable.home_device_unselect);
                break;
            case 2:
                setSelectedIcon(2,gamePage,R.drawable.home_game_select);
                setUnselectedIcon(1, themePage, R.drawable.home_theme_unselect);
                setUnselectedIcon(0, dataPage, R.drawable.home_data_unselect);
                setUnselectedIcon(3, watchPage, R.drawable.home_watch_unselect);
                setUnselectedIcon(4, devicePage, R.drawable.home_device_unselect);
                break;
            case 3:
                setSelectedIcon(3,watchPage,R.drawable.home_watch_select);
                setUnselectedIcon(1, themePage, R.drawable.home_theme_unselect);
                setUnselectedIcon(0, dataPage, R.drawable.home_data_unselect);
                setUnselectedIcon(2, gamePage, R.drawable.home_game_unselect);
                setUnselectedIcon(4, devicePage, R.drawable.home_device_unselect);
                break;
            case 4:
                setSelectedIcon(4,devicePage,R.drawable.home_device_select);
                setUnselectedIcon(1, themePage, R.drawable.home_theme_unselect);
                setUnselectedIcon(0, dataPage, R.drawable.home_data_unselect);
                setUnselectedIcon(2, gamePage, R.drawable.home_game_unselect);
                setUnselectedIcon(3, watchPage, R.drawable.home_watch_unselect);
                break;
        }
    }

    public final void applyConfig(BottomConfig config){
        // Config entries map to slots by position: entry i sets funcIds[i] and the icons of slot
        // i. A malformed color string makes Color.parseColor throw.
        List<FuncConfigEntity> list = config.getList();
        if (config.getBackground() != null && !FormatUtils.isBlank(config.getBackground().getColor()))
            this.bgColor = Color.parseColor(config.getBackground().getColor());
        layoutBg.setBackground(DrawableUtils.createStrokedRoundRect(DensityUtils.dpToPx(activity,1),
                DensityUtils.dpToPx(activity,20),0,SkinCompatResources.getColor(activity, R.color.color_black), this.bgColor));
        this.initItems();
        if (list != null) {
            // Only the first entry's tint is read, and it is used for the highlight of whichever
            // slot becomes selected.
            if (list.size() > 0 && !FormatUtils.isBlank(list.get(0).getTintColor()))
                this.tintColor = Color.parseColor(list.get(0).getTintColor());
            for (int i = 0; i < list.size(); i++) {
                this.funcIds[i] = list.get(i).getFuncId();
                String selectedImagePath = "", selectedColor = "";
                // In each entry's icon list, element 1 describes the selected state and element 0
                // the unselected state. Mode 1 supplies an image file name; any other mode takes
                // the first color in the list, and an icon list that is missing or too short
                // leaves both values empty.
                if (list.get(i) != null && list.get(i).getIcon() != null && list.get(i).getIcon().size() > 1) {
                    if (list.get(i).getIcon().get(1).getMode() == 1) {
                        selectedImagePath = list.get(i).getIcon().get(1).getImage();
                    } else {
                        if (list.get(i).getIcon().get(1).getColor() != null && list.get(i).getIcon().get(1).getColor().size() > 0)
                            selectedColor = list.get(i).getIcon().get(1).getColor().get(0);
                    }
                }
                String unselectedImagePath = "", unselectedColor = "";
                if (list.get(i) != null && list.get(i).getIcon() != null && list.get(i).getIcon().size() > 0) {
                    if (list.get(i).getIcon().get(0).getMode() == 1) {
                        unselectedImagePath = list.get(i).getIcon().get(0).getImage();
                    } else {
                        if (list.get(i).getIcon().get(0).getColor() != null && list.get(i).getIcon().get(0).getColor().size() > 0)
                            unselectedColor = list.get(i).getIcon().get(0).getColor().get(0);
                    }
                }
                // Only the first five entries change items. A file name is joined to
                // config.getLocalPath() with "/", so local path /skin/a and name tab.png give
                // /skin/a/tab.png.
                if (i < 5) {
                    if (!FormatUtils.isBlank(selectedImagePath)) {
                        // Removing and re-inserting at the same index updates the item while
                        // keeping the order of the five slots.
                        BottomItem bottomItem = this.items.remove(i);
                        bottomItem.setSelectedImagePath(config.getLocalPath() + "/" + selectedImagePath);
                        bottomItem.setSelectedResId(0);
                        this.items.add(i, bottomItem);
                    }else if (!FormatUtils.isBlank(selectedColor)) {
                        BottomItem bottomItem = this.items.remove(i);
                        bottomItem.setSelectedImagePath("");
                        bottomItem.setSelectedColor(selectedColor);
                        this.items.add(i, bottomItem);
                    }
                    if (!FormatUtils.isBlank(unselectedImagePath)) {
                        BottomItem bottomItem = this.items.remove(i);
                        bottomItem.setUnselectedImagePath(config.getLocalPath() + "/" + unselectedImagePath);
                        bottomItem.setUnselectedResId(0);
                        this.items.add(i, bottomItem);
                    }
                    else if (!FormatUtils.isBlank(unselectedColor)) {
                        BottomItem bottomItem = this.items.remove(i);
                        bottomItem.setSelectedImagePath("");
                        bottomItem.setUnselectedColor(unselectedColor);
                        this.items.add(i, bottomItem);
                    }
                }
            }
        }
        // Visibility is recomputed here because it depends on the funcIds that were just assigned.
        updateTabVisibility();
    }

    /**
     * Warms Glide's cache with each slot's selected icon, either the drawable id or the file path,
     * using DATA disk caching, so the first tap on a slot can show its icon from the cache.
     */
    public final void preloadIcons() {
        if (this.items.get(0).isSelectedResource())
            Glide.with(HitFitApplication.getInstance()).load(this.items.get(0).getSelectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        else
            Glide.with(HitFitApplication.getInstance()).load(this.items.get(0).getSelectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        if (this.items.get(1).isSelectedResource())
            Glide.with(HitFitApplication.getInstance()).load(this.items.get(1).getSelectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        else
            Glide.with(HitFitApplication.getInstance()).load(this.items.get(1).getSelectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        if (this.items.get(2).isSelectedResource())
            Glide.with(HitFitApplication.getInstance()).load(this.items.get(2).getSelectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        else
            Glide.with(HitFitApplication.getInstance()).load(this.items.get(2).getSelectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        if (this.items.get(3).isSelectedResource())
            Glide.with(HitFitApplication.getInstance()).load(this.items.get(3).getSelectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        else
            Glide.with(HitFitApplication.getInstance()).load(this.items.get(3).getSelectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        if (this.items.get(4).isSelectedResource())
            Glide.with(HitFitApplication.getInstance()).load(this.items.get(4).getSelectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        else
            Glide.with(HitFitApplication.getInstance()).load(this.items.get(4).getSelectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
    }

    /**
     * Hands the drawable id and tint to HomeIconHelper, which puts the tinted icon into img.
     */
    public final void showIcon(ImageView img, int tintColor, int resId) {
        new HomeIconHelper().applyHomeIcons(activity, img, resId, tintColor);
    }

    /**
     * Acts only on a view currently marked selected. The source is chosen in this order: a
     * resource with a non-blank color is tinted, a resource without a color is loaded as is, and
     * anything else loads the item's unselected file path.
     */
    public void setUnselectedIcon(int index, ImageView view, int resId){
        if (view.isSelected()){
            view.setSelected(false);
            if (this.items.get(index).isUnselectedResource()){
                if (!FormatUtils.isBlank(this.items.get(index).getUnselectedColor()))
                    showIcon(view, Color.parseColor(this.items.get(index).getUnselectedColor()), resId);
                else
                    Glide.with(HitFitApplication.getInstance()).load(this.items.get(index).getUnselectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).into(view);
            }else {
                Glide.with(HitFitApplication.getInstance()).load(this.items.get(index).getUnselectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).into(view);
            }
        }
    }

    /**
     * Draws a rounded background behind the icon with a 1dp black stroke, a 25dp radius and a
     * tintColor fill. The view is then marked selected and its icon is chosen with the same
     * resource, color and file-path rules as the unselected case.
     */
    public void setSelectedIcon(int index, ImageView view, int resId){
        view.setBackground(DrawableUtils.createStrokedRoundRect(DensityUtils.dpToPx(activity,1),
                DensityUtils.dpToPx(activity,25),0,SkinCompatResources.getColor(activity, R.color.color_black), this.tintColor));
        view.setSelected(true);
        if (this.items.get(index).isSelectedResource()) {
            if (!FormatUtils.isBlank(this.items.get(index).getSelectedColor()))
                showIcon(view, Color.parseColor(this.items.get(index).getSelectedColor()),resId);
            else
                Glide.with(HitFitApplication.getInstance()).load(this.items.get(index).getSelectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).into(view);
        }
        else {
            Glide.with(HitFitApplication.getInstance()).load(this.items.get(index).getSelectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).into(view);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.data_page){
            // The data slot repaints right away, and the common path below repaints it again.
            if(selectedIndex != 0){
                selectedIndex = 0;
                updateSelection(selectedIndex);
            }
        }
        else if (v.getId() == R.id.theme_page){
            if(selectedIndex != 1){
                selectedIndex = 1;
            }
        }
        else if (v.getId() == R.id.game_page){
            if(selectedIndex != 2){
                selectedIndex = 2;
            }
        }
        else if (v.getId() == R.id.watch_page){
            if(selectedIndex != 3){
                selectedIndex = 3;
            }
        }
        else if (v.getId() == R.id.device_page){
            if(selectedIndex != 4){
                selectedIndex = 4;
            }
        }
        // Function ids 3 and 4 need a bound device. With the default funcIds these are the game
        // slot (index 2) and the watch slot (index 3). Tapping either without a bound device opens
        // ScanActivity and leaves the icons unchanged, while selectedIndex already holds the
        // tapped slot.
        if (selectedIndex != -1 && !BleController.getInstance().hasBoundDevice() && (funcIds[selectedIndex] == 4 || funcIds[selectedIndex] == 3)){
            activity.startActivity(new Intent(activity, ScanActivity.class));
        }else {
            updateSelection(selectedIndex);
            // The guard covers a tap that arrives before any slot was chosen. clickPage receives a
            // zero-based page, so funcId 5 opens page 4.
            if (selectedIndex != -1)
                activity.clickPage(funcIds[selectedIndex] - 1);
        }
    }

    /**
     * Draws the unselected icon whatever the view's current selection state, using the same source
     * order as setUnselectedIcon. updateSelection relies on this for the first draw.
     */
    public void resetIcon(int index, ImageView view, int resId){
        view.setSelected(false);
        if (this.items.get(index).isUnselectedResource()) {
            if (!FormatUtils.isBlank(this.items.get(index).getUnselectedColor()))
                showIcon(view, Color.parseColor(this.items.get(index).getUnselectedColor()), resId);
            else
                Glide.with(HitFitApplication.getInstance()).load(this.items.get(index).getUnselectedResId()).diskCacheStrategy(DiskCacheStrategy.DATA).into(view);
        }
        else {
            Glide.with(HitFitApplication.getInstance()).load(this.items.get(index).getUnselectedImagePath()).diskCacheStrategy(DiskCacheStrategy.DATA).into(view);
        }
    }

    /**
     * 更新底部 Tab 的显示状态
     */
    public final void updateTabVisibility() {
        // Flags are computed only for slots 0 to 3, and the device slot is not evaluated. A slot
        // is hidden when its function is 3 and the game skin is unavailable, or when its function
        // is 2 and fewer than two styles are stored.
        boolean[] visibility = new boolean[4];
        LogHelper.logDebug("tabbar1", "setUI: " + funcIds);
        for (int i = 0; i < visibility.length; i++) {
            visibility[i] = true;
            // The rules follow the function id and not the slot position. With the defaults, slot
            // 2 (function 3) hides unless isGameSkinEnabled returns true.
            if(funcIds[i] == 3 && !isGameSkinEnabled()){
                visibility[i] = false;
            }

            if (funcIds[i] == 2 && !hasMultipleStyles()){
                visibility[i] = false;
            }
        }
        applyVisibility(visibility);
    }

    /**
     * 设置每个 Tab 的可见性
     */
    public final void applyVisibility(boolean[] visibility) {
        // Only flag 2 drives the game container and flag 1 the theme container. The left and right
        // views are hidden on every call.
        layoutGamePage.setVisibility(visibility[2] ? View.VISIBLE : View.GONE);
        layoutThemePage.setVisibility(visibility[1] ? View.VISIBLE : View.GONE);
        rightView.setVisibility(View.GONE);
        leftView.setVisibility(View.GONE);
    }

    /**
     * 游戏皮肤功能是否可用
     */
    public boolean isGameSkinEnabled() {
        // Both conditions must hold: a watch is connected, and the feature flags report the
        // game-skin capability.
        return BleController.getInstance().isWatchConnected() &&
                FeatureFlags.hasOtherFeature(ModuleOtherType.GAME_SKIN.value());
    }

}

/*
 * Drives a four-slot bottom navigation bar. Each slot starts from a built-in drawable, and a
 * BottomConfig can override its image paths and function id; one slot is highlighted at a time.
 * Construction calls refresh, which runs applyConfig and then selectTab, so config must be set
 * before either runs. A click updates selectedIndex, may open ScanActivity when no device is bound
 * and the slot's function id is 3 or 4, and otherwise repaints through selectTab and tells the
 * hosting BaseActivity which page to show through clickPage. Slot order is shared by items,
 * funcIds and the icons: 0 data, 1 theme, 2 game, 3 watch.
 */
package app.bottombar;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.BottomConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.IconConfig;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.log.LogHelper;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the bar container and all four icons, so every tap on the bar
 * goes through onClick below.
 */
public class BottomNavHolder4 extends BottomTabBase implements View.OnClickListener {
    public View bgView;
    public View leftView;
    public View rightView;
    public LinearLayout themeLayout;
    public LinearLayout gameLayout;
    public LinearLayout watchLayout;
    public ConstraintLayout bottomLayout;

    public ImageView dataPageIcon;
    public ImageView themePageIcon;
    public ImageView gamePageIcon;
    public ImageView watchPageIcon;

    public BottomConfig config;
    public BaseActivity activity;
    public GlideImageLoader navHelper;
    /**
     * Slot of the highlighted tab; -1 means no tab has been clicked yet, and selectTab(-1) still
     * paints the data slot as selected.
     */
    public int selectedIndex = -1;
    /**
     * Function id per slot, replaced by applyConfig from the config list; onClick passes the id
     * minus one to clickPage and treats ids 3 and 4 as needing a bound device. With these defaults
     * the data slot yields clickPage(-1) and the watch slot clickPage(2).
     */
    public int[] funcIds = {0, 1, 2, 3};
    /**
     * Per-slot icons in the same slot order as funcIds; selectTab reads entries 0 to 3, so at
     * least four entries must exist before it runs.
     */
    public List<BottomItem> items = new ArrayList<>();
    /**
     * Bar background that applyConfig keeps when the config gives no background color.
     */
    public int backgroundColor = Color.parseColor("#3C0068");

    /**
     * Needs a non-null config, because refresh at the end dereferences it through applyConfig.
     * Every id looked up here must exist in itemView's layout, since the listeners and later calls
     * use these views without null checks.
     */
    public BottomNavHolder4(View itemView, BaseActivity activity, BottomConfig config) {
        super(itemView);
        this.activity = activity;
        this.config = config;

        dataPageIcon = itemView.findViewById(R.id.data_page);
        themePageIcon = itemView.findViewById(R.id.theme_page);
        gamePageIcon = itemView.findViewById(R.id.game_page);
        watchPageIcon = itemView.findViewById(R.id.watch_page);

        themeLayout = itemView.findViewById(R.id.layout_theme_page);
        gameLayout = itemView.findViewById(R.id.layout_game_page);
        watchLayout = itemView.findViewById(R.id.layout_watch_page);

        bottomLayout = itemView.findViewById(R.id.layout_main_bottom);
        bgView = itemView.findViewById(R.id.view_bg);
        leftView = itemView.findViewById(com.facebook.R.id.left);
        rightView = itemView.findViewById(com.facebook.R.id.right);

        // 事件绑定
        bottomLayout.setOnClickListener(this);
        dataPageIcon.setOnClickListener(this);
        themePageIcon.setOnClickListener(this);
        gamePageIcon.setOnClickListener(this);
        watchPageIcon.setOnClickListener(this);

        // Paints the initial state: configured icons, with the data slot highlighted because
        // selectedIndex starts at -1.
        refresh();
    }

    @Override
    public void onBind() {
        super.onBind();
        // Re-applies layout visibility each time the holder is bound.
        setUI();
    }

    @Override
    public void refresh() {
        // Config runs first so items holds the configured image paths before selectTab loads them.
        applyConfig(config);
        selectTab(selectedIndex);
    }


    /**
     * Appends the built-in drawables in slot order, using the same drawable for the selected and
     * unselected states; applyConfig then swaps in configured image paths where given.
     */
    public final void loadDefaultItems() {
        items.add(new BottomItem(R.drawable.home_six, R.drawable.home_six));
        items.add(new BottomItem(R.drawable.theme_six, R.drawable.theme_six));
        items.add(new BottomItem(R.drawable.game_six, R.drawable.game_six));
        items.add(new BottomItem(R.drawable.watchface_six, R.drawable.watchface_six));
    }

    /**
     * Supplies one of the colors of the selected tab's background drawable. Falls back to white
     * when the config, its background or the color string is missing; a non-blank but malformed
     * string makes Color.parseColor throw IllegalArgumentException.
     */
    public final int parseBackgroundColor(BottomConfig config) {
        if (config != null && config.getBackground() != null) {
            String color = config.getBackground().getColor();
            if (!FormatUtils.isBlank(color)) {
                return Color.parseColor(color);
            }
        }
        return Color.parseColor("#FFFFFF");
    }

    /**
     * Reads the tint from the first config entry only, so every tab shares one tint. A blank tint
     * falls back to the default; when config is non-null, its list must hold at least one entry or
     * get(0) throws.
     */
    public final int parseTintColor(BottomConfig config) {
        if (config != null) {
            String tintColor = ((FuncConfigEntity) config.getList().get(0)).getTintColor();
            if (!FormatUtils.isBlank(tintColor)) {
                return Color.parseColor(tintColor);
            }
        }
        return Color.parseColor("#54E1C7");
    }


    /**
     * Repaints the bar for the given slot. Resetting every icon first and then styling only the
     * chosen one keeps one icon marked selected for indexes -1 to 3; any other index leaves every
     * icon unselected.
     */
    public void selectTab(int index) {
        if (navHelper == null) {
            navHelper = new GlideImageLoader();
        }

        // Each currently selected icon loses its flag, gets the translate color as background and
        // drops back to a 6 dp top margin, so each case below starts from a neutral state.
        if (dataPageIcon.isSelected()) {
            dataPageIcon.setSelected(false);
            dataPageIcon.setBackgroundColor(activity.getResources().getColor(R.color.translate));
            setTopMargin(dataPageIcon, 6);
        }

        if (themePageIcon.isSelected()) {
            themePageIcon.setSelected(false);
            themePageIcon.setBackgroundColor(activity.getResources().getColor(R.color.translate));
            setTopMargin(themePageIcon, 6);
        }

        if (watchPageIcon.isSelected()) {
            watchPageIcon.setSelected(false);
            watchPageIcon.setBackgroundColor(activity.getResources().getColor(R.color.translate));
            setTopMargin(watchPageIcon, 6);
        }

        if (gamePageIcon.isSelected()) {
            gamePageIcon.setSelected(false);
            gamePageIcon.setBackgroundColor(activity.getResources().getColor(R.color.translate));
            setTopMargin(gamePageIcon, 6);
        }

        switch (index) {
            // -1 is the state before any click: the data slot is highlighted as in case 0, and the
            // other three icons are always loaded with their unselected images, which gives them
            // an image on first paint.
            case -1: {
                dataPageIcon.setSelected(true);
                // A resource-backed item loads its drawable id; otherwise it loads the path that
                // applyConfig set.
                if (items.get(0).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(0).getSelectedResId()).into(dataPageIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(0).getSelectedImagePath()).into(dataPageIcon);
                }
                // The selected background is built from 6 dp and 34 dp converted to pixels plus
                // the config background and tint colors; the same call styles whichever slot is
                // chosen.
                dataPageIcon.setBackground(DrawableUtils.createBackground(
                        DensityUtils.dpToPx(activity, 6.0F), DensityUtils.dpToPx(activity, 34.0F), 0, parseBackgroundColor(config), parseTintColor(config))
                );
                // Only the data icon moves to a 0 dp top margin when selected; the other slots
                // keep 6 dp even while selected.
                setTopMargin(dataPageIcon, 0);
                if (items.get(1).isUnselectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(1).getUnselectedResId()).into(themePageIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(1).getUnselectedImagePath()).into(themePageIcon);
                }

                // Slot 3 is the watch icon and slot 2 the game icon, so the items indexes here do
                // not follow the order of the statements.
                if (items.get(3).isUnselectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(3).getUnselectedResId()).into(watchPageIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(3).getUnselectedImagePath()).into(watchPageIcon);
                }

                if (items.get(2).isUnselectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(2).getUnselectedResId()).into(gamePageIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(2).getUnselectedImagePath()).into(gamePageIcon);
                }
                break;
            }
            case 0: {
                dataPageIcon.setSelected(true);
                if (items.get(0).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(0).getSelectedResId()).into(dataPageIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(0).getSelectedImagePath()).into(dataPageIcon);
                }
                setTopMargin(dataPageIcon, 0);

                dataPageIcon.setBackground(DrawableUtils.createBackground(
                        DensityUtils.dpToPx(activity, 6.0F), DensityUtils.dpToPx(activity, 34.0F), 0, parseBackgroundColor(config), parseTintColor(config))
                );

                if (themePageIcon.isSelected()) {
                    themePageIcon.setSelected(false);
                    if (items.get(1).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(1).getUnselectedResId()).into(themePageIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(1).getUnselectedImagePath()).into(themePageIcon);
                    }
                }

                if (watchPageIcon.isSelected()) {
                    watchPageIcon.setSelected(false);
                    if (items.get(3).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(3).getUnselectedResId()).into(watchPageIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(3).getUnselectedImagePath()).into(watchPageIcon);
                    }
                }

                if (gamePageIcon.isSelected()) {
                    gamePageIcon.setSelected(false);
                    if (items.get(2).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(2).getUnselectedResId()).into(gamePageIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(2).getUnselectedImagePath()).into(gamePageIcon);
                    }
                }
                break;
            }
            // Theme slot, items index 1: the same styling as the data slot except that the top
            // margin stays at 6 dp.
            case 1: {
                setTopMargin(themePageIcon, 6);
                themePageIcon.setSelected(true);
                if (items.get(1).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(1).getSelectedResId()).into(themePageIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(1).getSelectedImagePath()).into(themePageIcon);
                }
                themePageIcon.setBackground(DrawableUtils.createBackground(
                        DensityUtils.dpToPx(activity, 6.0F), DensityUtils.dpToPx(activity, 34.0F), 0, parseBackgroundColor(config), parseTintColor(config))
                );

                if (dataPageIcon.isSelected()) {
                    dataPageIcon.setSelected(false);
                    if (items.get(0).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(0).getUnselectedResId()).into(dataPageIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(0).getUnselectedImagePath()).into(dataPageIcon);
                    }
                }
                if (watchPageIcon.isSelected()) {
                    watchPageIcon.setSelected(false);
                    if (items.get(3).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(3).getUnselectedResId()).into(watchPageIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(3).getUnselectedImagePath()).into(watchPageIcon);
                    }
                }
                if (gamePageIcon.isSelected()) {
                    gamePageIcon.setSelected(false);
                    if (items.get(2).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(2).getUnselectedResId()).into(gamePageIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(2).getUnselectedImagePath()).into(gamePageIcon);
                    }
                }
                break;
            }
            // Game slot, items index 2, styled like the theme slot; here the background is set
            // before the image is loaded.
            case 2: {
                setTopMargin(gamePageIcon, 6);
                gamePageIcon.setSelected(true);
                gamePageIcon.setBackground(DrawableUtils.createBackground(
                        DensityUtils.dpToPx(activity, 6.0F), DensityUtils.dpToPx(activity, 34.0F), 0, parseBackgroundColor(config), parseTintColor(config))
                );
                if (items.get(2).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(2).getSelectedResId()).into(gamePageIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(2).getSelectedImagePath()).into(gamePageIcon);
                }

                if (dataPageIcon.isSelected()) {
                    dataPageIcon.setSelected(false);
                    if (items.get(0).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(0).getUnselectedResId()).into(dataPageIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(0).getUnselectedImagePath()).into(dataPageIcon);
                    }
                }

                if (watchPageIcon.isSelected()) {
                    watchPageIcon.setSelected(false);
                    if (items.get(3).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(3).getUnselectedResId()).into(watchPageIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(3).getUnselectedImagePath()).into(watchPageIcon);
                    }
                }

                if (themePageIcon.isSelected()) {
                    themePageIcon.setSelected(false);
                    if (items.get(1).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(1).getUnselectedResId()).into(themePageIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(1).getUnselectedImagePath()).into(themePageIcon);
                    }
                }
                break;
            }
            // Watch slot, items index 3, styled like the theme and game slots.
            case 3:
                setTopMargin(watchPageIcon, 6);
                watchPageIcon.setBackground(DrawableUtils.createBackground(
                        DensityUtils.dpToPx(activity, 6.0F), DensityUtils.dpToPx(activity, 34.0F), 0, parseBackgroundColor(config), parseTintColor(config))
                );
                watchPageIcon.setSelected(true);
                if (items.get(3).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(3).getSelectedResId()).into(watchPageIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(3).getSelectedImagePath()).into(watchPageIcon);
                }


                if (dataPageIcon.isSelected()) {
                    dataPageIcon.setSelected(false);
                    if (items.get(0).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(0).getUnselectedResId()).into(dataPageIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(0).getUnselectedImagePath()).into(dataPageIcon);
                    }
                }

                if (gamePageIcon.isSelected()) {
                    gamePageIcon.setSelected(false);
                    if (items.get(2).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(2).getUnselectedResId()).into(gamePageIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(2).getUnselectedImagePath()).into(gamePageIcon);
                    }
                }

                if (themePageIcon.isSelected()) {
                    themePageIcon.setSelected(false);
                    if (items.get(1).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(1).getUnselectedResId()).into(themePageIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance()).load(items.get(1).getUnselectedImagePath()).into(themePageIcon);
                    }
                }

                break;
        }
    }

    /**
     * Merges config into the tab state: background color, function ids and icon paths per slot,
     * then layout visibility. config must be non-null; a null list keeps the current funcIds and
     * the default items.
     */
    public final void applyConfig(BottomConfig config) {
        List<FuncConfigEntity> list = config.getList();

        // Only a non-blank color replaces the stored backgroundColor, so an earlier configured
        // color survives a later config without one.
        if (config.getBackground() != null && !FormatUtils.isBlank(config.getBackground().getColor())) {
            backgroundColor = Color.parseColor(config.getBackground().getColor());
        }
        bgView.setBackgroundColor(backgroundColor);
        // Default items must exist before the loop, which replaces entries by slot index.
        loadDefaultItems();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Slot i takes the function id of the i-th config entry, which later decides the
                // page number and the device check in onClick.
                funcIds[i] = list.get(i).getFuncId();

                String selectedPicPath = "";
                String defaultPicPath = "";

                // Icon entry 1 holds the selected image and entry 0 the unselected one; a
                // single-entry icon list sets only the unselected path and leaves the selected
                // state as it was.
                if (list.get(i) != null && list.get(i).getIcon() != null && list.get(i).getIcon().size() > 1) {
                    selectedPicPath = ((IconConfig) list.get(i).getIcon().get(1)).getImage();
                }
                if (list.get(i) != null && list.get(i).getIcon() != null && list.get(i).getIcon().size() > 0) {
                    defaultPicPath = ((IconConfig) list.get(i).getIcon().get(0)).getImage();
                }

                // Only the first four entries map onto tab slots.
                if (i < 4) {

                    if (!FormatUtils.isBlank(selectedPicPath)) {
                        // Removing and re-inserting at i keeps the item in its slot. The path
                        // joins localPath, a slash and the image name; for example, localPath
                        // /skin with image a.png gives /skin/a.png. The resource id is zeroed
                        // alongside.
                        BottomItem bottomItem = items.remove(i);
                        bottomItem.setSelectedImagePath(config.getLocalPath() + "/" + selectedPicPath);
                        bottomItem.setSelectedResId(0);
                        items.add(i, bottomItem);
                    }

                    if (!FormatUtils.isBlank(defaultPicPath)) {
                        BottomItem bottomItem = items.remove(i);
                        bottomItem.setUnselectedImagePath(config.getLocalPath() + "/" + defaultPicPath);
                        bottomItem.setUnselectedResId(0);
                        items.add(i, bottomItem);
                    }
                }
            }
        }

        // Visibility is recomputed after every config change.
        setUI();

    }

    /**
     * Takes a value in dp and stores it in pixels; the view must sit inside a ConstraintLayout or
     * the cast throws ClassCastException.
     */
    public void setTopMargin(View view, int topMargin) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dpToPx(activity, topMargin);
        view.setLayoutParams(layoutParams);
    }

    /**
     * The flags array starts all false under Java defaults and nothing sets it here, so
     * applyVisibility hides the game and theme layouts.
     */
    public final void setUI() {
        boolean[] visibility = new boolean[4];

        LogHelper.logDebug("appdev1", "setUI: " + funcIds);

        applyVisibility(visibility);
    }

    /**
     * Index 1 drives the theme layout and index 2 the game layout; the watch layout is not touched
     * here, and the left and right views are always shown.
     */
    public final void applyVisibility(boolean[] v) {
        gameLayout.setVisibility(v[2] ? View.VISIBLE : View.GONE);
        themeLayout.setVisibility(v[1] ? View.VISIBLE : View.GONE);
        rightView.setVisibility(View.VISIBLE);
        leftView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // A data click repaints at once, while the other slots only record the new index and rely
        // on the shared code below to repaint. A click on the bar container matches none of these
        // ids, so selectedIndex stays as it was.
        if (view.getId() == R.id.data_page) {
            if (selectedIndex != 0) {
                selectedIndex = 0;
                selectTab(selectedIndex);
            }
        }else if(view.getId() == R.id.theme_page){
            if (selectedIndex != 1) {
                selectedIndex = 1;
            }
        }else if(view.getId() == R.id.game_page){
            if (selectedIndex != 2) {
                selectedIndex = 2;
            }
        }else if (view.getId() == R.id.watch_page) {
            if (selectedIndex != 3) {
                selectedIndex = 3;
            }
        }

        // Pages with func id 3 or 4 need a bound device; open the scanner otherwise
        if (selectedIndex != -1 && !BleController.getInstance().hasBoundDevice()) {
            // Example: with the default funcIds, tapping the watch slot reads id 3 and, with no
            // bound device, opens the scanner and returns. selectedIndex stays 3, but a theme,
            // game or watch tap is not repainted on this path.
            if (funcIds[selectedIndex] == 4 || funcIds[selectedIndex] == 3) {
                activity.startActivity(new Intent(activity, ScanActivity.class));
                return;
            }
        }

        // Repaints for the current index; after a data click this is the second call with the same
        // index.
        selectTab(selectedIndex);

        if (selectedIndex != -1) {
            // The page number passed on is the funcId minus one; for example, funcId 2 on the game
            // slot opens page 1. Nothing is sent while no slot has been chosen.
            activity.clickPage(funcIds[selectedIndex] - 1);
        }
    }
}

/*
 * Drives a five-slot bottom tab bar. It builds one icon item per slot, overlays icons and function
 * ids from a skin config, decides which tabs to show, draws the selected tab and passes taps on to
 * the hosting activity. The constructor wires the click listeners and calls refresh, which runs
 * applyConfig (background colour, icons, function ids, then visibility) and then updateSelection
 * for the current index. Slots are positional: item 0 drives dataPage, 1 themePage, 2 gamePage, 3
 * devicePage and 4 watchPage, and funcIds maps each slot to the function id that the visibility
 * rules and page switching read. selectedIndex is the state shared between taps and redraws.
 */
package app.bottombar;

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

public class BottomBarHolder3 extends BottomTabBase implements View.OnClickListener {


    public BaseActivity activity;
    public ConstraintLayout layoutMainBottom;
    public ImageView dataPage,themePage,gamePage,watchPage,devicePage;
    public BottomConfig config;
    public LinearLayout layoutTheme,layoutGame,layoutWatch,layoutDevice;
    /**
     * Slot index of the tapped tab; -1 until the first tap, and updateSelection draws -1 the same
     * as slot 0.
     */
    public int selectedIndex = -1;
    /**
     * Function id per slot, read by computeVisibility, onClick and the clickPage call; applyConfig
     * replaces it with one entry per config item, so its length can be below 5.
     */
    public  int[] funcIds = new int[5];
    /**
     * Icon sources indexed by slot; updateSelection reads indices 0 to 4, so at least five items
     * must be present before it runs.
     */
    public List<BottomItem> items = new ArrayList<>();
    /**
     * Default background colour, replaced in applyConfig when the config carries a non-blank
     * background colour.
     */
    public int bgColor = Color.parseColor("#FAFAFA");
    public View left,right;
    public GlideImageLoader switcher;

    public BottomBarHolder3(View itemView, BaseActivity activity, BottomConfig config) {
        super(itemView);
        this.activity = activity;
        this.config = config;
        dataPage = itemView.findViewById(R.id.data_page);
        themePage = itemView.findViewById(R.id.theme_page);
        gamePage = itemView.findViewById(R.id.game_page);
        watchPage = itemView.findViewById(R.id.watch_page);
        layoutTheme = itemView.findViewById(R.id.layout_theme_page);
        layoutGame = itemView.findViewById(R.id.layout_game_page);
        layoutWatch = itemView.findViewById(R.id.layout_watch_page);
        layoutDevice = itemView.findViewById(R.id.layout_device_page);
        layoutMainBottom = itemView.findViewById(R.id.layout_main_bottom);
        devicePage = itemView.findViewById(R.id.device_page);

        // Side views that applyVisibility shows when both the theme and game tabs are hidden and
        // there are fewer than five slots.
        left = itemView.findViewById(com.facebook.R.id.left);
        right = itemView.findViewById(com.facebook.R.id.right);
        layoutMainBottom.setOnClickListener(this);
        dataPage.setOnClickListener(this);
        themePage.setOnClickListener(this);
        gamePage.setOnClickListener(this);
        watchPage.setOnClickListener(this);
        devicePage.setOnClickListener(this);
        // Starting slot-to-function mapping, kept only when the config list is null.
        funcIds = new int[]{0,1,2,3,4};
        // Runs before any tap, so selectedIndex is still -1 and the data tab is drawn as selected.
        refresh();
    }



    @Override
    public void onBind() {
        super.onBind();
        computeVisibility();
    }

    @Override
    public void refresh() {
        // Order matters: applyConfig fills items and funcIds, which updateSelection then reads.
        super.refresh();
            applyConfig(config);
        updateSelection(selectedIndex);
    }


    /**
     * Appends one item per slot in slot order; slot 3 and slot 4 start with the same drawable for
     * both states.
     */
    public final void initDefaultItems() {
        items.add(new BottomItem(R.drawable.home, R.drawable.home));
        items.add(new BottomItem(R.drawable.theme, R.drawable.theme));
        items.add(new BottomItem(R.drawable.game, R.drawable.game));
        items.add(new BottomItem(R.drawable.watchface,R.drawable.watchface));
        items.add(new BottomItem(R.drawable.watchface,R.drawable.watchface));
    }


    /**
     * Highlight colour comes from the tint of the first config entry; with a null config or a
     * blank tint it falls back to the fixed translucent grey.
     */
    public final int parseTintColor(BottomConfig config) {
        if (null != config) {
            String tintColor = config.getList().get(0).getTintColor();
            if (!FormatUtils.isBlank(tintColor)) {
                return Color.parseColor(tintColor);
            }
        }
        return Color.parseColor("#66CECECE");
    }

    /**
     * Reads the stored "style_list" object and treats the theme feature as available only when it
     * holds at least two entries; a missing value counts as none.
     */
    public boolean hasStyleList() {
        List<?> list = (List<?>) PrefsHelper.getObject(HitFitApplication.getInstance(), "style_list");
        return list != null && list.size() > 1;
    }

    /**
     * Redraws all five tabs: first every tab is reset to its unselected image and a transparent
     * background, then only the tab for position gets its selected image and the rounded tint
     * background.
     */
    public void updateSelection(int position) {
        if(switcher == null)
            switcher = new GlideImageLoader();

        // Each reset runs only on a tab currently marked selected, so unselected tabs keep
        // whatever background they already have.
        if(dataPage.isSelected()){
            dataPage.setSelected(false);
            dataPage.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        }
        if(themePage.isSelected()){
            themePage.setSelected(false);
            themePage.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        }
        if(watchPage.isSelected()){
            watchPage.setSelected(false);
            watchPage.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        }
        if(gamePage.isSelected()){
            gamePage.setSelected(false);
            gamePage.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        }
        if(devicePage.isSelected()){
            devicePage.setSelected(false);
            devicePage.setBackgroundColor(activity.getResources().getColor(R.color.translate));
        }
        // Items map to views by slot, not by view order: item 3 loads into devicePage and item 4
        // into watchPage.
        if (items.get(0).isUnselectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(items.get(0).getUnselectedResId()).into(dataPage);
        } else {
            Glide.with(HitFitApplication.getInstance()).load(items.get(0).getUnselectedImagePath()).into(dataPage);
        }
        if (items.get(1).isUnselectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(items.get(1).getUnselectedResId()).into(themePage);
        } else {
            Glide.with(HitFitApplication.getInstance()).load(items.get(1).getUnselectedImagePath()).into(themePage);
        }
        if (items.get(4).isUnselectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(items.get(4).getUnselectedResId()).into(watchPage);
        } else {
            Glide.with(HitFitApplication.getInstance()).load(items.get(4).getUnselectedImagePath()).into(watchPage);
        }
        if (items.get(2).isUnselectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(items.get(2).getUnselectedResId()).into(gamePage);
        } else {
            Glide.with(HitFitApplication.getInstance()).load(items.get(2).getUnselectedImagePath()).into(gamePage);
        }
        if (items.get(3).isUnselectedResource()) {
            Glide.with(HitFitApplication.getInstance()).load(items.get(3).getUnselectedResId()).into(devicePage);
        } else {
            Glide.with(HitFitApplication.getInstance()).load(items.get(3).getUnselectedImagePath()).into(devicePage);
        }
        // A position outside -1 to 4 matches no case and leaves every tab unselected.
        switch (position) {
            // nothing chosen yet: the data page is shown as selected
            case -1:
            case 0:
                dataPage.setSelected(true);
                if (items.get(0).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(0).getSelectedResId()).into(dataPage);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(0).getSelectedImagePath()).into(dataPage);
                }
                // Rounded highlight: only the second corner argument gets a 29 dp radius,
                // converted to pixels for this activity, filled with the tint from parseTintColor.
                dataPage.setBackground(DrawableUtils.createCornerDrawable(0, DensityUtils.dp2px(activity, 29.0F), 0, 0, parseTintColor(config)));
                break;

            case 1:
                themePage.setSelected(true);
                if (items.get(1).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(1).getSelectedResId()).into(themePage);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(1).getSelectedImagePath()).into(themePage);
                }
                themePage.setBackground(DrawableUtils.createCornerDrawable(0, DensityUtils.dp2px(activity, 29.0F), 0, 0, parseTintColor(config)));
                break;

            case 2:
                gamePage.setSelected(true);
                gamePage.setBackground(DrawableUtils.createCornerDrawable(0, DensityUtils.dp2px(activity, 29.0F), 0, 0, parseTintColor(config)));


                if (items.get(2).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(2).getSelectedResId()).into(gamePage);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(2).getSelectedImagePath()).into(gamePage);
                }
                break;
            // Slots 3 and 4 set the background before the selected flag, the reverse of slots 0
            // and 1; the end result is the same.
            case 3:
                    devicePage.setBackground(DrawableUtils.createCornerDrawable(0, DensityUtils.dp2px(activity, 29.0F), 0, 0, parseTintColor(config)));
                    devicePage.setSelected(true);
                if (items.get(3).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(3).getSelectedResId()).into(devicePage);
                } else {
                    Glide.with(HitFitApplication.getInstance()).load(items.get(3).getSelectedImagePath()).into(devicePage);
                }
                break;
            case 4:
                watchPage.setBackground(DrawableUtils.createCornerDrawable(0, DensityUtils.dp2px(activity, 29.0F), 0, 0, parseTintColor(config)));
                watchPage.setSelected(true);
            if (items.get(4).isSelectedResource()) {
                Glide.with(HitFitApplication.getInstance()).load(items.get(4).getSelectedResId()).into(watchPage);
            } else {
                Glide.with(HitFitApplication.getInstance()).load(items.get(4).getSelectedImagePath()).into(watchPage);
            }
            break;
        }
    }

    /**
     * Fills items and funcIds from the config, then recomputes visibility. Entry i of the config
     * list always sets funcIds[i], and it replaces item i only when its first icon has a non-blank
     * image name.
     */
    public final void applyConfig(BottomConfig config) {
        List<FuncConfigEntity> list = config.getList();
        if (null != config.getBackground()) {
            if (!FormatUtils.isBlank(config.getBackground().getColor())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                bgColor = Color.parseColor(config.getBackground().getColor());
            }
        }
        // Items are added here before the loop swaps entries by index, so the default icons stay
        // in place for any slot without a config image.
        initDefaultItems();
        if (list != null) {
            String imagePath = "";
            // funcIds takes the config size, so a list of 4 gives indices 0 to 3 only.
            funcIds = new int[list.size()];
            // A config with fewer than five entries removes the watch slot, which is the fifth
            // one.
            hideWatchLayout(list.size());
            for (int i = 0; i < list.size(); i++) {
                funcIds[i] = list.get(i).getFuncId();

                // Only the first icon of an entry is used; an entry without icons resets
                // imagePath, so a previous entry's image is never carried over.
                if (null != list.get(i) && list.get(i).getIcon() != null && list.get(i).getIcon().size() > 0) {
                    imagePath = list.get(i).getIcon().get(0).getImage();
                } else {
                    imagePath = "";
                }

                // A config image wins over the drawable for both states. Example: local path
                // "/skin" and image "a.png" give "/skin/a.png" as both the selected and unselected
                // path, and the resource ids are set to 0.
                if (!FormatUtils.isBlank(imagePath)) {
                    BottomItem remove = items.remove(i);
                    remove.setUnselectedImagePath(config.getLocalPath() + "/" + imagePath);
                    remove.setSelectedImagePath(config.getLocalPath() + "/" + imagePath);
                    remove.setUnselectedResId(0);
                    remove.setSelectedResId(0);
                    items.add(i, remove);
                }

            }
        }

    // Visibility depends on the funcIds that were just rebuilt, so it must run after the loop.
    computeVisibility();
    }

    public final void hideWatchLayout(int size) {
        if (size < 5) {
            layoutWatch.setVisibility(View.GONE);
        }
    }

    /**
     * Starts with all five slots visible and hides a slot only when its function id has a
     * precondition that fails. Slots beyond funcIds.length stay visible.
     */
    public final void computeVisibility() {
        boolean[] visible = new boolean[5];
            Log.d("tabbar1", "setUI: "+funcIds);
        for (int i = 0; i < 5; i++) {
            visible[i] = true;
            if (funcIds.length > i) {
                // Function id 3 needs a connected watch that reports the game-skin feature.
                if (funcIds[i] == 3 && !isGameSkinEnabled()) {
                    visible[i] = false;
                }
                // Function id 2 needs at least two stored styles. Example: funcIds {1,2,3,4} with
                // no style list gives visible[1] = false, so the theme layout is hidden.
                if (funcIds[i] == 2 && !hasStyleList()) {
                    visible[i] = false;
                }
            }
        }

        applyVisibility(visible);
    }

    /**
     * Only slots 1 and 2 are applied here; the visible flags for slots 0, 3 and 4 are computed but
     * not read.
     */
    public final void applyVisibility(boolean[] visible) {
        layoutGame.setVisibility(visible[2] ? View.VISIBLE : View.GONE);
        layoutTheme.setVisibility(visible[1] ? View.VISIBLE : View.GONE);

        // The side views are only ever made visible here, never hidden again.
        if (!visible[2] && !visible[1]) {
            if (funcIds.length < 5) {
                right.setVisibility(View.VISIBLE);
                left.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps the tapped view to its slot. A tap on layoutMainBottom matches no id and leaves
     * selectedIndex unchanged.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.data_page) {
            if (selectedIndex != 0) {
                selectedIndex = 0;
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
        } else if (v.getId() == R.id.device_page) {
            if (selectedIndex != 3) {
                selectedIndex = 3;
            }
        } else if (v.getId() == R.id.watch_page) {
            if (selectedIndex != 4) {
                selectedIndex = 4;
            }
        }
        // Slots whose function id is 3 or 4 need a bound device. Without one, the scan screen
        // opens and the return skips both the redraw and clickPage, while selectedIndex already
        // holds the tapped slot.
        if (selectedIndex != -1) {
            if (!BleController.getInstance().hasBoundDevice()&& (funcIds[selectedIndex] == 4 || funcIds[selectedIndex] == 3)) {
                activity.startActivity(new Intent(activity, ScanActivity.class));
                return;
            }
        }
        // Redraws for every tap, including one on the tab that is already selected.
        updateSelection(selectedIndex);
        // Function ids start at 1 and pages at 0. Example: funcId 2 in slot 1 calls clickPage(1).
        if (selectedIndex != -1)
        activity.clickPage(funcIds[selectedIndex] - 1);
    }

    /**
     * Both conditions are read live on each call, so the game tab only changes when
     * computeVisibility runs again.
     */
    public boolean isGameSkinEnabled() {
        return BleController.getInstance().isWatchConnected()
                && FeatureFlags.hasOtherFeature(ModuleOtherType.GAME_SKIN.value());
    }


}

/*
 * Draws a three-icon bottom tab bar whose icons switch between selected and unselected images with
 * Glide. Each image comes from a drawable resource or from a file named in a BottomConfig. The
 * constructor finds the views, registers itself as click listener and calls refresh. refresh runs
 * applyConfig, which fills the background color, the per-slot function ids and the per-slot image
 * sources, and then selectPage, which redraws icons for selectedPage. onClick updates selectedPage
 * and may open ScanActivity for certain function ids; otherwise it redraws and tells the activity
 * which page to show.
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
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.BottomConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.util2.FormatUtils;
import app.util2.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BottomBarHolder extends BottomTabBase implements View.OnClickListener {
    public ImageView dataPageIcon;
    public ImageView themePageIcon;
    public ImageView watchPageIcon;
    public LinearLayout themePageLayout;
    public LinearLayout watchPageLayout;
    public ConstraintLayout mainBottomLayout;
    public View leftView;
    public View rightView;
    /**
     * Stays -1 until the first tap; selectPage treats -1 as the first draw and shows slot 0
     * selected without changing this field.
     */
    public int selectedPage = -1;
    public BaseActivity activity;
    /**
     * Function id for each of the three slots, overwritten by applyConfig from the config entry at
     * the same index. onClick uses it both to decide the scan redirect and to derive the page
     * index passed to clickPage.
     */
    public int[] funcIds = {0, 3, 4};
    public GlideImageLoader pageHelper;
    public BottomConfig bottomConfig;
    /**
     * Image source per slot, with index 0, 1 and 2 matching the data, theme and watch icons in
     * selectPage and preloadImages.
     */
    public List<BottomItem> pageItems = new ArrayList<>();
    /**
     * applyConfig replaces this when the config carries a non-blank color string; Color.parseColor
     * throws IllegalArgumentException if that string is not a color it can read.
     */
    public int backgroundColor = Color.parseColor("#3C0068");

    /**
     * The layout must contain every id looked up here, because the listener calls that follow
     * would throw NullPointerException on a missing view.
     */
    public BottomBarHolder(View convertView, BaseActivity activity, BottomConfig config) {
        super(convertView);
        this.activity = activity;
        this.bottomConfig = config;
        dataPageIcon = convertView.findViewById(R.id.data_page);
        themePageIcon = convertView.findViewById(R.id.theme_page);
        watchPageIcon = convertView.findViewById(R.id.watch_page);
        themePageLayout = convertView.findViewById(R.id.layout_theme_page);
        watchPageLayout = convertView.findViewById(R.id.layout_watch_page);
        mainBottomLayout = convertView.findViewById(R.id.layout_main_bottom);
        leftView = convertView.findViewById(com.facebook.R.id.left);
        rightView = convertView.findViewById(com.facebook.R.id.right);
        // mainBottomLayout also reports to onClick, where its id matches no branch, so a tap there
        // just redraws the current selection and repeats the page switch.
        mainBottomLayout.setOnClickListener(this);
        dataPageIcon.setOnClickListener(this);
        themePageIcon.setOnClickListener(this);
        watchPageIcon.setOnClickListener(this);
        // Runs with selectedPage still -1, so the first-load branch of selectPage draws all three
        // icons from the applied config.
        refresh();
    }

    @Override
    public void refresh() {
        // Must come first because selectPage reads pageItems by index, and applyConfig is what
        // fills that list.
        applyConfig(bottomConfig);
        selectPage(selectedPage);
    }

    /**
     * Appends four defaults, each built with the same drawable passed twice, so an unconfigured
     * slot looks the same selected and unselected.
     */
    public final void initPageItems() {
        pageItems.add(new BottomItem(R.drawable.home_six, R.drawable.home_six));
        pageItems.add(new BottomItem(R.drawable.theme_six, R.drawable.theme_six));
        pageItems.add(new BottomItem(R.drawable.game_six, R.drawable.game_six));
        pageItems.add(new BottomItem(R.drawable.watchface_six, R.drawable.watchface_six));
    }

    /**
     * For page 0 to 2 it marks that icon selected and loads its selected image. It then clears and
     * reloads only those other icons whose view is still flagged selected, so unselected icons are
     * not reloaded on every tap. Any other value except -1 leaves the icons unchanged.
     */
    public void selectPage(int page) {
        if (pageHelper == null) {
            pageHelper = new GlideImageLoader();
        }
        RequestOptions options = new RequestOptions().skipMemoryCache(true);
        switch (page) {
            case 0:
                dataPageIcon.setSelected(true);
                // The item decides between its drawable id and the file path that applyConfig may
                // have put in its place. DiskCacheStrategy.DATA keeps the unmodified source data
                // on disk for later loads.
                if (pageItems.get(0).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance())
                            .load(pageItems.get(0).getSelectedResId())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(dataPageIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance())
                            .load(pageItems.get(0).getSelectedImagePath())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(dataPageIcon);
                }
                // The selected flag on the view is the only record of which icon was drawn as
                // selected before, so it decides whether a reload is needed.
                if (themePageIcon.isSelected()) {
                    themePageIcon.setSelected(false);
                    if (pageItems.get(1).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance())
                                .load(pageItems.get(1).getUnselectedResId())
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(themePageIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance())
                                .load(pageItems.get(1).getUnselectedImagePath())
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(themePageIcon);
                    }
                }
                if (watchPageIcon.isSelected()) {
                    watchPageIcon.setSelected(false);
                    if (pageItems.get(2).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance())
                                .load(pageItems.get(2).getUnselectedResId())
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(watchPageIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance())
                                .load(pageItems.get(2).getUnselectedImagePath())
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(watchPageIcon);
                    }
                }
                break;
            // Same pattern as case 0, with the theme icon as the one being selected.
            case 1:
                themePageIcon.setSelected(true);
                if (pageItems.get(1).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance())
                            .load(pageItems.get(1).getSelectedResId())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(themePageIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance())
                            .load(pageItems.get(1).getSelectedImagePath())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(themePageIcon);
                }
                if (dataPageIcon.isSelected()) {
                    dataPageIcon.setSelected(false);
                    if (pageItems.get(0).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance())
                                .load(pageItems.get(0).getUnselectedResId())
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(dataPageIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance())
                                .load(pageItems.get(0).getUnselectedImagePath())
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(dataPageIcon);
                    }
                }
                if (watchPageIcon.isSelected()) {
                    watchPageIcon.setSelected(false);
                    if (pageItems.get(2).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance())
                                .load(pageItems.get(2).getUnselectedResId())
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(watchPageIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance())
                                .load(pageItems.get(2).getUnselectedImagePath())
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(watchPageIcon);
                    }
                }
                break;

            // Same pattern, with the watch icon selected and the data and theme icons reset if
            // flagged.
            case 2:
                watchPageIcon.setSelected(true);
                if (pageItems.get(2).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance())
                            .load(pageItems.get(2).getSelectedResId())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(watchPageIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance())
                            .load(pageItems.get(2).getSelectedImagePath())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(watchPageIcon);
                }
                if (dataPageIcon.isSelected()) {
                    dataPageIcon.setSelected(false);
                    if (pageItems.get(0).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance())
                                .load(pageItems.get(0).getUnselectedResId())
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(dataPageIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance())
                                .load(pageItems.get(0).getUnselectedImagePath())
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(dataPageIcon);
                    }
                }
                if (themePageIcon.isSelected()) {
                    themePageIcon.setSelected(false);
                    if (pageItems.get(1).isUnselectedResource()) {
                        Glide.with(HitFitApplication.getInstance())
                                .load(pageItems.get(1).getUnselectedResId())
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(themePageIcon);
                    } else {
                        Glide.with(HitFitApplication.getInstance())
                                .load(pageItems.get(1).getUnselectedImagePath())
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(themePageIcon);
                    }
                }
                break;
            case -1:
                //初次加载
                preloadImages();
                dataPageIcon.setSelected(true);
                if (pageItems.get(0).isSelectedResource()) {
                    Glide.with(HitFitApplication.getInstance())
                            .load(pageItems.get(0).getSelectedResId())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(dataPageIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance())
                            .load(pageItems.get(0).getSelectedImagePath())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(dataPageIcon);
                }
                // Unlike the tap cases, the other two icons are loaded unconditionally and their
                // selected flag is not touched, because nothing has been drawn yet.
                if (pageItems.get(1).isUnselectedResource()) {
                    Glide.with(HitFitApplication.getInstance())
                            .load(pageItems.get(1).getUnselectedResId())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(themePageIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance())
                            .load(pageItems.get(1).getUnselectedImagePath())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(themePageIcon);
                }
                if (pageItems.get(2).isUnselectedResource()) {
                    Glide.with(HitFitApplication.getInstance())
                            .load(pageItems.get(2).getUnselectedResId())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(watchPageIcon);
                } else {
                    Glide.with(HitFitApplication.getInstance())
                            .load(pageItems.get(2).getUnselectedImagePath())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(watchPageIcon);
                }
                break;
        }
    }

    /**
     * Entry i of the config list customizes slot i. A null list keeps the defaults and the initial
     * funcIds.
     */
    public final void applyConfig(BottomConfig config) {
        List<FuncConfigEntity> list = config.getList();
        // Both the background object and its color string are checked, so a config without either
        // keeps the default color.
        if (config.getBackground() != null && !FormatUtils.isBlank(config.getBackground().getColor())) {
            backgroundColor = Color.parseColor(config.getBackground().getColor());
        }
        // The defaults must exist before the loop below, because overrides remove and reinsert
        // items by index.
        initPageItems();
        if (list != null) {
            // funcIds has three entries, so a config list longer than three throws
            // ArrayIndexOutOfBoundsException at the assignment below.
            for (int i = 0; i < list.size(); i++) {
                funcIds[i] = list.get(i).getFuncId();
                String selectedImage = "";
                // Icon index 1 holds the selected image and index 0 the unselected one. For
                // example, icons [a.png, b.png] with local path "/x" give selected "/x/b.png" and
                // unselected "/x/a.png", while a single icon overrides only the unselected image.
                if (list.get(i) != null && list.get(i).getIcon() != null && list.get(i).getIcon().size() > 1) {
                    selectedImage = list.get(i).getIcon().get(1).getImage();
                }
                String unselectedImage = "";
                if (list.get(i) != null && list.get(i).getIcon() != null && list.get(i).getIcon().size() > 0) {
                    unselectedImage = list.get(i).getIcon().get(0).getImage();
                }
                // Only the four default slots can be overridden; a blank name keeps that state's
                // drawable.
                if (i < 4) {
                    if (!FormatUtils.isBlank(selectedImage)) {
                        // Removing and reinserting at the same index keeps the slot order. The
                        // resource id is set to 0 together with the new path.
                        BottomItem tempItem = pageItems.remove(i);
                        tempItem.setSelectedImagePath(config.getLocalPath() + "/" + selectedImage);
                        tempItem.setSelectedResId(0);
                        pageItems.add(i, tempItem);
                    }
                    if (!FormatUtils.isBlank(unselectedImage)) {
                        BottomItem tempItem = pageItems.remove(i);
                        tempItem.setUnselectedImagePath(config.getLocalPath() + "/" + unselectedImage);
                        tempItem.setUnselectedResId(0);
                        pageItems.add(i, tempItem);
                    }
                }
            }
        }
    }

    /**
     * Preloads only the selected images of slots 0 to 2. It uses the same source choice and cache
     * strategy as selectPage so the later into() calls find the data already cached.
     */
    public final void preloadImages() {
        if (pageItems.get(0).isSelectedResource()) {
            Glide.with(HitFitApplication.getInstance())
                    .load(pageItems.get(0).getSelectedResId())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .preload();
        } else {
            Glide.with(HitFitApplication.getInstance())
                    .load(pageItems.get(0).getSelectedImagePath())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .preload();
        }

        if (pageItems.get(1).isSelectedResource()) {
            Glide.with(HitFitApplication.getInstance())
                    .load(pageItems.get(1).getSelectedResId())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .preload();
        } else {
            Glide.with(HitFitApplication.getInstance())
                    .load(pageItems.get(1).getSelectedImagePath())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .preload();
        }

        if (pageItems.get(2).isSelectedResource()) {
            Glide.with(HitFitApplication.getInstance())
                    .load(pageItems.get(2).getSelectedResId())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .preload();
        } else {
            Glide.with(HitFitApplication.getInstance())
                    .load(pageItems.get(2).getSelectedImagePath())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .preload();
        }
    }

    @Override
    public void onClick(View v) {
        // A data tap redraws at once, while theme and watch taps only record the slot here and are
        // drawn below unless redirected. Tapping the current slot leaves selectedPage unchanged.
        if (v.getId() == R.id.data_page) {
            if (selectedPage != 0) {
                selectedPage = 0;
                selectPage(0);
            }
        } else if (v.getId() == R.id.theme_page) {
            if (selectedPage != 1) {
                selectedPage = 1;
            }
        } else if (v.getId() == R.id.watch_page) {
            if (selectedPage != 2) {
                selectedPage = 2;
            }
        }
        //无绑定设备，跳转到扫描页面
        if (selectedPage != -1 && !BleController.getInstance().hasBoundDevice()) {
            if (funcIds[selectedPage] == 4 || funcIds[selectedPage] == 3) {
                activity.startActivity(new Intent(activity, ScanActivity.class));
                return;
            }
        }
        // Also redraws when the tapped slot was already selected; selectPage then reloads only
        // that icon's selected image.
        selectPage(selectedPage);
        if (selectedPage != -1) {
            // The activity receives the function id minus one. The default slot 0 id 0 gives -1,
            // and slot 1 id 3 gives 2.
            activity.clickPage(funcIds[selectedPage] - 1);
        }
    }
}

/*
 * Builds the custom-theme screen: a horizontal list of saved custom styles, a colour tab fed by a
 * colour history picker, a strip of three vein entries and an image tab. onCreateView binds the
 * views and calls initAnalytics, which reads the current ThemeConfig and builds both lists; after
 * that, clicks go through onClick, and an EventBus TextHolder event delivers a picked image path.
 * The choices collect in selectedColor, selectedVein/selectedMode and imagePath. applyTheme or
 * applyCustomImage then writes them into the skin manager's user overrides and into themeConfig
 * before asking the host to show a preview. The host must be a SetStyleActivity, because
 * getActivityHost casts the context to that type.
 */
package app.style;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.dorlebex.hitfitpro.main.skin.PreviewActivity;
import com.dorlebex.hitfitpro.main.skin.SetStyleActivity;
import com.dorlebex.hitfitpro.main.skin.entity.DiyStyleEntity;
import com.dorlebex.hitfitpro.main.skin.view.ColorSelectSingleHistory;
import com.dorlebex.hitfitpro.skin.ThemeConfig;
import com.dorlebex.wowmewear.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.entity.SegmentInfo;
import app.holder.TextHolder;
import app.listener.VeinSelectListener;
import app.util2.ColorExtractor;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.ThemeManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.content.res.SkinCompatUserThemeManager;

import tordadex.DiyStyleAdapter;
import tordadex.VeinsAdapter;

import ui.base.TrackingFragment;

/**
 * 自定义主题页面
 */
public class DiyStyleFragment extends TrackingFragment implements VeinSelectListener, View.OnClickListener {

    public RecyclerView styleRecycler;
    public NestedScrollView scrollView;
    public ConstraintLayout emptyLayout;
    public TextView colorTab;
    public TextView imageTab;
    public ConstraintLayout veinsLayout;
    public ConstraintLayout previewLayout;
    public ConstraintLayout colorLayout;
    public ConstraintLayout imageLayout;
    public RecyclerView veinsRecycler;
    public ColorSelectSingleHistory colorHistory;
    public TextView selectImageText;
    public ConstraintLayout imagePreviewLayout;
    /**
     * This is the same list object that setupStyleList hands to DiyStyleAdapter, so removals here
     * appear once notifyDataSetChanged is called.
     */
    public List<DiyStyleEntity> styles = new ArrayList<>();
    public DiyStyleAdapter styleAdapter;
    /**
     * Empty means no colour has been picked; applyTheme skips the colour overrides in that case.
     */
    public String selectedColor = "";
    /**
     * Set to 2 when a vein is switched on; applyTheme only looks for a vein image when the value
     * is 2.
     */
    public int selectedMode = 0;
    /**
     * Index into veins of the switched-on entry, or -1 when none is on; applyTheme adds 1 to it to
     * build the image file name.
     */
    public int selectedVein = -1;
    public List<SegmentInfo> veins = new ArrayList<>();
    public VeinsAdapter veinsAdapter;
    /**
     * Fetched once in initAnalytics; applyTheme and applyCustomImage write into it and pass it to
     * showPreview.
     */
    public ThemeConfig themeConfig;
    /**
     * Holds the last path received through onEventMessage, and is kept even when no file exists at
     * that path.
     */
    public String imagePath;

    @Override
    public void onVeinSelected(int position) {
        // Position -1 does not index styles; it scrolls the page down by 250dp, converted to
        // pixels, instead of opening a preview.
        if (position == -1) {
            int y = DensityUtils.dip2px(getSafeContext(), 250.0F);
            scrollView.scrollTo(0, y);
        } else {
            DiyStyleEntity entity = styles.get(position);
            // The chosen style is made current first, so getCurrentConfig returns that style's
            // config. The config then gets the entity's background image and colour only where
            // they are non-empty.
            ThemeManager.getInstance().setCurrentStyle(entity.getStyleId());
            ThemeConfig config = ThemeManager.getInstance().getCurrentConfig();
            if (!TextUtils.isEmpty(entity.getBgDrawable())) {
                config.setHasBgDrawable(true);
                config.setThemeBgPath(entity.getBgDrawable());
            }
            if (!TextUtils.isEmpty(entity.getBgColor())) {
                config.setHasBgColor(true);
                config.setThemeBgColor(entity.getBgColor());
            }
            // This screen sends type 2, where StyleListFragment sends type 1; both use request
            // code 101.
            Intent intent = new Intent(getSafeContext(), PreviewActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("path", entity.getImg());
            intent.putExtra("style", entity.getStyleId());
            intent.putExtra("config", config);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public void delete(final int position) {
        // Positions at or past the end of styles are ignored.
        if (position < styles.size()) {
            final DiyStyleEntity entity = styles.get(position);
            ThemeConfig config = ThemeManager.getInstance().getCurrentConfig();
            // Prefixing "" turns null into "null" on both sides, so a null colour or path matches
            // null instead of throwing. A style whose colour and path both equal the current
            // config's counts as in use, and only a tip is shown.
            if (("" + config.getThemeBgColor()).equals("" + entity.getBgColor()) && ("" + config.getThemeBgPath()).equals("" + entity.getBgDrawable())) {
                DialogManager.getInstance().showTip(getSafeContext(), getString(R.string.theme_diy_deleteBeUseTip));
            } else {
                DialogManager.getInstance().showTipDialog(getSafeContext(),
                        getString(R.string.theme_diy_deleteTip),getString(R.string.dialog_cancel),getString(R.string.dialog_delete));
                // The callback is set on the shared DialogManager after the dialog is shown,
                // replacing any earlier callback. onConfirm removes the entry from the local list
                // first, then from ThemeManager, and then refreshes the empty view and the
                // adapter.
                DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        styles.remove(position);
                        DialogManager.getInstance().dismissAll();
                        ThemeManager.getInstance().removeDiyStyle(entity);
                        updateEmptyState();
                        styleAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                        DialogManager.getInstance().dismissAll();
                    }
                });
            }
        }
    }

    @Override
    public void initAnalytics() {
        // Runs from onCreateView after the views are bound; both setup methods use the recycler
        // views, so it cannot run earlier.
        themeConfig = ThemeManager.getInstance().getCurrentConfig();
        setupStyleList();
        // The picked colour is only stored here; nothing is applied until the preview button runs
        // applyTheme.
        colorHistory.setOnSelectCallBack(new ColorSelectSingleHistory.OnSelectCallBack() {
            @Override
            public void onColorSelected(String color) {
                selectedColor = color;
            }
        });
        setupVeinsList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_color) {
            // The selected tab gets a shape with a 1dp outline and 20dp corners in the skin
            // colours, the other tab is set fully transparent, and only the matching panel stays
            // visible.
            colorTab.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dip2px(getSafeContext(), 1.0F),
                    DensityUtils.dip2px(getSafeContext(), 20.0F),
                    Color.TRANSPARENT,
                    SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5),
                    SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color6)));
            StateListDrawable selectedColorStateDrawable = new StateListDrawable();
            selectedColorStateDrawable.getConstantState();
            imageTab.setBackgroundColor(Color.parseColor("#00000000"));
            imageLayout.setVisibility(View.GONE);
            colorLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.tv_img) {
            imageTab.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dip2px(getSafeContext(), 1.0F),
                    DensityUtils.dip2px(getSafeContext(), 20.0F),
                    Color.TRANSPARENT,
                    SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5),
                    SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color6)));
            colorTab.setBackgroundColor(Color.parseColor("#00000000"));
            imageLayout.setVisibility(View.VISIBLE);
            colorLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.layout_tv_preview) {
            applyTheme();
        } else if (v.getId() == R.id.tv_select_image) {
            // Opens the image picker through the host activity with request code 1001.
            ColorExtractor.pickImage(getActivityHost(), 1001);
        } else if (v.getId() == R.id.layout_img_preview) {
            // Applies whatever imagePath currently holds; this branch is also reached by
            // performClick in onEventMessage.
            applyCustomImage();
        }
    }

    /**
     * Rebuilds the three vein entries, all switched off, and clears selectedVein. The same list
     * object is kept, so an adapter holding it sees the new contents.
     */
    public final void resetVeins() {
        veins.clear();
        selectedVein = -1;
        veins.add(new SegmentInfo(0, 1, "", false));
        veins.add(new SegmentInfo(0, 3, "", false));
        veins.add(new SegmentInfo(0, 2, "", false));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.item_diy_style, container, false);
        styleRecycler = layout.findViewById(R.id.recycler_view);
        colorTab = layout.findViewById(R.id.tv_color);
        imageTab = layout.findViewById(R.id.tv_img);
        veinsLayout = layout.findViewById(R.id.layout_veins);
        previewLayout = layout.findViewById(R.id.layout_tv_preview);
        colorLayout = layout.findViewById(R.id.layout_color);
        imageLayout = layout.findViewById(R.id.layout_img);
        selectImageText = layout.findViewById(R.id.tv_select_image);
        imagePreviewLayout = layout.findViewById(R.id.layout_img_preview);
        scrollView = layout.findViewById(R.id.scroll_view);
        emptyLayout = layout.findViewById(R.id.layout_not_data);
        veinsRecycler = layout.findViewById(R.id.recycler_veins);
        colorHistory = layout.findViewById(R.id.view_color_select);
        colorTab.setOnClickListener(this);
        imageTab.setOnClickListener(this);
        veinsLayout.setOnClickListener(this);
        previewLayout.setOnClickListener(this);
        selectImageText.setOnClickListener(this);
        imagePreviewLayout.setOnClickListener(this);
        // initAnalytics needs the views found above, so it must come after the findViewById calls.
        initAnalytics();
        // The guard is needed because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Sets the colour tab's initial look: a rounded fill with stroke width 0, unlike the 1dp
        // outline that onClick sets.
        colorTab.setBackground(DrawableUtils.createShapeDrawable(0,
                DensityUtils.dip2px(getSafeContext(), 20.0F),
                Color.TRANSPARENT,
                0,
                SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color6)));
        return layout;
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the hidden view in the layout while the other
     * view shows.
     */
    public final void updateEmptyState() {
        if (styles.size() == 0) {
            styleRecycler.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            styleRecycler.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreateView, so events stop reaching the fragment once it
        // is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(TextHolder holder) {
        if (holder.getText() != null) {
            String text = holder.getText();
            File file = new File(text);
            // The path is stored before the existence check, so applyCustomImage can later use it
            // even if no file exists there.
            imagePath = text;
            // A null selectImageText means the views are not bound yet, so the UI update is
            // skipped.
            if (file.exists() && selectImageText != null) {
                selectImageText.setText(file.getName());
                // performClick routes through onClick to applyCustomImage, so a picked image goes
                // straight to preview.
                imagePreviewLayout.performClick();
            }
        }
    }

    public SetStyleActivity getActivityHost() {
        // Casts the context directly; a host that is not a SetStyleActivity throws
        // ClassCastException.
        if (getSafeContext() != null) {
            return (SetStyleActivity) getSafeContext();
        }
        return null;
    }

    public final void setupVeinsList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getSafeContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        veinsRecycler.setLayoutManager(layoutManager);
        resetVeins();
        // Toggle rule: the tapped entry flips and every other entry is switched off. Each entry is
        // removed and put back at the same index, so the order never changes. Example: with all
        // entries off, tapping 1 turns entry 1 on and sets selectedVein to 1 and selectedMode to
        // 2; tapping 1 again turns it off and sets selectedVein back to -1.
        veinsAdapter = new VeinsAdapter(getSafeContext(), veins, new VeinSelectListener() {
            @Override
            public void onVeinSelected(int position) {
                selectedVein = position;
                for (int i = 0; i < veins.size(); i++) {
                    SegmentInfo info = veins.remove(i);
                    if (i == position) {
                        info.setEnabled(!info.isEnabled());
                        if (!info.isEnabled()) {
                            selectedVein = -1;
                        } else {
                            selectedMode = 2;
                        }
                    } else {
                        info.setEnabled(false);
                    }
                    veins.add(i, info);
                }
                veinsAdapter.notifyDataSetChanged();
            }

            @Override
            public void delete(int position) {
            }
        });
        veinsRecycler.setAdapter(veinsAdapter);
    }

    public ThemeConfig getThemeConfig(){
        return themeConfig;
    }

    public void setupStyleList() {
        // ThemeManager may return null; replacing it with an empty list keeps the size checks and
        // adapter binding working.
        styles = ThemeManager.getInstance().getDiyStyles();
        if (styles == null) {
            styles = new ArrayList<DiyStyleEntity>();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getSafeContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        styleRecycler.setLayoutManager(layoutManager);
        // Passing this makes onVeinSelected and delete above the adapter's item callbacks.
        styleAdapter = new DiyStyleAdapter(getSafeContext(), styles, this);
        styleRecycler.setAdapter(styleAdapter);
        updateEmptyState();
    }

    public final void applyTheme() {
        getActivityHost().showLoadingDialog();
        // All user drawable and colour overrides are cleared first, so a vein or colour from an
        // earlier apply does not remain.
        SkinCompatUserThemeManager.get().clearDrawables();
        SkinCompatUserThemeManager.get().clearColors();
        if (selectedMode == 2) {
            File file = new File(FacebookSdk.getCacheDir(), "veins");
            if (file.exists()) {
                // The file name uses selectedVein + 1: vein 0 gives theme_bg_1.png and vein 2
                // gives theme_bg_3.png. If the folder or file is missing, no background drawable
                // is set.
                File bgfile = new File(file, "theme_bg_" + (selectedVein + 1) + ".png");
                if (bgfile.exists()) {
                    SkinCompatUserThemeManager.get().addDrawablePath(R.drawable.theme_bg, bgfile.getAbsolutePath());
                    themeConfig.setHasBgDrawable(true);
                    themeConfig.setThemeBgPath(bgfile.getAbsolutePath());
                }
            }
        }
        if(!TextUtils.isEmpty(selectedColor)) {
            // The same colour overrides both the background colour and colorPrimary.
            SkinCompatUserThemeManager.get().addColorState(R.color.theme_bg_color, selectedColor);
            SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimary, selectedColor);
            themeConfig.setHasBgColor(true);
            themeConfig.setThemeBgColor(selectedColor);
        }
        getActivityHost().showMainFragment();
        // Handler() binds to the current thread's looper, which is the main thread here since this
        // runs from a click. Closing the loading dialog and opening the preview wait 1000 ms after
        // showMainFragment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivityHost().dismissLoadDialog();
                getActivityHost().showPreview(themeConfig);
            }
        }, 1000L);
    }

    /**
     * Does nothing until an image path has arrived. Unlike applyTheme, it neither clears earlier
     * overrides nor shows a loading dialog, and it opens the preview at once.
     */
    public final void applyCustomImage() {
        if (!TextUtils.isEmpty(imagePath)) {
            SkinCompatUserThemeManager.get().addDrawablePath(R.drawable.theme_bg, imagePath);
            themeConfig.setHasBgDrawable(true);
            themeConfig.setThemeBgPath(imagePath);
            getActivityHost().showPreview(themeConfig);
        }
    }

    /**
     * Static entry point that only calls updateEmptyState on the given fragment.
     */
    public static void refreshEmptyState(DiyStyleFragment fragment) {
        fragment.updateEmptyState();
    }
}

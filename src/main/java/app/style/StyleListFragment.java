/*
 * Shows the preset style list in a two-column staggered grid loaded from the saved "style_list"
 * preference, and sends a tapped style to PreviewActivity. A tap clears any custom background from
 * the current ThemeConfig, copies in the entry's image and flags, and starts the preview with
 * request code 101. When a non-zero result comes back, the theme is refreshed and, 500 ms later,
 * the page background and status bar are repainted. Whenever the fragment is shown again,
 * refreshStyleList reloads the list if the stored copy or the language index has changed.
 */
package app.style;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.skin.PreviewActivity;
import com.dorlebex.hitfitpro.main.skin.entity.SetStyleEntity;
import com.dorlebex.hitfitpro.skin.ThemeConfig;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.listener.BedtimeStateClickListener;
import app.callback.StyleCallback;
import app.log.LogHelper;
import app.prefs.PrefsHelper;
import app.util2.DateTimeUtils;
import app.util2.LanguageUtils;

import org.jetbrains.annotations.Nullable;

import skin.ThemeManager;
import skin.support.content.res.SkinCompatResources;

import tordadex.SetStyleAdapter;

import ui.base.TrackingFragment;

/**
 * <p>主题展示与处理
 */

public class StyleListFragment extends TrackingFragment implements BedtimeStateClickListener {
    public RecyclerView styleRecycler;
    public ImageView backButton;
    public View layoutView;
    public TextView titleText;
    public List<SetStyleEntity> styles = new ArrayList<>();
    public SetStyleAdapter styleAdapter;
    public StyleCallback listener;
    /**
     * Language index at the last load; refreshStyleList reloads when it differs, even if the
     * stored list is the same.
     */
    public int styleVersion;
    public String themeColor = "";
    public String themePath = "";

    public void setListener(StyleCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onItemClick(int index) {
        // Taps are dropped unless DateTimeUtils reports that 2000 ms have passed, so a quick
        // double tap does not open two previews.
        if(!DateTimeUtils.isIntervalElapsed(2000L)) {
            return;
        }
        LogHelper.logDebug("ruken", "onCallBacK: ");

        ThemeConfig themeConfig = ThemeManager.getInstance().getCurrentConfig();
        // Background colour, path and both flags are cleared, so a preset style starts with no
        // custom background left over from the custom-theme screen.
        themeConfig.setThemeBgColor("");
        themeConfig.setThemeBgPath("");
        themeConfig.setHasBgColor(false);
        themeConfig.setHasBgDrawable(false);
        SetStyleEntity entity = styles.get(index);
        themeConfig.setThemeImage(entity.getImg());
        themeConfig.setOtherTheme(entity.isCustom());
        themeConfig.setOtherThemeId(entity.getCustomId());
        themeConfig.setLocalPath(entity.getLocalPath());
        themeConfig.setAuto(entity.isAuto());

        Intent intent = new Intent(getActivity(), PreviewActivity.class);
        // Type 1 here versus type 2 from DiyStyleFragment; both use request code 101.
        intent.putExtra("type", 1);
        intent.putExtra("style", entity.getIndex());
        intent.putExtra("path", entity.getImg());
        intent.putExtra("config", themeConfig);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 101) {
            // Result code 0 is Activity.RESULT_CANCELED, so a cancelled preview changes nothing.
            if(resultCode == 0) {
                return;
            } else {
                // The first entry is taken out and put back at index 0, with a notify after each
                // step. The list contents stay the same, but the adapter is forced to rebind.
                SetStyleEntity entity = styles.remove(0);
                styleAdapter.notifyDataSetChanged();
                styles.add(0, entity);
                styleAdapter.notifyDataSetChanged();
                if(null != data) {
                    boolean isSave = data.getBooleanExtra("save", false);
                    int styleIndex = data.getIntExtra("style", 0);
                }
                // refreshTheme runs first. The background repaint and the toast wait 500 ms and
                // are skipped if the fragment has lost its activity by then.
                ThemeManager.getInstance().refreshTheme(getSafeContext());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() != null){
                            applyBackground(StyleListFragment.this);
                            Toast.makeText(HitFitApplication.getInstance(), getString(R.string.toast_switchTheme), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 500L);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View layout = inflater.inflate(R.layout.item_style_fragment, container, false);
        styleRecycler = layout.findViewById(R.id.recycler_view);
        layoutView = layout.findViewById(R.id.layout_view);
        backButton = layout.findViewById(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(getActivity(), R.color.theme_text_color));
        titleText = layout.findViewById(R.id.tv_title);
        backButton.setVisibility(View.GONE);
        titleText.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.nav_text_color));
        titleText.setText(getString(R.string.dial_set_style));
        // Unchecked cast of the stored object; a null or empty result leaves the list empty.
        List<SetStyleEntity> list = (List<SetStyleEntity>) PrefsHelper.getObject(getSafeContext(), "style_list");
        if (list != null && list.size() > 0) {
            styles.addAll(list);
        }
        // Recorded so refreshStyleList can tell whether the language has changed since this load.
        styleVersion = LanguageUtils.getLanguageIndex();
        styleAdapter = new SetStyleAdapter(styleRecycler.getContext(), styles, this);
        StaggeredGridLayoutManager layoutManager =  new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        styleRecycler.setLayoutManager(layoutManager);
        styleRecycler.setAdapter(styleAdapter);
        return layout;
    }

    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        // Reloads only when the fragment becomes visible and activity is set.
        if (!hide && activity != null) {
            refreshStyleList();
        }
    }
    public final void refreshBackground() {
        layoutView.setBackgroundColor(SkinCompatResources.getColor(getSafeContext(), R.color.theme_bg_color));
        LogHelper.logDebug("ruken_test", "refreshBg: *** ");
        // The status bar and theme-back calls run only when the host is a MainActivity.
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).setBlackStateBar();
            ((MainActivity) activity).changeThemeBack();
        }
    }

    public final void refreshStyleList() {
        // Any exception, such as a failed cast, is swallowed and leaves the list as it was.
        try {
            List<SetStyleEntity> list = (List<SetStyleEntity>) PrefsHelper.getObject(getSafeContext(), "style_list");
            if (list != null && list.size() > 0) {
                Gson gson = new Gson();
                // The two lists are compared by their Gson JSON text, so any field difference,
                // count change or reorder triggers a reload. A null or empty stored list never
                // replaces the current one.
                if (!gson.toJson(styles).equals(gson.toJson(list)) ||
                        styleVersion != LanguageUtils.getLanguageIndex()) {
                    Log.d("TAG", "refreshData: ");
                    styles.clear();
                    styles.addAll(list);
                    if (styleAdapter != null) {
                        styleAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Updated on every successful pass, even when no reload happened.
            styleVersion = LanguageUtils.getLanguageIndex();
        } catch (Exception e) { }
    }

    /**
     * Static helper that the delayed runnable in onActivityResult uses to repaint the background.
     */
    public static void applyBackground(StyleListFragment fragment) {
        fragment.refreshBackground();
    }
}

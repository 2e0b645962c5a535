package skin;

import android.content.Context;
import android.text.TextUtils;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.skin.entity.DiyStyleEntity;
import com.dorlebex.hitfitpro.skin.ThemeConfig;
import com.dorlebex.hitfitpro.skin.layout.SkinEntity;
import com.dorlebex.wowmewear.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.prefs.PrefsHelper;
import skin.support.content.res.SkinCompatUserThemeManager;

/**
 * Holds the theme in force: the saved {@link ThemeConfig} (which skin package, its local folder,
 * a custom background image or colour), the style code of the screens' frame (a
 * {@link com.dorlebex.hitfitpro.main.entity.StyleType} value) and the user's DIY styles. All of
 * it is kept in the app's preferences. {@link #applyTheme} registers the skin's colours and
 * drawables with skin-support.
 */
public class ThemeManager {

    private static final String KEY_THEME_CONFIG = "THEME_CONFIG";
    private static final String KEY_THEME_STYLE = "THEME_STYLE";
    private static final String KEY_DIY_STYLES = "DIY_STYLE_LIST";

    private static ThemeManager instance;

    private ThemeConfig themeConfig;
    private SkinEntity skinEntity;
    private String skinEntityPath;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    private Context appContext() {
        return HitFitApplication.getInstance();
    }

    // ---- theme config ------------------------------------------------------------------------

    /** True when no theme config has been saved (first start, or after it was cleared). */
    public synchronized boolean isThemeConfigEmpty() {
        return PrefsHelper.getObject(appContext(), KEY_THEME_CONFIG) == null;
    }

    /**
     * The saved theme config; a new, empty one when none is saved, so callers can fill it in and
     * save it. The same object is returned until another one is saved.
     */
    public synchronized ThemeConfig getThemeConfig() {
        if (themeConfig == null) {
            Object saved = PrefsHelper.getObject(appContext(), KEY_THEME_CONFIG);
            themeConfig = saved instanceof ThemeConfig ? (ThemeConfig) saved : new ThemeConfig();
        }
        return themeConfig;
    }

    /** Saves the theme config; null clears it. */
    public synchronized void saveThemeConfig(ThemeConfig config) {
        themeConfig = config;
        skinEntity = null;
        skinEntityPath = null;
        if (config == null) {
            PrefsHelper.getPrefs(appContext()).edit().remove(KEY_THEME_CONFIG).apply();
        } else {
            PrefsHelper.putObject(appContext(), KEY_THEME_CONFIG, config);
        }
    }

    public void setThemeConfig(ThemeConfig config) {
        saveThemeConfig(config);
    }

    public ThemeConfig getCurrentConfig() {
        return getThemeConfig();
    }

    public ThemeConfig getCurrentStyle() {
        return getThemeConfig();
    }

    public ThemeConfig getCurrentTheme() {
        return getThemeConfig();
    }

    public ThemeConfig getConfig() {
        return getThemeConfig();
    }

    public ThemeConfig getThemeInfo() {
        return getThemeConfig();
    }

    public ThemeConfig getCurrentSkin() {
        return getThemeConfig();
    }

    public void setCurrentTheme(ThemeConfig config) {
        saveThemeConfig(config);
    }

    public void setConfig(ThemeConfig config) {
        saveThemeConfig(config);
    }

    public void setThemeInfo(ThemeConfig config) {
        saveThemeConfig(config);
    }

    public void clearFirstChange(ThemeConfig config) {
        saveThemeConfig(config);
    }

    /**
     * The skin package of the saved config, read from its folder (skin_fix.json before
     * skin.json); null when the config names no folder or the folder holds no skin.
     */
    public synchronized SkinEntity getCurrentSkinEntity() {
        String path = getThemeConfig().getLocalPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (skinEntity == null || !path.equals(skinEntityPath)) {
            skinEntity = new ThemeStyleManager().readSkinEntity(path);
            skinEntityPath = skinEntity != null ? path : null;
        }
        return skinEntity;
    }

    // ---- style code --------------------------------------------------------------------------

    /** The frame style code (a StyleType value, 0 = default). */
    public int getStyle() {
        return PrefsHelper.getInt2(appContext(), KEY_THEME_STYLE, 0);
    }

    public void setStyle(int style) {
        PrefsHelper.putInt2(appContext(), KEY_THEME_STYLE, style);
    }

    public int getSkinId() {
        return getStyle();
    }

    public void setThemeIndex(int index) {
        setStyle(index);
    }

    public void setCurrentStyle(int styleId) {
        setStyle(styleId);
    }

    // ---- applying ----------------------------------------------------------------------------

    /**
     * Registers the saved theme with skin-support: first the skin package's colours and images,
     * then the config's own background image and colour. Earlier overrides are cleared first.
     */
    public void applyTheme(Context context) {
        ThemeConfig config = getThemeConfig();
        SkinCompatUserThemeManager.get().clearDrawables();
        SkinCompatUserThemeManager.get().clearColors();
        synchronized (this) {
            skinEntity = null;
            skinEntityPath = null;
        }
        SkinEntity entity = getCurrentSkinEntity();
        if (entity != null) {
            SkinApplier.getInstance().apply(context, entity);
        }
        if (config.isHasBgDrawable() && !TextUtils.isEmpty(config.getThemeBgPath())
                && new File(config.getThemeBgPath()).exists()) {
            SkinCompatUserThemeManager.get().addDrawablePath(R.drawable.theme_bg, config.getThemeBgPath());
        }
        if (config.isHasBgColor() && !TextUtils.isEmpty(config.getThemeBgColor())) {
            SkinCompatUserThemeManager.get().addColorState(R.color.theme_bg_color, config.getThemeBgColor());
            SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimary, config.getThemeBgColor());
        }
    }

    public void refreshTheme(Context context) {
        applyTheme(context);
    }

    // ---- DIY styles --------------------------------------------------------------------------

    /** The user's saved DIY styles, newest first; an empty list when there are none. */
    @SuppressWarnings("unchecked")
    public synchronized List<DiyStyleEntity> getDiyStyles() {
        Object saved = PrefsHelper.getObject(appContext(), KEY_DIY_STYLES);
        if (saved instanceof List) {
            return new ArrayList<>((List<DiyStyleEntity>) saved);
        }
        return new ArrayList<>();
    }

    private void saveDiyStyles(List<DiyStyleEntity> styles) {
        PrefsHelper.putObject(appContext(), KEY_DIY_STYLES, new ArrayList<>(styles));
    }

    /**
     * Saves a DIY style made of the current style code and the config's background image and
     * colour, with {@code path} (its preview image) as its picture.
     */
    public synchronized void setCustomBgPath(String path) {
        ThemeConfig config = getThemeConfig();
        DiyStyleEntity entity = new DiyStyleEntity(getStyle(), path);
        if (config.isHasBgDrawable()) {
            entity.setBgDrawable(config.getThemeBgPath());
        }
        if (config.isHasBgColor()) {
            entity.setBgColor(config.getThemeBgColor());
        }
        List<DiyStyleEntity> styles = getDiyStyles();
        styles.add(0, entity);
        saveDiyStyles(styles);
    }

    /** Removes the saved DIY style with the same picture, style code, background and colour. */
    public synchronized void removeDiyStyle(DiyStyleEntity entity) {
        List<DiyStyleEntity> styles = getDiyStyles();
        for (int i = 0; i < styles.size(); i++) {
            DiyStyleEntity item = styles.get(i);
            if (item.getStyleId() == entity.getStyleId()
                    && TextUtils.equals(item.getImg(), entity.getImg())
                    && TextUtils.equals(item.getBgDrawable(), entity.getBgDrawable())
                    && TextUtils.equals(item.getBgColor(), entity.getBgColor())) {
                styles.remove(i);
                break;
            }
        }
        saveDiyStyles(styles);
    }
}

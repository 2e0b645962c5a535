package app.font;

import android.content.Context;
import android.graphics.Typeface;

import com.dorlebex.hitfitpro.skin.layout.CommonConfig;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.SkinEntity;

import java.util.HashMap;
import java.util.Map;

import skin.ThemeManager;

/**
 * Fonts of the skins. A skin names its fonts by a type number; {@link #getTypeface} turns the
 * number into the typeface shipped in assets/fonts (type 1, the app's regular text font, for an
 * unknown number). The instance side reads the skin in force: its font config, colours and
 * frame style.
 */
public class FontUtils {

    /** Asset path of each font type; index = type. */
    private static final String[] FONT_PATHS = {
            null,
            "fonts/SF-PRO-TEXT-REGULAR.OTF",      // 1
            "fonts/TURNPIKE.TTF",                 // 2
            "fonts/SF-PRO-TEXT-SEMIBOLD.OTF",     // 3
            "fonts/OSCAN-EXPANDED.TTF",           // 4
            "fonts/NEUEMACHINA-ULTRABOLD.TTF",    // 5
            "fonts/RUBIK-REGULAR.TTF",            // 6
            "fonts/AQUATICO-REGULAR.OTF",         // 7
            "fonts/SF-PRO-TEXT-BOLD.OTF",         // 8
            "fonts/SF-PRO-TEXT-MEDIUM.OTF",       // 9
    };

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private static FontUtils instance;

    public static synchronized FontUtils getInstance() {
        if (instance == null) {
            instance = new FontUtils();
        }
        return instance;
    }

    /** Asset path of a font type; type 1's for an unknown type. */
    public static String getFontPath(int type) {
        if (type > 0 && type < FONT_PATHS.length) {
            return FONT_PATHS[type];
        }
        return FONT_PATHS[1];
    }

    /** Font type of an asset path (case is ignored); 1 for a path that is not a skin font. */
    public static int getFontType(String path) {
        if (path != null) {
            for (int i = 1; i < FONT_PATHS.length; i++) {
                if (FONT_PATHS[i].equalsIgnoreCase(path)) {
                    return i;
                }
            }
        }
        return 1;
    }

    /** The typeface of a font type, loaded once from assets; the system default if it can't be loaded. */
    public static Typeface getTypeface(Context context, int type) {
        String path = getFontPath(type);
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(path);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), path);
                } catch (RuntimeException e) {
                    typeface = Typeface.DEFAULT;
                }
                CACHE.put(path, typeface);
            }
            return typeface;
        }
    }

    public static Typeface loadTypeface(Context context, int type) {
        return getTypeface(context, type);
    }

    public static Typeface createTypeface(Context context, int type) {
        return getTypeface(context, type);
    }

    // ---- the skin in force -----------------------------------------------------------------------

    /**
     * The skin package in force. ThemeStyleManager picks it from the skin ids of the bound
     * device's project, so it is the skin of that project; null when no skin package is applied.
     */
    public SkinEntity getSkinEntity(int projectId) {
        return ThemeManager.getInstance().getCurrentSkinEntity();
    }

    /** The font config of the skin in force; null when it has none. */
    public FontConfig getFontConfig() {
        SkinEntity entity = ThemeManager.getInstance().getCurrentSkinEntity();
        CommonConfig global = entity != null ? entity.getGlobal() : null;
        return global != null ? global.getFont() : null;
    }

    public FontConfig getFontConfig(int projectId) {
        SkinEntity entity = getSkinEntity(projectId);
        CommonConfig global = entity != null ? entity.getGlobal() : null;
        return global != null ? global.getFont() : null;
    }

    /** The named colours of the skin in force ("#RRGGBB" by key); empty when it has none. */
    public HashMap<String, String> getColorMap() {
        SkinEntity entity = ThemeManager.getInstance().getCurrentSkinEntity();
        CommonConfig global = entity != null ? entity.getGlobal() : null;
        if (global != null && global.getColors() != null) {
            return global.getColors();
        }
        return new HashMap<>();
    }

    /** The frame style code in force (a StyleType value). */
    public int getStyle() {
        return ThemeManager.getInstance().getStyle();
    }

    public int getStyleId() {
        return getStyle();
    }

    public int getSkinStyle() {
        return getStyle();
    }

    public int getSkinType() {
        return getStyle();
    }

    public int getThemeType() {
        return getStyle();
    }

    public int getType() {
        return getStyle();
    }

    public int getLoginType() {
        return getStyle();
    }
}

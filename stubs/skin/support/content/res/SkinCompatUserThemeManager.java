// Stand-in for Android-skin-support (skin.support:skin-support), which no registry here serves.
// Keeps the colours and drawable files the app registers for a user theme; SkinCompatResources
// reads them before falling back to the app's own resources.
package skin.support.content.res;

import android.graphics.Color;
import android.util.SparseArray;

public class SkinCompatUserThemeManager {
    private static final SkinCompatUserThemeManager INSTANCE = new SkinCompatUserThemeManager();

    private final SparseArray<String> colors = new SparseArray<>();
    private final SparseArray<String> drawablePaths = new SparseArray<>();

    public static SkinCompatUserThemeManager get() {
        return INSTANCE;
    }

    /** Registers colour {@code colorDefault} (a "#RRGGBB"/"#AARRGGBB" string) for colour resource {@code colorRes}. */
    public synchronized void addColorState(int colorRes, String colorDefault) {
        if (colorRes == 0 || colorDefault == null) {
            return;
        }
        // A value Color cannot read is not kept, as the library drops invalid colour states.
        try {
            Color.parseColor(colorDefault);
        } catch (IllegalArgumentException e) {
            return;
        }
        colors.put(colorRes, colorDefault);
    }

    /** Registers the image file at {@code drawablePath} in place of drawable resource {@code drawableRes}. */
    public synchronized void addDrawablePath(int drawableRes, String drawablePath) {
        if (drawableRes == 0 || drawablePath == null || drawablePath.isEmpty()) {
            return;
        }
        drawablePaths.put(drawableRes, drawablePath);
    }

    public synchronized void clearColors() {
        colors.clear();
    }

    public synchronized void clearDrawables() {
        drawablePaths.clear();
    }

    /** The registered colour for {@code colorRes}, or null when none is registered. */
    public synchronized Integer getColor(int colorRes) {
        String value = colors.get(colorRes);
        return value == null ? null : Color.parseColor(value);
    }

    /** The registered file path for {@code drawableRes}, or null when none is registered. */
    public synchronized String getDrawablePath(int drawableRes) {
        return drawablePaths.get(drawableRes);
    }
}

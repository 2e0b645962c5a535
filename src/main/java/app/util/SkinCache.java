package app.util;

import skin.SkinFixManager;

/**
 * Keeps the skin fixes of the current skin up to date: {@link #reload()} asks the server for
 * fixes, at most once every two hours (see {@link SkinFixManager#requestFix(boolean)}).
 */
public class SkinCache {

    private static final SkinCache INSTANCE = new SkinCache();

    public static SkinCache getInstance() {
        return INSTANCE;
    }

    public void reload() {
        SkinFixManager.getInstance().requestFix(true);
    }
}

package app.util;

import android.content.Context;

import app.prefs.PrefsHelper;

/**
 * Reads and writes the app's shared preferences. It uses the same file as {@link PrefsHelper},
 * so a value stored through one is read back through the other.
 */
public class PreferenceStore {

    private PreferenceStore() {
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PrefsHelper.getBoolean2(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PrefsHelper.putBoolean2(context, key, value);
    }

    public static long getLong(Context context, String key, long defValue) {
        return PrefsHelper.getLong2(context, key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        PrefsHelper.putLong2(context, key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        return PrefsHelper.getString2(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        PrefsHelper.putString2(context, key, value);
    }

    /** A Serializable object stored with {@link #putObject}, or null when none is stored. */
    public static Object getObject(Context context, String key) {
        return PrefsHelper.getObject(context, key);
    }

    /** Stores a Serializable object; one that can't be serialized is not stored. */
    public static void putObject(Context context, String key, Object value) {
        PrefsHelper.putObject(context, key, value);
    }
}

package util;

import android.content.Context;

import app.prefs.PrefsHelper;

/** Stores the firmware update data of the download service in the app's preferences. */
public class ContactAdapter {

    private ContactAdapter() {
    }

    public static void putString(Context context, String key, String value) {
        PrefsHelper.putString2(context, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        PrefsHelper.putInt2(context, key, value);
    }
}

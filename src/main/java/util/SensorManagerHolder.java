package util;

import android.util.Log;

/** Debug log of the self-update service. */
public final class SensorManagerHolder {

    private SensorManagerHolder() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}

/*
 * Static helpers taking a WristDevice, one of them also a turn-on flag.
 */
package app.device;

public final class WatchFaceHelper {
    public static void reset(final WristDevice device) {
    }

    public static void setLifted(final WristDevice device, final boolean turnOn) {
    }
}

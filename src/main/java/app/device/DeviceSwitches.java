/*
 * Static helper whose method takes a BleDevice and an enabled flag.
 */
package app.device;

public final class DeviceSwitches {
    public static void setEnabled(final BleDevice thisObj, final boolean enabled) {
    }
}

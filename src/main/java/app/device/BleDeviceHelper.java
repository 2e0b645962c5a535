/*
 * Static helper whose method takes a power-state listener and two flags.
 */
package app.device;

public final class BleDeviceHelper {
    public static void applyState(final PowerStateListener device, final boolean lowState, final boolean highState) {
    }
}

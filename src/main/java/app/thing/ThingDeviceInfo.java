/*
 * Holds an IotConnection and reads its device id once, in the constructor; a null connection
 * throws there.
 */
package app.thing;

import app.mqtt.IotConnection;

public final class ThingDeviceInfo {
    public final IotConnection info;
    public final String deviceId;

    public ThingDeviceInfo(IotConnection info) {
        this.info = info;
        String deviceId = info.getDeviceId();
        this.deviceId = deviceId;
    }
}

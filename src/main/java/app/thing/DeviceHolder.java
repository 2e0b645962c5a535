/*
 * Immutable wrapper that keeps one IotConnection reference, fixed at construction.
 */
package app.thing;

import app.mqtt.IotConnection;

public final class DeviceHolder {
    public final IotConnection info;

    public DeviceHolder(IotConnection info) {
        this.info = info;
    }
}

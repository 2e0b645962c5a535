/*
 * Contract for mapping one BleDevice to another, given a data callback.
 */
package app.device;

public interface DeviceMapper {
    BleDevice map(BleDevice deviceInfo, callback.DataCallback dataCallback);
}

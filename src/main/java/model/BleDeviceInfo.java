package model;

/**
 * What the device reports about itself on the message layer: version nibbles, flag bits, MAC,
 * name, MTU, buffer size and packet count, memory and free space.
 */
public class BleDeviceInfo {
    public String highNibble;
    public String lowNibble;
    public String bits01;
    public boolean bit2;
    public int bit4;
    public int bit5;
    public int bit6;
    public String mac;
    public String deviceName;
    public int mtu;
    public int bufferSize;
    public int packetCount;
    public int deviceMemory;
    public int freeSpace;
    public int valueAt22;
    public int valueAt24;

    @Override
    public String toString() {
        return "BleDeviceInfo{version=" + highNibble + "/" + lowNibble + ", bits01=" + bits01 + ", bit2=" + bit2 + ", bit4=" + bit4
                + ", bit5=" + bit5 + ", bit6=" + bit6 + ", mac=" + mac + ", deviceName=" + deviceName + ", mtu=" + mtu
                + ", bufferSize=" + bufferSize + ", packetCount=" + packetCount + ", deviceMemory=" + deviceMemory
                + ", freeSpace=" + freeSpace + ", valueAt22=" + valueAt22 + ", valueAt24=" + valueAt24 + "}";
    }
}

/*
 * Plain holder for a device's name, MAC address, firmware and version strings. The fields are
 * public, and version has a setter but no getter.
 */
package app.display;

public class DeviceInfo2 {
    public String name;
    public String macAddress;
    public String firmware;
    public String version;
    public String getFirmware() {
        return firmware;
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}

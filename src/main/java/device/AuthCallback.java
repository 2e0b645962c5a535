package device;

/**
 * One watch found by a scan (or rebuilt from a stored device): its name, Bluetooth address and
 * signal strength. The address is also read and written as "mac".
 */
public class AuthCallback {

    public String name;
    public String address;
    public int rssi;

    public AuthCallback() {
    }

    public AuthCallback(String address, String name, int rssi) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMac() {
        return address;
    }

    public void setMac(String mac) {
        this.address = mac;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}

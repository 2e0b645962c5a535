package app.stripwidth;

/**
 * Bandwidth test configuration the watch sends (command 127, type 0, sub 5). Downlink: {@link #size}
 * bytes sent {@link #count} times. Uplink: {@link #total} bytes in device-buffer pages, each page
 * expected {@link #perPacket} times.
 */
public class PacketSize {
    public int size;
    public int count;
    public int total;
    public int perPacket;

    @Override
    public String toString() {
        return "PacketSize{size=" + size + ", count=" + count + ", total=" + total + ", perPacket=" + perPacket + "}";
    }
}

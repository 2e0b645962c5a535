package model;

/** One frame of the message layer: header, body and the CRC bytes that came with it. */
public class BlePacket {
    public MessageHeader header;
    public CommandBody body;
    public byte[] crc;

    @Override
    public String toString() {
        return "BlePacket{header=" + header + ", body=" + body + "}";
    }
}

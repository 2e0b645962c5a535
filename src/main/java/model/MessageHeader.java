package model;

/**
 * Header of a frame of the message layer. Byte 0: version (bits 7-4, as a bit string), CRC flag
 * (bit 1), split flag (bit 0); bytes 1-2 message id; for split frames the last index
 * ({@link #packetTotal}) and the index of this frame. {@link #seq}/{@link #total} count the
 * fragments received for a message, {@link #priority} orders the send queue.
 */
public class MessageHeader {
    public String version;
    public int crcFlag;
    public int splitFlag;
    public int msgId;
    public int packetTotal;
    public int packetIndex;
    public int seq;
    public int total;
    public int sequence;
    public int priority;

    @Override
    public String toString() {
        return "MessageHeader{version=" + version + ", crcFlag=" + crcFlag + ", splitFlag=" + splitFlag + ", msgId=" + msgId
                + ", packetTotal=" + packetTotal + ", packetIndex=" + packetIndex + ", seq=" + seq + ", total=" + total
                + ", sequence=" + sequence + ", priority=" + priority + "}";
    }
}

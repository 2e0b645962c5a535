package model;

import java.util.ArrayList;

/**
 * An ack of a split message: the acked command type, the two group bits and the sequence bits of
 * the ack header, and per received byte its bits (LSB first) telling which fragments arrived.
 * Group "11" means everything arrived and carries no bit list.
 */
public class AckData {
    public int cmdType;
    public String group;
    public String seq;
    public ArrayList<String> dataList;

    @Override
    public String toString() {
        return "AckData{cmdType=" + cmdType + ", group=" + group + ", seq=" + seq + ", dataList=" + dataList + "}";
    }
}

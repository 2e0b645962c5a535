package model;

/**
 * Body of a frame: command type (and sub type for file transfers), the raw payload of this frame
 * and the data of the whole message once reassembled. {@link #cmdId}/{@link #subId} name custom
 * commands (127), {@link #type}/{@link #command} are the type as the handlers read it.
 */
public class CommandBody {
    public int cmdType;
    public int subType;
    public int cmdId;
    public int subId;
    public int type;
    public int command;
    public byte[] payload;
    public byte[] data;

    @Override
    public String toString() {
        return "CommandBody{cmdType=" + cmdType + ", subType=" + subType + ", cmdId=" + cmdId + ", subId=" + subId
                + ", payloadLength=" + (payload == null ? 0 : payload.length) + ", dataLength=" + (data == null ? 0 : data.length) + "}";
    }
}

package app.base64;

/**
 * Working state of one encode/decode run of BaseCodec: the output buffer, the next write
 * position and the read mark.
 */
public class ContactAdapter {
    public byte[] buffer;
    public int pos;
    public int mark;
}

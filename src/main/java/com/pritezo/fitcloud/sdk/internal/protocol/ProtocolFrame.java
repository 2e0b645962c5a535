/*
 * Encodes and decodes a frame made of a one-byte type, a two-byte big-endian payload length and
 * the payload; ProtocolMessage parses a packet body as a run of such frames.
 */
package com.pritezo.fitcloud.sdk.internal.protocol;

public class ProtocolFrame {

    public static final int HEADER_LENGTH = 3;

    public final byte type;
    public final byte[] payload;

    /**
     * Returns null when the header or the declared payload is incomplete; bytes past the frame are
     * ignored, so {5,0,2,a,b,c} gives type 5, payload {a,b}, size 5.
     */
    public static ProtocolFrame parse(byte[] frame) {
        if (frame.length < HEADER_LENGTH) return null;
        int index = 0;
        byte type = frame[index];
        int length = 0;
        length = length | ((frame[++index] & 0xff) << 8);
        length = length | (frame[++index] & 0xff);
        if (frame.length < length + HEADER_LENGTH) return null;
        byte[] payload = new byte[length];
        System.arraycopy(frame, HEADER_LENGTH, payload, 0, length);
        return new ProtocolFrame(type, payload);
    }

    public static byte[] build(byte type, byte[] payload) {
        byte[] frame;
        if (payload != null) {
            frame = new byte[HEADER_LENGTH + payload.length];

            System.arraycopy(payload, 0, frame, HEADER_LENGTH, payload.length);

            frame[0] = type;
            frame[1] = (byte) (payload.length >> 8);
            frame[2] = (byte) (payload.length & 0xff);
        } else {
            // A null payload gives a three-byte header whose length bytes stay zero, which parse
            // reads back as an empty payload.
            frame = new byte[HEADER_LENGTH];
            frame[0] = type;
        }

        return frame;
    }

    public ProtocolFrame(byte type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }

    public byte getType() {
        return type;
    }

    public byte[] getPayload() {
        return payload;
    }

    public int getSize() {
        if (payload == null) {
            return HEADER_LENGTH;
        } else {
            return HEADER_LENGTH + payload.length;
        }
    }
}

/*
 * Splits a packet into a type byte, a version from the high nibble of byte 1, and the frames after
 * them; build writes that header with version 0.
 */
package com.pritezo.fitcloud.sdk.internal.protocol;

import java.util.ArrayList;
import java.util.List;

public class ProtocolMessage {

    public final static int TYPE_DEFAULT = 0;
    public final static int TYPE_EXTENDED = 2;

    public final byte type;
    public final int version;
    public final List<ProtocolFrame> frames;

    public static ProtocolMessage parse(byte[] packet) {
        if (packet.length < 2) return null;

        byte type = packet[0];
        // Masking after the shift drops sign extension, so 0xF0 gives version 15, not -1.
        int version = (packet[1] >> 4) & 0xf;
        List<ProtocolFrame> frames = new ArrayList<>();
        // left counts unread bytes; each pass copies the tail, parses one frame and subtracts its
        // size, so a 10-byte packet with frames of sizes 5 and 3 goes 8, 3, 0.
        int left = packet.length - 2;

        while (true) {
            byte[] frameBytes = new byte[left];
            System.arraycopy(packet, packet.length - left, frameBytes, 0, frameBytes.length);
            ProtocolFrame frame = ProtocolFrame.parse(frameBytes);
            // Parsing stops at the first incomplete frame and keeps the frames already read; a
            // packet of exactly two bytes yields an empty list.
            if (frame == null) {
                break;
            }
            frames.add(frame);

            left -= frame.getSize();
            if (left <= 0) {
                break;
            }
        }
        return new ProtocolMessage(type, version, frames);
    }

    public static byte[] build(byte type, byte[] content) {
        byte[] packet = new byte[content.length + 2];
        int index = 0;
        packet[index] = type;
        index++;
        byte version = 0;
        packet[index] = version;
        index++;
        System.arraycopy(content, 0, packet, index, content.length);
        return packet;
    }

    public ProtocolMessage(byte type, int version, List<ProtocolFrame> frames) {
        this.type = type;
        this.version = version;
        this.frames = frames;
    }

    public byte getType() {
        return type;
    }

    public List<ProtocolFrame> getFrames() {
        return frames;
    }

    public int getVersion() {
        return version;
    }

}

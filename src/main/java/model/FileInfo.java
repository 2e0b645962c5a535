package model;

import java.util.HashMap;

/**
 * A file sent over the message layer: name and extension, type code, size, checksum, the frames
 * it is cut into (index → bytes) and the total length the receiver expects.
 */
public class FileInfo {
    public String name;
    public String extension;
    public byte typeCode;
    public int size;
    public int totalLength;
    public String checksum;
    public HashMap frames;

    @Override
    public String toString() {
        return "FileInfo{name=" + name + extension + ", typeCode=" + typeCode + ", size=" + size + ", totalLength=" + totalLength
                + ", checksum=" + checksum + ", frames=" + (frames == null ? 0 : frames.size()) + "}";
    }
}

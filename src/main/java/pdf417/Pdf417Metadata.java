/*
 * Mutable holder for the extra fields of a segmented PDF417 symbol: segment position and count,
 * file identity, sender, addressee, name, size, timestamp, checksum and optional data.
 * Pdf417Reader attaches it to a Result as PDF417_EXTRA_METADATA when the decoder supplies one.
 */
package pdf417;

public final class Pdf417Metadata {
    public int segmentIndex = 0;
    public String fileId;
    /**
     * Minus one marks an unset value here and in timestamp, checksum and fileSize, while
     * segmentIndex starts at 0 instead.
     */
    public int segmentCount = -1;
    public String sender;
    public String addressee;
    public String fileName;
    public long timestamp = -1;
    public boolean lastSegment;
    public int[] optionalData;
    public long checksum = -1;
    public int fileSize = -1;

    public boolean isLastSegment() {
        return lastSegment;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLastSegment(boolean lastSegment) {
        this.lastSegment = lastSegment;
    }

    @Deprecated
    public void setOptionalData(int[] optionalData) {
        this.optionalData = optionalData;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setChecksum(long checksum) {
        this.checksum = checksum;
    }

}

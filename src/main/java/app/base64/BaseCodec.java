/*
 * Grows an adapter's byte buffer on demand and tests whether input holds any Base64 character or
 * padding byte.
 */
package app.base64;

public abstract class BaseCodec {
  public final int state;

  public static byte[] ensureCapacity(int requiredCapacity, ContactAdapter adapter) {
    byte[] buffer = adapter.buffer;
    // The buffer is kept as is when pos plus requiredCapacity fits; otherwise a null buffer starts
    // at 8192 bytes, and an existing one doubles once.
    if (buffer != null && buffer.length >= adapter.pos + requiredCapacity) {
      return buffer;
    } else if (buffer == null) {
      // Initial size
      adapter.buffer = new byte[8192];
      adapter.pos = 0;
      adapter.mark = 0;
      return adapter.buffer;
    } else {
      byte[] temp = new byte[buffer.length * 2]; // Double the size
      System.arraycopy(buffer, 0, temp, 0, buffer.length);
      adapter.buffer = temp;
      return adapter.buffer;
    }
  }

  public final boolean hasEncodedData(byte[] source) {
    for (byte val: source) {
      if (61 == val) {
        return true; // Found padding character '='
      }
      if (isValidBase64(val)) {
        return true; // Found valid Base64 character
      }
    }
    return false;  // No padding or valid Base64 characters found
  }

  public BaseCodec(int state){
    this.state = 0;
  }

  private boolean isValidBase64(byte value) {
    // Bytes outside 0..122 are rejected before the table is indexed; a -1 entry counts as not
    // Base64.
    return value >= 0 && value < 123 && Base64Table.decodeTable[value] != -1;
  }
}

package app.base64;

/**
 * Base64 decode table indexed by byte value (0..122): the 6-bit value of each character of the
 * standard and URL-safe alphabets ('+' and '-' are 62, '/' and '_' are 63), -1 for any other byte.
 */
public final class Base64Table {

    public static final byte[] decodeTable = new byte[123];

    static {
        java.util.Arrays.fill(decodeTable, (byte) -1);
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < alphabet.length(); i++) {
            decodeTable[alphabet.charAt(i)] = (byte) i;
        }
        decodeTable['+'] = 62;
        decodeTable['-'] = 62;
        decodeTable['/'] = 63;
        decodeTable['_'] = 63;
    }

    private Base64Table() {
    }
}

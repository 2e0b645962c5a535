/*
 * Converts between strings and bytes with the charset held in CharsetHolder, passing null through
 * as null in both directions.
 */
package app.base64;

import java.nio.charset.Charset;

import zh.CharsetHolder;

public abstract class StringCodec {

    public static String bytesToString(byte[] bytes) {
        Charset charset = CharsetHolder.charset;
        return bytes == null ? null : new String(bytes, charset);
    }

    public static byte[] stringToBytes(String str) {
        Charset charset = CharsetHolder.charset;
        return str == null ? null : str.getBytes(charset);
    }
}

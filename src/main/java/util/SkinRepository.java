package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Builds the download decryption key from the server's private value and the stored secret. */
public final class SkinRepository {

    private SkinRepository() {
    }

    /** MD5 of private + secret: a 16-byte AES key. Null parts count as "". */
    public static byte[] buildKey(String privateCode, String secret) {
        String material = (privateCode == null ? "" : privateCode) + (secret == null ? "" : secret);
        try {
            return MessageDigest.getInstance("MD5").digest(material.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

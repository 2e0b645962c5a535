/*
 * Creates random session key material. generateRandomKey joins four random values (each below
 * 100000, written as 4 bytes in hex) into a 32-character hex string. It returns that string and
 * the hex SHA-256 digest of its StringCodec bytes. KeyManager itself is a lazily created singleton
 * whose key fields are held for other callers.
 */
package app.ble.msg;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import app.base64.StringCodec;
import util.ByteUtil;

public final class KeyManager {
    public static KeyManager instance;
    /** MAC of the watch; the base key of the temporary key is derived from it. */
    public String mac;
    public byte[] encKey;
    public byte[] macKey;

    public static KeyManager getInstance() {
        if (instance == null) {
            // The null check repeats inside the lock so that two threads racing past the first
            // check create only one instance.
            synchronized (KeyManager.class) {
                if (instance == null) {
                    instance = new KeyManager();
                }
            }
        }
        return instance;
    }
    public String[] keys;
    public byte[] sessionKey;
    public byte[] keyBytes;
    public String keyHex;
    public String[] digests;
    public static String[] generateRandomKey() {
        String[] result = new String[2];
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 4; i++) {
            sb.append(ByteUtil.bytesToHex(ByteUtil.intToBytes(new SecureRandom().nextInt(100000) + 0, 4)));
        }
        byte[] keyBytes = StringCodec.stringToBytes(sb.toString());
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is reached only on a broken
            // runtime.
            throw new IllegalArgumentException(e);
        }
        byte[] sessionDigest = digest.digest(keyBytes);
        result[0] = sb.toString();
        result[1] = ByteUtil.bytesToHex(sessionDigest);
        return result;
    }
}

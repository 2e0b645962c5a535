/*
 * Decrypts Base64 text with AES in CBC mode using a caller-supplied key string, and can build a
 * key through KeyBuilder.
 */
package security;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    public static String decrypt(String cipherKey, String encryptedText) {
        // Null or empty input is returned unchanged; any decoding or decryption failure is printed
        // and yields null.
        if (TextUtils.isEmpty(encryptedText)) {
            return encryptedText;
        }
        try {
            // Flag 2 is Base64.NO_WRAP; the key string's UTF-8 bytes must be 16, 24 or 32 long for
            // AES.
            return new String(decryptAes(cipherKey.getBytes(StandardCharsets.UTF_8), Base64.decode(encryptedText, 2)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // The first 16 bytes of the input are the IV, the rest is the cipher text.
    public static byte[] decryptAes(byte[] keyValue, byte[] encryptedData) throws Exception {
        byte[] iv = new byte[16];
        // Input shorter than 16 bytes makes this length negative and throws.
        byte[] cipherBytes = new byte[encryptedData.length - iv.length];
        System.arraycopy(encryptedData, 0, iv, 0, iv.length);
        System.arraycopy(encryptedData, iv.length, cipherBytes, 0, cipherBytes.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, new SecretKeySpec(keyValue, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(cipherBytes);
    }

    public static String getKey() {
        return new KeyBuilder().buildKey();
    }
}

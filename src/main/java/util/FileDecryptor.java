package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts a downloaded package: AES/CBC/PKCS5Padding, the file starting with its 16-byte IV.
 * The key is set once before decrypt.
 */
public final class FileDecryptor {

    private static byte[] key;

    private FileDecryptor() {
    }

    public static void setKey(byte[] k) {
        key = k;
    }

    /** Writes the plain bytes of {@code in} to {@code out}; false (and no out file) on failure. */
    public static boolean decrypt(String in, String out) {
        if (key == null) {
            return false;
        }
        File target = new File(out);
        try (InputStream input = new FileInputStream(in)) {
            byte[] iv = new byte[16];
            int read = 0;
            while (read < iv.length) {
                int n = input.read(iv, read, iv.length - read);
                if (n < 0) {
                    return false;
                }
                read += n;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            try (OutputStream output = new CipherOutputStream(new FileOutputStream(target), cipher)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = input.read(buf)) > 0) {
                    output.write(buf, 0, n);
                }
            }
            return target.length() > 0;
        } catch (Exception e) {
            SensorManagerHolder.log("FileDecryptor", "decrypt() " + e.getMessage());
            target.delete();
            return false;
        }
    }
}

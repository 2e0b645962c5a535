/*
 * Decrypts an encrypted file into a plaintext file with CryptoUtil.decryptAes, using the key from
 * CryptoUtil.getKey encoded as UTF-8 bytes. Each method reads the whole source into one array
 * sized from File.length, decrypts it in memory, deletes any old target and writes the result.
 * decryptFile does this on the caller's thread and throws on failure. The two async variants run
 * on a new thread and report through ResultCallback with code 1 and the path, or code 0 and the
 * exception message. decryptAndVerify also checks an MD5 of the plaintext before writing anything.
 */
package app.util2;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

import security.CryptoUtil;
import security.ResultCallback;

/**
 * 说明：文件解密工具类
 */
public class FileCipher {
    /**
     * Created lazily by getInstance. The field is public, so callers can also assign it directly.
     */
    public static FileCipher instance;

    public static FileCipher getInstance() {
        if (null == instance) {
            instance = new FileCipher();
        }
        return instance;
    }

    /**
     * 解密文件
     *
     * @param cpyPath    目标文件路径
     * @param rawResPath 加密文件真实路径
     * @return 解密后新文件对象
     */
    public File decryptFile(Context context, String cpyPath, String rawResPath) throws Exception {
        // 写入目标路径
        File newFile = new File(cpyPath);
        // The old target is deleted first so the output never mixes with earlier contents.
        if (newFile.exists()) {
            // 删除旧文件
            newFile.delete();
        }
        // 创建父文件目录
        if (newFile.getParentFile() == null) {
            newFile.mkdirs();
        }
        // Creates any missing parent directories so that the FileOutputStream below can open the
        // target path.
        if (!newFile.getParentFile().exists()) {
            newFile.getParentFile().mkdirs();
        }
        File file = new File(rawResPath);
        BufferedInputStream bis;
        BufferedOutputStream bos;
        bis = new BufferedInputStream(new FileInputStream(rawResPath));
        bos = new BufferedOutputStream(new FileOutputStream(newFile));
        // The buffer is sized from the encrypted file's length cast to int, and a single read call
        // fills it. The entire file is therefore held in memory twice: once encrypted and once
        // decrypted.
        byte[] all = new byte[(int) file.length()];
        bis.read(all);
        // 加解注工具类解密数据后写入文件
        bos.write(CryptoUtil.decryptAes(CryptoUtil.getKey().getBytes("UTF-8"), all));
        bis.close();
        bos.close();
        // The returned File is exactly cpyPath. It is not resolved against any app directory,
        // unlike in decryptFileAsync.
        return newFile;
    }

    /**
     * 解密文件
     *
     * @param cpyPath    目标文件路径
     * @param rawResPath 加密文件真实路径
     * @param cb         结果回调
     */
    public void decryptFileAsync(Context context, String cpyPath, String rawResPath, ResultCallback cb) {
        // Each call starts its own new thread, so the callback runs on that background thread, not
        // on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 写入应用私有目录下
                    File newFile = new File(context.getFilesDir(), cpyPath);
                    if (newFile.exists()) {
                        // 删除旧文件
                        newFile.delete();
                    }
                    // 创建父文件目录
                    if (newFile.getParentFile() == null) {
                        newFile.mkdirs();
                    }
                    if (!newFile.getParentFile().exists()) {
                        newFile.getParentFile().mkdirs();
                    }
                    File file = new File(rawResPath);
                    BufferedInputStream bis;
                    BufferedOutputStream bos;
                    bis = new BufferedInputStream(new FileInputStream(rawResPath));
                    bos = new BufferedOutputStream(new FileOutputStream(newFile));
                    byte[] all = new byte[(int) file.length()];
                    // The measured time covers the read, the decryption and the write. It is
                    // printed only after the callback has returned.
                    long start = System.currentTimeMillis();
                    bis.read(all);
                    // 加解注工具类解密数据后写入文件
                    bos.write(CryptoUtil.decryptAes(CryptoUtil.getKey().getBytes("UTF-8"), all));
                    long end = System.currentTimeMillis();
                    bis.close();
                    bos.close();
                    // 返回解密文件路径
                    cb.onResult(1, newFile.getAbsolutePath());
                    System.out.println("解密用时：" + (end - start) + "ms");
                } catch (Exception e) {
                    e.printStackTrace();
                    cb.onResult(0, e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 解密文件到应用缓存目录
     *
     * @param rawResPath 加密文件真实路径
     * @param cb         结果回调
     */
    public void decryptToCacheAsync(Context context, String rawResPath, ResultCallback cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 写入应用缓存目录下
                    File newFile = new File(context.getCacheDir(), "temp.bin");
                    if (newFile.exists()) {
                        // 删除旧文件
                        newFile.delete();
                    }
                    // 创建父文件目录
                    if (!newFile.getParentFile().exists()) {
                        newFile.getParentFile().mkdirs();
                    }
                    File file = new File(rawResPath);
                    BufferedInputStream bis;
                    BufferedOutputStream bos;
                    bis = new BufferedInputStream(new FileInputStream(rawResPath));
                    bos = new BufferedOutputStream(new FileOutputStream(newFile));
                    byte[] all = new byte[(int) file.length()];
                    long start = System.currentTimeMillis();
                    bis.read(all);
                    // 加解注工具类解密数据后写入文件
                    bos.write(CryptoUtil.decryptAes(CryptoUtil.getKey().getBytes("UTF-8"), all));
                    long end = System.currentTimeMillis();
                    bis.close();
                    bos.close();
                    // 返回解密文件路径
                    cb.onResult(1, newFile.getAbsolutePath());
                    System.out.println("解密用时：" + (end - start) + "ms");
                } catch (Exception e) {
                    e.printStackTrace();
                    cb.onResult(0, e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 解密文件，同时并验证加密前数据的md5值
     *
     * @param cpyPath    目标文件路径
     * @param rawResPath 加密文件真实路径
     * @param md5        加密前数据的md5值
     * @return 解密并验证成功与否的标志
     */
    public boolean decryptAndVerify(String cpyPath, String rawResPath, String md5) {
        try {
            // 写入目标路径
            File newFile = new File(cpyPath);
            if (newFile.exists()) {
                // 删除旧文件
                newFile.delete();
            }
            // 创建父文件目录
            if (newFile.getParentFile() == null) {
                newFile.mkdirs();
            }
            if (!newFile.getParentFile().exists()) {
                newFile.getParentFile().mkdirs();
            }
            File file = new File(rawResPath);
            BufferedInputStream bis;
            BufferedOutputStream bos;
            bis = new BufferedInputStream(new FileInputStream(rawResPath));
            bos = new BufferedOutputStream(new FileOutputStream(newFile));
            byte[] all = new byte[(int) file.length()];
            long start = System.currentTimeMillis();
            bis.read(all);
            // 加解注工具类解密数据后写入文件
            byte[] decryptedData = CryptoUtil.decryptAes(CryptoUtil.getKey().getBytes("UTF-8"), all);
            // 生成文件指纹
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // The digest covers the decrypted bytes, so md5 must be the hash of the original
            // plaintext, not of the encrypted file.
            messageDigest.update(decryptedData);
            String signature = HexUtils.toHexString(messageDigest.digest());
            if (signature == null) {
                signature = "";
            }
            // The comparison ignores case, so an upper-case expected hash matches the lower-case
            // hex. A null md5 throws here and ends up returning false through the catch.
            if (!signature.toLowerCase().equals(md5.toLowerCase())) {
                // 验证失败
                return false;
            }
            // Plaintext is written only after the hash matches. On a mismatch, the target has
            // already been created empty by the FileOutputStream above.
            bos.write(decryptedData);
            long end = System.currentTimeMillis();
            bis.close();
            bos.close();
            System.out.println("解密用时：" + (end - start) + "ms");
        } catch (Exception e) {
            e.printStackTrace();
            // Any I/O, decryption or digest failure returns false, the same result as a hash
            // mismatch.
            return false;
        }
        return true;
    }
}

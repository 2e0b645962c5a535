/*
 * Converts byte arrays to lower-case hexadecimal text, two digits per byte with the high nibble
 * first.
 */
package app.util2;

/**
 * 说明：Hex编码工具类
 */
public class HexUtils {

    /**
     * 将字节数组转换为十六进制字符串
     *
     * @param bytes 字节数组（一个字节数组{1,2}转换为十六进制字符串为“0102”）
     * @return 十六进制字符串，数组为空时返回null
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        if (null != bytes && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // 依次写入高4位和低4位
                result.append(Integer.toHexString((bytes[i] >> 4) & 0xf));
                result.append(Integer.toHexString(bytes[i] & 0xf));
            }
            return result.toString();
        }
        // Both null and empty input return null, not an empty string.
        return null;
    }
}

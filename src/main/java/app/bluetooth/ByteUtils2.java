/*
 * Converts between byte arrays and hex strings, integers of one to eight bytes, and floats, with
 * the byte order chosen by the caller. Readers build a value byte by byte from a start offset and
 * mask each byte with 0xFF so negative bytes do not sign-extend; writers do the reverse with
 * shifts. Hex output comes in a spaced form and a compact form. Hex input has a validating parser
 * that returns null and a lenient one. All methods are static and keep no state.
 */
package app.bluetooth;

import java.util.Locale;

/**
 * 字节操作工具类
 * 提供字节数组与各种数据类型之间的转换方法
 */
public class ByteUtils2 {

    /**
     * 将字节数组转换为带空格分隔的十六进制字符串
     *
     * @param bytes 待转换的字节数组
     * @return 十六进制字符串表示，例如"01 AB FF"
     */
    public static String bytesToHexSpaced(byte[] bytes) {
        StringBuilder str = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 0xFF keeps a negative byte from widening to eight hex digits: -1 gives
            // "ff", not "ffffffff". Single digits get a leading zero, so 0x0A prints as "0a".
            String hex = Integer.toHexString(0xFF & aByte);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            str.append(hex).append(" ");
        }
        // Trimming drops the trailing space, so {0x0A, 0xFF} becomes "0A FF"; an empty array gives
        // an empty string.
        return str.toString().toUpperCase().trim();
    }

    /**
     * 将字节数组的指定范围转换为带空格分隔的十六进制字符串
     * 参见{@link #bytesToHexSpaced(byte[])}
     *
     * @param bytes  待转换的字节数组
     * @param offset 起始偏移量
     * @param length 转换的字节长度
     * @return 十六进制字符串表示
     */
    public static String bytesToHexSpacedRange(byte[] bytes, int offset, int length) {
        StringBuilder str = new StringBuilder();
        // Reads the bytes from offset through offset+length-1; the caller must keep that range
        // inside the array.
        for (int i = offset; i < offset + length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            str.append(hex).append(" ");
        }
        return str.toString().toUpperCase().trim();
    }

    /**
     * 从字节数组中读取整数值，最多读取 4 字节
     *
     * @param arr    输入字节数组
     * @param offset 输入字节数组中开始读取的偏移量
     * @param length 要读的字节数。
     * @param bigEndian 如果是小端序，则为False，否则为True
     * @return 读取的整数值
     */
    public static int readUnsignedIntN(byte[] arr, int offset, int length, boolean bigEndian) {
        int value = 0;
        // Up to four bytes fit an int; with four bytes and the top bit set the result is negative.
        if (length < 0 || length > 4) {
            throw new IllegalArgumentException();
        }
        // end is the last byte read, and in big-endian order it is the lowest byte. For example
        // {0x12, 0x34} gives 0x1234 big-endian and 0x3412 little-endian.
        int end = offset + length - 1;
        if (bigEndian) {
            value = 0xFF & arr[end];
            for (int i = 1; i < length; i++) {
                value |= (0xFF & arr[end - i]) << (i * 8);
            }
        } else {
            value = 0xFF & arr[offset];
            for (int i = 1; i < length; i++) {
                value |= (0xFF & arr[offset + i]) << (i * 8);
            }
        }
        return value;
    }

    /**
     * 从字节数组中读取32位有符号整数
     *
     * @param arr       输入字节数组
     * @param bigEndian 如果是小端序，则为False，否则为True
     * @return 读取的整数值
     */
    public static int readInt32(final byte[] arr, final boolean bigEndian) {
        // Always reads the first four bytes, starting at index 0.
        return readUnsignedIntN(arr, 0, 4, bigEndian);
    }

    /**
     * 从字节数组中读取长整型值
     *
     * @param arr    输入字节数组
     * @param offset 输入字节数组中开始读取的偏移量。
     * @param length 要读取的字节数
     * @param bigEndian 如果是小端序，则为False，否则为True
     * @return 读取的长整型值
     */
    public static long readLongN(byte[] arr, int offset, int length, boolean bigEndian) {
        long value;
        // Up to eight bytes fit a long. Bytes are widened to long before shifting, so shifts of 32
        // or more are not cut down to an int shift.
        if (length < 0 || length > 8) {
            throw new IllegalArgumentException();
        }
        int end = offset + length - 1;
        if (bigEndian) {
            value = 0xFF & arr[end];
            for (int i = 1; i < length; i++) {
                long fi = arr[end - i];
                value |= ((0xFF & fi) << (i * 8));
            }
        } else {
            value = 0xFF & arr[offset];
            for (int i = 1; i < length; i++) {
                value |= (0xFFL & arr[offset + i]) << (i * 8);
            }
        }
        return value;
    }

    /**
     * 从字节数组中读取64位长整型值
     * @param arr       输入字节数组
     * @param bigEndian 如果是小端序，则为False，否则为True
     * @return 读取的长整型值
     */
    public static long readLong64(byte[] arr, boolean bigEndian) {
        return readLongN(arr, 0, 8, bigEndian);
    }

    /**
     * 字节数组转短整型
     * @param arr 字节数组
     * @param offset 字节数组中开始读取的偏移量
     * @param length 要读取的字节数
     * @param bigEndian 是否使用大端序
     * @return 字节数组转短整型
     */
    public static short readShortN(byte[] arr, int offset, int length, boolean bigEndian) {
        short value;
        if (length < 0 || length > 2) {
            throw new IllegalArgumentException();
        }
        int end = offset + length - 1;
        if (bigEndian) {
            // The short result holds at most two bytes. The high byte is shifted by 8, and the
            // compound OR narrows the result back to short.
            value = (short) (0xFF & arr[end]);
            for (int i = 1; i < length; i++) {
                short fi = (short) arr[end - i];
                value |= ((0xFF & fi) << (i * 8));
            }
        } else {
            value = (short) (0xFF & arr[offset]);
            for (int i = 1; i < length; i++) {
                value |= (0xFF & arr[offset + i]) << (i * 8);
            }
        }
        return value;
    }

    /**
     * 将浮点数转换为4字节数组
     *
     * @param x 浮点数
     * @return 长度为4的字节数组
     */
    public static byte[] floatToBytes(float x) {
        int intBits = Float.floatToIntBits(x);
        byte[] byteArray = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Bytes go out most significant first, so 1.0f (bits 0x3F800000) becomes 3F 80 00 00.
            byteArray[i] = (byte) (intBits >> (24 - i * 8));
        }
        return byteArray;
    }

    /**
     * <p>
     * 将给定的十六进制字符串转换为字节数组
     * </p>
     *
     * @param hex 十六进制字符串
     * @return 对应的字节数组或null。
     */
    public static byte[] hexToBytesChecked(String hex) {
        int len = hex.length();
        // The array is sized before validation. An odd length or any non-hex character returns
        // null, and uppercasing first lets lowercase digits pass.
        byte[] data = new byte[len / 2];
        String hexCaps = hex.toUpperCase();
        char[] hexCapsChars = hexCaps.toCharArray();

        // Hex string must have even number of characters.
        if (len % 2 == 1) {
            return null;
        }

        // Check that only hex characters are present.
        for (int i = 0; i < len; i++) {
            char ch = hexCapsChars[i];
            if ((ch < '0' || ch > '9') && (ch < 'A' || ch > 'F')) {
                return null;
            }
        }

        // Each pair of characters forms one byte, high nibble first: "1A" gives 0x1A. An empty
        // string gives an empty array.
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexCaps.charAt(i), 16) << 4)
                    + Character.digit(hexCaps.charAt(i + 1), 16));
        }

        return data;
    }

    /**
     * 将整数转换为字节数组
     *
     * @param value     要转换为字节的整数
     * @param bigEndian 如果为True，则整数的内存布局按大端层进行解释
     * @return 表示原始整数的字节数组
     */
    public static byte[] intToBytes(int value, boolean bigEndian) {
        byte[] data = new byte[4];
        // Big-endian puts the top byte first: 0x01020304 gives 01 02 03 04, and little-endian
        // gives 04 03 02 01.
        if (bigEndian) {
            data[3] = (byte) (value & 0xFF);
            data[2] = (byte) ((value >> 8) & 0xFF);
            data[1] = (byte) ((value >> 16) & 0xFF);
            data[0] = (byte) ((value >> 24) & 0xFF);
        } else {
            data[0] = (byte) (value & 0xFF);
            data[1] = (byte) ((value >> 8) & 0xFF);
            data[2] = (byte) ((value >> 16) & 0xFF);
            data[3] = (byte) ((value >> 24) & 0xFF);
        }
        return data;
    }

    /**
     * 以紧凑格式转换字节数组为十六进制字符串
     *
     * @param bytes 待转换的字节数组
     * @return 紧凑格式的十六进制字符串
     */
    public static String bytesToHexCompact(byte[] bytes) {
        StringBuilder str = new StringBuilder();
        for (byte aByte : bytes) {
            String hex = Integer.toHexString(0xFF & aByte);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            str.append(hex);
        }
        // Unlike the spaced form, no separators are added, and uppercasing uses Locale.US.
        return str.toString().toUpperCase(Locale.US);
    }

    /**
     * 将十六进制字符串转换为字节数组
     *
     * @param s 十六进制字符串
     * @return 转换后的字节数组
     */
    public static byte[] hexToBytes(String s) {
        int len = s.length();
        // Rounding the length down to even drops a trailing odd character, so "ABC" gives the
        // single byte 0xAB. Characters are not checked here.
        len = len / 2 * 2;
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }
    
    /**
     * 将64位长整型转换为字节数组
     *
     * @param value     要转换为字节的长整型
     * @param bigEndian 如果为True，则整数的内存布局按大端层进行解释
     * @return 表示原始长整型的字节数组
     */
    public static byte[] longToBytes(long value, boolean bigEndian) {
        byte[] data = new byte[8];
        if (bigEndian) {
            for (int i = 0; i < data.length; i++) {
                // Big-endian places the byte shifted by 56 at index 0. The little-endian loop
                // writes index 7-i from shift (7-i)*8, so index j always holds bits j*8 upward.
                data[i] = (byte) ((value >> (((data.length - (i + 1)) * 8)) & 0xFF));
            }
        } else {
            for (int i = 0; i < data.length; i++) {
                data[data.length - 1 - i] = (byte) ((value >> (((data.length - (i + 1)) * 8)) & 0xFF));
            }
        }
        return data;
    }

}

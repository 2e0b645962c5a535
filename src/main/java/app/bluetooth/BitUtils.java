package app.bluetooth;

/**
 * 位操作工具类
 * 提供整数和字节数组的位操作方法：设置、清除、合并和获取位
 */
public class BitUtils {

    /**
     * 将给定整数的指定位设置为1
     *
     * @param in   输入的整数
     * @param mask 要设置为1的位
     * @return 已修改的整数
     */
    public static int setBits(int in, int mask) {
        // Merging the mask into itself sets exactly the mask's bits.
        return mergeBits(in, mask, mask);
    }

    /**
     * 将给定整数的指定位清除为0
     *
     * @param in   输入的整数
     * @param mask 要清除的位
     * @return 已修改的整数
     */
    public static int clearBits(int in, int mask) {
        // Merging zero clears exactly the mask's bits.
        return mergeBits(in, 0, mask);
    }

    /**
     * 按位比较输入整数和给定的指定比较掩码
     *
     * @param in   输入的整数
     * @param mask 比较掩码，需要一个或多个设置的位
     * @return 如果输入整数中的任何位被设置，则为True，否则为false
     */
    public static boolean hasBits(int in, int mask) {
        return (in & mask) > 0;
    }

    /**
     * 获取字节数组中给定索引指定位的状态
     *
     * @param in       字节数组
     * @param endIndex 数组的结束索引
     * @param bitIndex 从结束索引的偏移位
     * @return true 如果该位被设置，否则false
     */
    public static boolean getBitAt(byte[] in, int endIndex, int bitIndex) {
        // Bits count back from endIndex. bitIndex 0–7 live in in[endIndex] and 8–15 in in[endIndex
        // - 1], so bitIndex 10 tests 0x04 of in[endIndex - 1].
        return ((0xFF & in[endIndex - bitIndex / Byte.SIZE])
                & (1 << (bitIndex % Byte.SIZE))) > 0;
    }

    /**
     * 合并两个整数的位
     *
     * @param beginning 要修改的整数
     * @param source    源整数，其中可能包含需要合并到原始整数中的位
     * @param mask      指定 "源 "整数的哪些位被规定为合并。 掩码中设置为0的任何位都不会被覆盖。
     * @return 合并了两个位的整数
     */
    public static int mergeBits(int beginning, int source, int mask) {
        // Example: beginning 1100, source 0011 and mask 0110 give 1010.
        return (beginning & ~mask) | (source & mask);
    }

    /**
     * 将字节数组中给定索引的位设置为1或0
     *
     * @param in       要修改的字节数组
     * @param endIndex 字节数组的结束位索引
     * @param bitIndex 应设置为1或0的位，偏移量为结束索引
     * @param on       如果该位应设置为1，否则为0
     */
    public static void setBitAt(byte[] in, int endIndex, int bitIndex, boolean on) {
        // Uses the same byte and bit layout as getBitAt, so a bit written here reads back there.
        int index = endIndex - (bitIndex / Byte.SIZE);
        int tmp = (0xFF & in[index]);
        int mask = (1 << (bitIndex % Byte.SIZE));
        if (on) {
            in[index] = (byte) setBits(tmp, mask);
        } else {
            in[index] = (byte) clearBits(tmp, mask);
        }
    }

}

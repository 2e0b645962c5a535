/*
 * Maps the integer status codes of a sync or download process to named states and back: each
 * constant carries its code, value() returns it, and valueOf(int) decodes a raw code, falling back
 * to UNKNOWN.
 */
package com.dorlebex.hitfitpro.dial.common;

public enum SyncStatusType {
    // 定义整型常量
    STOP(0x00),// 停止
    SENDING(0x01),// 发送中
    PAUSE(0x02),// 暂停
    FINISH(0x03),// 结束
    INITING(0x04),// 初始化中
    TIMEOUT(0x06),// 超时
    FAIL(0x07),// 失败
    DOWNLOAD(0x08),// 下载
    SYNCDATA(0x09),// 同步数据中
    DOWNLOAD_FAIL(0x0A),// 下载失败
    SHOW_DIALOG(0x0B),// 显示弹框
    START(0x0C), // 开始
    RESET_TIMEOUT(0x0D), // 重置超时

    /**
     * UNKNOWN is returned for any code that has no case in valueOf(int), and its own 0x63 also
     * reaches it through the default branch.
     */
    UNKNOWN(0x63);


    /** 定义私有变量 */
    private int value;

    /** 构造函数，枚举类型只能为私有 */
    SyncStatusType(int value) {
        this.value = value;
    }

    /**
     * Overloads the String-based valueOf with an int lookup; for example, 0x05 and 0x20 both
     * return UNKNOWN.
     */
    public static SyncStatusType valueOf(int value) {
        switch (value) {
            case 0x00:
                return STOP;
            case 0x01:
                return SENDING;
            case 0x02:
                return PAUSE;
            case 0x03:
                return FINISH;
            case 0x04:
                return INITING;

            case 0x06:
                return TIMEOUT;
            case 0x07:
                return FAIL;
            case 0x08:
                return DOWNLOAD;
            case 0x09:
                return SYNCDATA;
            case 0x0A:
                return DOWNLOAD_FAIL;
            case 0x0B:
                return SHOW_DIALOG;
            case 0x0C:
                return START;
            case 0x0D:
                return RESET_TIMEOUT;
            default:
                return UNKNOWN;
        }
    }

    public int value() {
        return this.value;
    }
}

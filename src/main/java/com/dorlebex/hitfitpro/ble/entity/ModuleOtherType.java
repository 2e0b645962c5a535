/*
 * Maps integer codes for miscellaneous device modules to constants and back. Codes 0x01 to 0x06
 * round-trip through value() and valueOf(int).
 */
package com.dorlebex.hitfitpro.ble.entity;

public enum  ModuleOtherType {

    CHILD_WATCH (0x01),
    GOAL_WATCH (0x02),
    HEART_RATE_SWITCH (0x03),
    GAME_SKIN (0x04),
    NEW_DIY (0x05), // 新版表盘设置
    UNBIND_USER (0x06),

    DEFAULT (0x03E7),
    ;

    private int value;

    ModuleOtherType(int value){
        this.value = value;
    }

    /**
     * Every code other than 0x01 to 0x06 returns DEFAULT, including DEFAULT's own 0x03E7, which
     * has no case of its own.
     */
    public static ModuleOtherType  valueOf (int value){
        switch (value) {
            case 0x01:
                return CHILD_WATCH;

            case 0x02:
                return GOAL_WATCH;

            case 0x03:
                return HEART_RATE_SWITCH;

            case 0x04:
                return GAME_SKIN;

            case 0x05:
                return NEW_DIY;

            case 0x06:
                return UNBIND_USER;

            default:
                return DEFAULT;
        }
    }

    public int value(){
        return value;
    }
}

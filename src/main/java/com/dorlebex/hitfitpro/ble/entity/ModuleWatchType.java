/*
 * Pairs each watch-side feature module, from child mode to Find My, with an integer code from 0x01
 * to 0x16 and converts in both directions. Every code appears exactly once, so value() followed by
 * valueOf(int) gives back the same constant for all twenty-two constants. A new constant needs
 * both an enum entry and a matching case; with only the entry, valueOf would return CHILDREN_WATCH
 * for its code.
 */
package com.dorlebex.hitfitpro.ble.entity;

public enum ModuleWatchType  {

    CHILDREN_WATCH(0x01),

    HAND_WASHING_SETTING(0x02),

    SCHEDULE_SETTING(0x03),

    CHILD_LOCK(0x04),

    DO_NOT_DISTURB(0x05),

    DRAWER_DIAL(0x06),        //表盘圆盘

    DISCONNECT_ALERT(0x07),   //连接断开提醒

    WATCH_ALARM(0x08),        //手表闹钟

    FIND_WATCH(0x09),         //查找手表

    APP_MANAGESS(0x0A),       //应用管理

    DRINK_WATER_REMINDER(0x0B), //饮水提醒

    SEDENTARY_REMINDER(0x0C),   // 久坐提醒

    CAMERA(0x0D),        //遥控拍照

    HEART_RATE_DETECTION(0x0E), //心率检测设置

    LIFT_WRIST_OT_VIEW_INFO(0x0F), //抬腕或查看信息

    WATCH_GAME(0x10),

    RESET(0x11),

    GESTURE_CONTROL(0x12),       //手势控制

    AI_WATCH_FACE(0x13),         //AI表盘

    GAME_LOCK(0x14),             //游戏锁

    MEDAL(0x15),                 //勋章设置

    FIND_MY(0x16),               // FInd my

    ;

    private int value;

    ModuleWatchType( int value ){
        this.value = value;
    }

    /**
     * Overloads the built-in valueOf(String) with an int version. For example, 0x16 returns
     * FIND_MY, while 0 or 0x17 falls through to CHILDREN_WATCH, so an unknown code is
     * indistinguishable from a real child-watch code.
     */
    public static ModuleWatchType valueOf(int value){
        switch (value) {
            case 0x01:
                return CHILDREN_WATCH;

            case 0x02:
                return HAND_WASHING_SETTING;

            case 0x03:
                return SCHEDULE_SETTING;

            case 0x04:
                return CHILD_LOCK;

            case 0x05:
                return DO_NOT_DISTURB;

            case 0x06:
                return DRAWER_DIAL;

            case 0x07:
                return DISCONNECT_ALERT;

            case 0x08:
                return WATCH_ALARM;

            case 0x09:
                return FIND_WATCH;

            case 0x0A:
                return APP_MANAGESS;

            case 0x0B:
                return DRINK_WATER_REMINDER;

            case 0x0C:
                return SEDENTARY_REMINDER;

            case 0x0D:
                return CAMERA;

            case 0x0E:
                return HEART_RATE_DETECTION;

            case 0x0F:
                return LIFT_WRIST_OT_VIEW_INFO;

            case 0x10:
                return WATCH_GAME;

            case 0x11:
                return RESET;

            case 0x12:
                return GESTURE_CONTROL;

            case 0x13:
                return AI_WATCH_FACE;

            case 0x14:
                return GAME_LOCK;

            case 0x15:
                return MEDAL;

            case 0x16:
            	return FIND_MY;

            default:
                return CHILDREN_WATCH;
        }
    }

    /**
     * Returns the code passed to the constructor, which is the same number valueOf matches on.
     */
    public int value(){
        return value;
    }

}

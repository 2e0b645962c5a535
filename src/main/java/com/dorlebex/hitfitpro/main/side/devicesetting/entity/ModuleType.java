/*
 * Maps the integer function-type ids used as keys in device-setting data to enum constants and
 * back. value() gives a constant's id and valueOf(int) turns an id into its constant. Ids are
 * neither contiguous nor in declaration order, and ids 17 to 23, 25 and 26 belong to
 * SideModuleAppType, so here they come back as OTHER.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.entity;

//数据对应设备功能类型ID key值
public enum ModuleType {
    FIRMWARE(1),//固件升级
    HEART_RATE_DETECTION(2),//心率检测方式
    BAND_LOCATION(3),//佩戴位置
    SCREEN_LOCK(4),//灭屏锁屏
    UNITS_OF_MEASURE(5),//度量单位
    TEMPERATURE(6),//温度
    FIND_WATCH(7),//查找手表
    DO_NOT_DISTURB(8),//勿扰
    CAMERA(9),//相机
    DRINK_WATER_REMINDER(10),//饮水提醒
    SEDENTARY_REMINDER(11),//久坐提醒
    APP_ALERT(12),//APP提醒
    HAND_WASHING_SETTING(13),//智能洗手设置
    LIFT_WRIST_OT_VIEW_INFO(14),//抬腕查看资讯
    CONTACTS(15),
    ICE(16),
    PRIZES(27),
    FIND_MY(28),
    DISCONNECT_ALARM(95),
    RESET(96),//重置
    WATCH_ALARM(97),//闹钟
    /**
     * Declared after WATCH_ALARM although its id, 24, lies between ICE and PRIZES; lookup goes by
     * id through the switch, so declaration order does not affect it.
     */
    TIME_DISPLAY(24),
    OTHER(99);//其它

    private int value;

    private ModuleType(int value) {
        this.value = value;
    }


    public int value() {
        return value;
    }

    /**
     * Any id without a case, including 99 and negatives, falls to default and gives OTHER, so
     * valueOf(c.value()) returns c for every constant; a new constant needs its own case here.
     */
    public static ModuleType valueOf(int value) {
        switch (value) {
            case 1:
                return FIRMWARE;
            case 2:
                return HEART_RATE_DETECTION;
            case 3:
                return BAND_LOCATION;
            case 4:
                return SCREEN_LOCK;
            case 5:
                return UNITS_OF_MEASURE;
            case 6:
                return TEMPERATURE;
            case 7:
                return FIND_WATCH;
            case 8:
                return DO_NOT_DISTURB;
            case 9:
                return CAMERA;
            case 10:
                return DRINK_WATER_REMINDER;
            case 11:
                return SEDENTARY_REMINDER;
            case 12:
                return APP_ALERT;
            case 13:
                return HAND_WASHING_SETTING;
            case 14:
                return LIFT_WRIST_OT_VIEW_INFO;
            case 15:
                return CONTACTS;
            case 16:
                return ICE;
            case 24:
                return TIME_DISPLAY;
            case 27:
                return PRIZES;
            case 28:
                return FIND_MY;
            case 95:
                return DISCONNECT_ALARM;
            case 96:
                return RESET;
            case 97:
                return WATCH_ALARM;
            default:
                return OTHER;
        }
    }
}

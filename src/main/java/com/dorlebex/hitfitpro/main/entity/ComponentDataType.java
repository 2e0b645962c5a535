/*
 * Maps each integer code for a component data kind, such as sleep, heart rate, weather or steps,
 * to an enum constant and back. valueOf(int) reads a stored code and value() writes one.
 */
package com.dorlebex.hitfitpro.main.entity;

/**
 * 组件类型
 */
public enum ComponentDataType {

    /**
     * 睡眠
     */
    SLEEP(1),

    /**
     * 心率
     */
    HEART_RATE(2),

    /**
     * 温度
     */
    TEMPERATURE(3),

    /**
     * 血氧
     */
    SAO2(4),

    /**
     * 血压
     */
    MMHG(5),

    /**
     * 闹钟
     */
    ALARM(6),

    /**
     * 减脂计划
     */
    DIET_PLAN(7),

    /**
     * 运动记录
     */
    SPORTS(8),

    /**
     * 女性关怀
     */
    FEMALE_CARE(9),

    /**
     * 天气
     */
    WEATHER(10),

    /**
     * 压力
     */
    STRESS(11),

    /**
     * 步数
     */
    DAILY_STEP(12),

    /**
     * 距离
     */
    DAILY_DISTANCE(13),

    /**
     * 卡路里
     */
    DAILY_CAL(14),

    ICE(15),

    /**
     * GPS运动
     */
    GPS_SPORT(18),
    ;

    /**
     * The codes run 1 to 15 and then 18, so 16 and 17 have no constant.
     */
    private int value;

    /**
     * This int overload sits beside the enum's built-in valueOf(String). Unknown codes, including
     * 0, 16 and 17, all resolve to SLEEP, so a bad code cannot be told apart from a real sleep
     * entry.
     */
    public static ComponentDataType valueOf(int value) {
        switch (value) {
            case 1:
                return SLEEP;
            case 2:
                return HEART_RATE;
            case 3:
                return TEMPERATURE;
            case 4:
                return SAO2;
            case 5:
                return MMHG;
            case 6:
                return ALARM;
            case 7:
                return DIET_PLAN;
            case 8:
                return SPORTS;
            case 9:
                return FEMALE_CARE;
            case 10:
                return WEATHER;
            case 11:
                return STRESS;
            case 12:
                return DAILY_STEP;
            case 13:
                return DAILY_DISTANCE;
            case 14:
                return DAILY_CAL;
            case 15:
                return ICE;
            case 18:
                return GPS_SPORT;
            default:
                return SLEEP;
        }
    }



    ComponentDataType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

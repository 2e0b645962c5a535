/*
 * Maps each sport category to a fixed integer code, which screens such as the sport list compare
 * against the type sent with each record. Codes are not contiguous: 9 and 10 are unused, and the
 * phone-entered and catch-all types sit at 998 and 999.
 */
package com.dorlebex.hitfitpro.sport.entity;

/**
 * 活动定义
 */
public enum SportType {
    WALK(0), // 走路
    RUN(1), // 跑步
    BIKE(2), // 骑行
    HIKE(3), // 徒步
    RUN_INDOOR(4), // 室内跑
    TRAIL_RUN(5), // 越野跑
    BASKETBALL(6), // 篮球
    TENNIS(7), //网球
    BADMINTON(8), //羽毛球
    ELLIPTICAL(11), // 椭圆机
    YOGA(12), // 瑜伽
    FOOTBALL(13), // 足球
    TREADMILL(14), // 跑步机
    FITNESS(15), // 健身
    PING_PONG(16), // 乒乓球
    ROPE_SKIPPING(17), // 跳绳
    SWIM(18), // 泳池游泳
    BASEBALL(19), // 棒球
    FREE_SPORT(20), // 自由运动
    CRICKET(21), // 板球
    ROWING_MACHINE(22), // 划船机
    INDOOR_CYCLE(23), // 室内骑行
    HIIT(24), // hiit
    EXERCISE_BIKE(25), // 健身车
    DANCE(26), // 舞蹈
    PILATES(27), // 普拉提
    PHONE_SPORT(998), // 手机运动数据
    OTHER(999); // 其他

    /**
     * Set once by the constructor and returned unchanged by value().
     */
    private int value;
    SportType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Overloads the built-in valueOf(String) with a lookup by integer code. Any code without a
     * case, such as 9, 10 or a negative number, falls through to OTHER, so callers never get null
     * and cannot tell an unknown code from a real 999.
     */
    public static SportType valueOf(int intType) {
        switch (intType) {
            case 0: return WALK;
            case 1: return RUN;
            case 2: return BIKE;
            case 3: return HIKE;
            case 4: return RUN_INDOOR;
            case 5: return TRAIL_RUN;
            case 6: return BASKETBALL;
            case 7: return TENNIS;
            case 8: return BADMINTON;
            case 11: return ELLIPTICAL;
            case 12: return YOGA;
            case 13: return FOOTBALL;
            case 14: return TREADMILL;
            case 15: return FITNESS;
            case 16: return PING_PONG;
            case 17: return ROPE_SKIPPING;
            case 18: return SWIM;
            case 19: return BASEBALL;
            case 20: return FREE_SPORT;
            case 21: return CRICKET;
            case 22: return ROWING_MACHINE;
            case 23: return INDOOR_CYCLE;
            case 24: return HIIT;
            case 25: return EXERCISE_BIKE;
            case 26: return DANCE;
            case 27: return PILATES;
            case 998: return PHONE_SPORT;
            case 999: return OTHER;
        }
        return OTHER;
    }

}

/*
 * Maps the layout codes stored for frame combinations (head, foot, half body, whole body, and the
 * left and right three-view and main-view layouts) to enum constants and back. valueOf(int) turns
 * a stored code into a constant and value() returns the code.
 */
package com.dorlebex.hitfitpro.main.entity;

/**
 * 组合方式
 */
public enum CombinationType {
    /**
     * 只显示头像选框
     */
    HEAD_VIEW(0),

    /**
     * 只有脚选框
     */
    FOOT_VIEW(99),

    /**
     * 上半身
     */
    HALF_VIEW(1),

    /**
     * 全身
     */
    WHOLE_VIEW(2),

    /**
     * 三视图布局-左
     */
    THREE_VIEW_LEFT(3),

    /**
     * 三视图布局-右
     */
    THREE_VIEW_RIGHT(4),

    /**
     * 主视图布局-左
     */
    BIG_VIEW_LEFT(5),

    /**
     * 主视图布局-右
     */
    BIG_VIEW_RIGHT(6),
    ;

    private int value;

    /**
     * Codes 0 to 6 and 99 map directly; any other code, such as 7 or -1, falls back to WHOLE_VIEW
     * instead of failing.
     */
    public static CombinationType valueOf(int value) {
        switch (value) {
            case 0:
                return HEAD_VIEW;
            case 99:
                return FOOT_VIEW;
            case 1:
                return HALF_VIEW;
            case 2:
                return WHOLE_VIEW;
            case 3:
                return THREE_VIEW_LEFT;
            case 4:
                return THREE_VIEW_RIGHT;
            case 5:
                return BIG_VIEW_LEFT;
            case 6:
                return BIG_VIEW_RIGHT;
            default:
                return WHOLE_VIEW;
        }
    }



    CombinationType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}

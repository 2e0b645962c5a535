/*
 * Maps the integer codes for frame border styles to enum constants and back, and gives a lowercase
 * name for each style except DEFAULT.
 */
package com.dorlebex.hitfitpro.main.entity;

/**
 * 边框样式
 */
public enum StyleType {
    // 默认
    DEFAULT(0),
    MAN(1),
    FEMALE(2),
    LITE(3),
    TEEN(4),
    ONE(5),
    TWO(6),
    THREE(7),
    FOUR(8),
    FIVE(9)
    ;

    private int value;

    /**
     * Codes 0 to 9 map in order; anything else, including negatives, falls back to DEFAULT.
     */
    public static StyleType valueOf(int value) {
        switch (value) {
            case 0:
                return DEFAULT;
            case 1:
                return MAN;
            case 2:
                return FEMALE;
            case 3:
                return LITE;
            case 4:
                return TEEN;
            case 5:
                return ONE;
            case 6:
                return TWO;
            case 7:
                return THREE;
            case 8:
                return FOUR;
            case 9:
                return FIVE;
            default:return DEFAULT;
        }
    }

    /**
     * Returns the lowercase form of the constant's name, for example TEEN gives "teen". DEFAULT
     * gives an empty string. Passing null throws NullPointerException, because a switch on a null
     * enum does.
     */
    public static String getNameByValue(StyleType type) {
        switch (type) {
            case MAN:
                return "man";
            case FEMALE:
                return "female";
            case LITE:
                return "lite";
            case TEEN:
                return "teen";
            case ONE:
                return "one";
            case TWO:
                return "two";
            case THREE:
                return "three";
            case FOUR:
                return "four";
            case FIVE:
                return "five";
        }
        return "";
    }

    StyleType(int value) {
        this.value = value;
    }

    public int value() {return value;}
}

/*
 * Maps integer codes to home header kinds: each constant keeps its code in value, and valueOf(int)
 * turns a code back into a constant.
 */
package com.dorlebex.hitfitpro.main.adapter.holder.viewholder;

public enum HomeHeadType {
    HEAD_1(1),
    HEAD_2(2),
    HEAD_3(3),
    HEAD_4(4),
    HEAD_5(5),
    HEAD_6(6),
    HEAD_7(7),
    HEAD_8(8),
    HEAD_9(9),
    HEAD_CB(10),
    HEAD_CB2(12),

    HEAD_11(11),
    HEAD_XMAS(1209),
    ;

    /**
     * Use value, not ordinal(), for the code. HEAD_CB2 (12) is declared before HEAD_11 (11), so
     * declaration order does not follow the codes.
     */
    public int value;

    HomeHeadType(int v) {
        value = v;
    }

    public static HomeHeadType valueOf(int v) {
        switch (v) {
            case 1:
                return HEAD_1;
            case 2:
                return HEAD_2;
            case 3:
                return HEAD_3;
            case 4:
                return HEAD_4;
            case 5:
                return HEAD_5;
            case 6:
                return HEAD_6;
            case 7:
                return HEAD_7;
            case 8:
                return HEAD_8;
            case 9:
                return HEAD_9;
            case 10:
                return HEAD_CB;
            case 12:
                return HEAD_CB2;
            case 1209:
                return HEAD_XMAS;
            case 11:
                return HEAD_11;
        }
        // Any code with no case, such as 0 or 13, yields HEAD_1 rather than null or an exception.
        return HEAD_1;
    }
}

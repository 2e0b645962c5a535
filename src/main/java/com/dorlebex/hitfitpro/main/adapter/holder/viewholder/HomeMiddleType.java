/*
 * Maps integer codes to home middle-section kinds. Codes 101 to 133 run in step with MIDDLE_1
 * through MIDDLE_FIND_MY, and a further group of constants carries codes 1223 to 1228. Each
 * constant keeps its code in value, and valueOf(int) looks a code up by switching on the code less
 * 100, falling back to MIDDLE_1 when no case matches.
 */
package com.dorlebex.hitfitpro.main.adapter.holder.viewholder;

public enum HomeMiddleType {
    MIDDLE_1(101),
    MIDDLE_2(102),
    MIDDLE_3(103),
    MIDDLE_4(104),
    MIDDLE_5(105),
    MIDDLE_6(106),
    MIDDLE_7(107),
    MIDDLE_8(108),
    MIDDLE_9(109),
    MIDDLE_10(110),
    MIDDLE_11(111),
    MIDDLE_12(112),
    MIDDLE_13(113),
    MIDDLE_14(114),
    MIDDLE_15(115),
    MIDDLE_16(116),
    MIDDLE_17(117),
    MIDDLE_18(118),
    MIDDLE_19(119),
    MIDDLE_20(120),
    MIDDLE_21(121),
    MIDDLE_22(122),
    MIDDLE_23(123),
    MIDDLE_24(124),
    MIDDLE_25(125),
    MIDDLE_26(126),
    MIDDLE_27(127),
    MIDDLE_28(128),
    MIDDLE_29(129),
    MIDDLE_30(130),
    MIDDLE_31(131),
    MIDDLE_32(132),
    MIDDLE_FIND_MY(133),
    MIDDLE_1223(1223),
    MIDDLE_1224(1224),
    MIDDLE_1225(1225),
    MIDDLE_SKIN(1226),
    MIDDLE_UPDATE(1227),
    MIDDLE_SYNC_STATE(1228);


    /**
     * Holds the numeric code given at declaration, which differs from ordinal(): MIDDLE_1 has
     * ordinal() 0 but value 101.
     */
    public int value;

    /**
     * The parameter is stored as the code in value and has no tie to the enum's own ordinal().
     */
    HomeMiddleType(int ordinal) {
        value = ordinal;
    }

    public static HomeMiddleType valueOf(int v) {
        // Subtracting 100 lines the low codes up with the cases. For example, valueOf(101)
        // switches on 1 and returns MIDDLE_1, and valueOf(133) switches on 33 and returns
        // MIDDLE_FIND_MY.
        switch (v - 100) {
            case 1:
                return MIDDLE_1;
            case 2:
                return MIDDLE_2;
            case 3:
                return MIDDLE_3;
            case 4:
                return MIDDLE_4;
            case 5:
                return MIDDLE_5;
            case 6:
                return MIDDLE_6;
            case 7:
                return MIDDLE_7;
            case 8:
                return MIDDLE_8;
            case 9:
                return MIDDLE_9;
            case 10:
                return MIDDLE_10;
            case 11:
                return MIDDLE_11;
            case 12:
                return MIDDLE_12;
            case 13:
                return MIDDLE_13;
            case 14:
                return MIDDLE_14;
            case 15:
                return MIDDLE_15;
            case 16:
                return MIDDLE_16;
            case 17:
                return MIDDLE_17;
            case 18:
                return MIDDLE_18;
            case 19:
                return MIDDLE_19;
            case 20:
                return MIDDLE_20;
            case 21:
                return MIDDLE_21;
            case 22:
                return MIDDLE_22;
            case 23:
                return MIDDLE_23;
            case 24:
                return MIDDLE_24;
            case 25:
                return MIDDLE_25;
            case 26:
                return MIDDLE_26;
            case 27:
                return MIDDLE_27;
            case 28:
                return MIDDLE_28;
            case 29:
                return MIDDLE_29;
            case 30:
                return MIDDLE_30;
            case 31:
                return MIDDLE_31;
            case 32:
                return MIDDLE_32;
            case 33:
                return MIDDLE_FIND_MY;
            case 1223:
                return MIDDLE_1223;
            case 1224:
                return MIDDLE_1224;
            case 1225:
                return MIDDLE_1225;
            case 1226:
                return MIDDLE_SKIN;
            case 1227:
                return MIDDLE_UPDATE;
            case 1228:
                return MIDDLE_SYNC_STATE;
        }
        // Any value whose difference matches no case lands here. For example, valueOf(100)
        // switches on 0 and returns MIDDLE_1, as does valueOf(150).
        return MIDDLE_1;
    }
}

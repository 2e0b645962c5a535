/*
 * Maps the integer ids of app-side menu entries to constants, with value() giving the id and
 * valueOf(int) the reverse; its ids fill the gaps in ModuleType's numbering.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.entity;

public enum SideModuleAppType {
    DAILY_RANK(17),
    GAME_RANK(18),
    WEEKLY_REPORT(19),
    FEEDBACK(20),
    PERMISSION(21),
    FAMILY(22),
    ABOUT_US(23),
    NOTICE(25),
    FAQ(26);

    private int value;

    private SideModuleAppType(int value) {
        this.value = value;
    }


    public int value() {
        return value;
    }

    public static SideModuleAppType valueOf(int value) {

        switch (value) {
            case 17:
                return SideModuleAppType.DAILY_RANK;
            case 18:
                return SideModuleAppType.GAME_RANK;
            case 19:
                return SideModuleAppType.WEEKLY_REPORT;
            case 20:
                return SideModuleAppType.FEEDBACK;
            case 21:
                return SideModuleAppType.PERMISSION;
            case 22:
                return SideModuleAppType.FAMILY;
            case 23:
                return SideModuleAppType.ABOUT_US;
            case 25:
                return SideModuleAppType.NOTICE;
            case 26:
                return SideModuleAppType.FAQ;
            // Unknown ids fall back to DAILY_RANK rather than to a separate constant, so an id of
            // 0 and an id of 17 both give DAILY_RANK.
            default:
                return SideModuleAppType.DAILY_RANK;
        }
    }
}

/*
 * Pairs each app-side feature module with an integer code and turns a received code back into its
 * constant. value() and valueOf(int) round-trip for all ten constants.
 */
package com.dorlebex.hitfitpro.ble.entity;

public enum ModuleAppType {
    SKIN(0x01),
    FAMILY(0x02),
    NOTICE(0x03), //通知提醒
    STRAVA(0x04),
    SHARE_MAIN(0x05),
    ABOUT(0x06),
    TEMPERATURE(0x07),
    UNIT(0x08),
    WATCH_GAME_STORE(0x09),
    PK_MODULE(0x0A),
    ;

    private int value;

    ModuleAppType(int value){
        this.value = value;
    }

    /**
     * Any code outside 0x01 to 0x0A, for example 0 or 0x0B, falls back to SKIN, so an unknown code
     * reads the same as a real SKIN code.
     */
    public static ModuleAppType valueOf(int value){
        switch (value){
            case 0x01:
                return SKIN;

            case 0x02:
                return FAMILY;

            case 0x03:
                return NOTICE;

            case 0x04:
                return STRAVA;

            case 0x05:
                return SHARE_MAIN;

            case 0x06:
                return ABOUT;

            case 0x07:
                return TEMPERATURE;

            case 0x08:
                return UNIT;

            case 0x09:
                return WATCH_GAME_STORE;

            case 0x0A:
                return PK_MODULE;

            default:
                return SKIN;
        }
    }

    public int  value(){
        return value;
    }
}

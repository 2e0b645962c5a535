/*
 * Gives each SDK family an integer code and turns a code back into a constant, returning HT_SDK
 * for any code that has no case.
 */
package com.dorlebex.hitfitpro.ble.entity;

public enum SdkType {
    HT_SDK(0x04),
    KCT_SDK(0x01),
    LO_SDK(0x02),
    ZH_SDK(0x03),
    IW_SDK(0x05)
    ;

    private int value;

    SdkType(int value){
        this.value = value;
    }

    public static SdkType valueOf(int vlaue){
        switch (vlaue){
            case 0x0:
                return HT_SDK;

            case 0x01:
                return LO_SDK;

            case 0x02:
                return KCT_SDK;

            case 0x03:
                return ZH_SDK;

            default:
                return HT_SDK;
        }
    }

    public int value(){
        return value;
    }
}

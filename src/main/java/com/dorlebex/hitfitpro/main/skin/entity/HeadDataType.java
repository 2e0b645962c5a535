/*
 * Enumerates four header item kinds, each carrying an int code. valueOf(int) maps 0, 1 and 2 to
 * their constants and any other number, including -1, to OTHER.
 */
package com.dorlebex.hitfitpro.main.skin.entity;

public enum HeadDataType {
    PERSONAL_ICON(0),
    SYNC_ICON(1),
    DATE_TEXT(2),
    OTHER(-1);


    public static HeadDataType valueOf(int status) {
        switch (status) {
            case 0:
                return PERSONAL_ICON;
            case 1:
                return SYNC_ICON;
            case 2:
                return DATE_TEXT;
            default:
                return OTHER;
        }
    }


    public int value;

    HeadDataType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}

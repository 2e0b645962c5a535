package com.dorlebex.hitfitpro.main.entity;

/**
 * How a home-page data card shows its item (the layout's showType number): title with value,
 * title only, value with a button, icon with value, or title, icon and value.
 */
public enum ShowType {
    TITLE_ICON_DATA(0),
    TITLE_DATA(1),
    TITLE_BUTTON(2),
    DATA_BUTTON(3),
    ICON_DATA(4);

    public final int value;

    ShowType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * The type for a showType number; an unknown number shows title and value.
     */
    public static ShowType valueOf(int value) {
        for (ShowType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return TITLE_DATA;
    }
}

/*
 * Two rounding directions with fixed int codes: 0 for up and 1 for down.
 */
package com.dorlebex.hitfitpro.util;

public enum RoundType {
    ROUND_UP(0),
    ROUND_DOWN(1);

    private int value;

    private RoundType(int value) {
        this.value = value;
    }

    /**
     * Maps a code back; any value other than 0 or 1 falls back to ROUND_UP.
     */
    public static RoundType valueOf(int value) {
        switch (value) {
            case 0:
                return ROUND_UP;
            case 1:
                return ROUND_DOWN;
            default:
                return ROUND_UP;
        }
    }

    public int value() {
        return this.value;
    }
}

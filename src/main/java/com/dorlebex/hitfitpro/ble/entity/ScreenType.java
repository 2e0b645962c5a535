package com.dorlebex.hitfitpro.ble.entity;

public enum ScreenType {
    CIRCULAR_360_360(0x01),       // 圆 屏360 X 360
    CIRCULAR_240_240(0x02),       // 圆 屏240 X 240
    SQUARE_240_240(0x03),         // 方 屏240 X 240
    SQUARE_240_280(0x04),         // 方 屏240 X 280
    SQUARE_128_128(0x05),         // 方 屏128 X 128
    SQUARE_240_283(0x06),         // 方 屏240 X 283
    SQUARE_240_284(0x07),         // 方 屏240 X 284
    CIRCULAR_416_416(0x08),       // 圆 屏416 X 416
    CIRCULAR_466_466(0x0A),       // 圆 屏466 X 466
    SQUARE_320_384(0x0B),         // 方 屏320 X 384
    /**
     * Declaration order does not follow the codes (0x09 is declared after 0x0B), so ordinal() is
     * not the code; use value().
     */
    SQUARE_172_320(0x09),         // 方 屏172 X 320
    SQUARE_240_296(0x0D),         // 方 屏240 X 296
    ;

    private int value;

    ScreenType(int value) {
        this.value = value;
    }

    /**
     * 0x04, 0x06 and 0x07 all give SQUARE_240_280, as do 0x0C and any unlisted code. For example,
     * valueOf(SQUARE_240_284.value()) returns SQUARE_240_280.
     */
    public static ScreenType valueOf(int value) {
        switch (value) {
            case 0x01:
                return CIRCULAR_360_360;

            case 0x02:
                return CIRCULAR_240_240;

            case 0x03:
                return SQUARE_240_240;

            case 0x04:
            case 0x06:
            case 0x07:
                return SQUARE_240_280;

            case 0x08:
                return CIRCULAR_416_416;

            case 0x09:
                return SQUARE_172_320;

            case 0x0A:
                return CIRCULAR_466_466;

            case 0x0B:
                return SQUARE_320_384;

            case 0x0D:
                return SQUARE_240_296;

            default:
                return SQUARE_240_280;
        }
    }

    public int value() {
        return value;
    }
}

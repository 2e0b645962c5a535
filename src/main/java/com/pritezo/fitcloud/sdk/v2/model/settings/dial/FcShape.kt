package com.pritezo.fitcloud.sdk.v2.model.settings.dial

/**
 * Display shape: [format] pixel format, [width]×[height] in pixels, [step] corner/radius level;
 * [isCircle] for round screens.
 */
class FcShape @JvmOverloads constructor(
    val format: Int,
    val height: Int,
    val width: Int,
    var step: Int,
    val isCircle: Boolean = false,
) {
    /** The shape type byte (same as [format]). */
    val shape: Int get() = format

    /** Corner level of a rectangle (same as [step]). */
    var corners: Int
        get() = step
        set(value) {
            step = value
        }

    override fun toString(): String = "FcShape(format=$format, ${width}x$height, step=$step, circle=$isCircle)"

    companion object {
        @JvmStatic
        fun createRectangle(height: Int, width: Int, level: Int): FcShape = FcShape(0, height, width, level, false)

        @JvmStatic
        fun createCircle(size: Int): FcShape = FcShape(0, size, size, 0, true)

        /**
         * The shape of a numbered LCD type: 0 square 240×240, 1 round 240, 2 round 360,
         * 3 rectangle 240×280 (w×h), 4 square 320×320, 5 round 466, 6 rectangle 240×296,
         * 7 square 240×240 with corner level 3. Unknown types give null.
         */
        @JvmStatic
        fun createFromLcd(lcd: Int): FcShape? = when (lcd) {
            0 -> createRectangle(240, 240, 0)
            1 -> createCircle(240)
            2 -> createCircle(360)
            3 -> createRectangle(280, 240, 0)
            4 -> createRectangle(320, 320, 0)
            5 -> createCircle(466)
            6 -> createRectangle(296, 240, 0)
            7 -> createRectangle(240, 240, 3)
            else -> null
        }
    }
}

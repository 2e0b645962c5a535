package com.pritezo.fitcloud.sdk.v2.model.settings.dial

/**
 * Display shape: [format] pixel format, [width]×[height] in pixels, [step] corner/radius level;
 * [isCircle] for round screens.
 */
class FcShape @JvmOverloads constructor(
    val format: Int,
    val height: Int,
    val width: Int,
    val step: Int,
    val isCircle: Boolean = false,
) {
    override fun toString(): String = "FcShape(format=$format, ${width}x$height, step=$step, circle=$isCircle)"

    companion object {
        @JvmStatic
        fun createRectangle(height: Int, width: Int, level: Int): FcShape = FcShape(0, height, width, level, false)

        @JvmStatic
        fun createCircle(size: Int): FcShape = FcShape(0, size, size, 0, true)
    }
}

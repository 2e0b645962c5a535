/*
 * Holds an image's size, per-frame palette data and frame delay, counting one frame per palette.
 */
package com.pritezo.fitcloud.sdk.v2.utils.palette

class ImageData(
    val width: Int,
    val height: Int,
    val palettes: List<PaletteData>,
    val frameDelay: Int = 20
) {
    val frameCount: Int
        get() = palettes.size
}

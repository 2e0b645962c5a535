/*
 * Pairs a color table with one palette index per pixel.
 */
package com.pritezo.fitcloud.sdk.v2.utils.palette

class PaletteData(
    val palette: IntArray,
    val colorIndexes: ByteArray
) {
}

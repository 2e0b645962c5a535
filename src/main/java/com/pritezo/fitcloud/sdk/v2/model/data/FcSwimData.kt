package com.pritezo.fitcloud.sdk.v2.model.data

/** Swim extension of a sport record: stroke style, laps, strokes, pool length (m), SWOLF. */
class FcSwimData(val style: Int, val laps: Int, val strokes: Int, val poolLength: Int, val swolf: Int) {
    override fun toString(): String = "FcSwimData(style=$style, laps=$laps, strokes=$strokes, pool=$poolLength, swolf=$swolf)"
}

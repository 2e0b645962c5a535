package com.pritezo.fitcloud.sdk.v2.model.data

/** A game record: type, duration (s), score, level, time played (ms). */
class FcGameData(val type: Int, val duration: Int, val score: Int, val level: Int, val timestamp: Long) {
    override fun toString(): String = "FcGameData(type=$type, duration=$duration, score=$score, level=$level, timestamp=$timestamp)"
}

package com.pritezo.fitcloud.sdk.v2.model.settings

/** A medal record: type, the number it was earned with, time earned (ms). */
class FcMedal(val type: Int, val number: Int, val timestamp: Long) {
    override fun toString(): String = "FcMedal(type=$type, number=$number, timestamp=$timestamp)"
}

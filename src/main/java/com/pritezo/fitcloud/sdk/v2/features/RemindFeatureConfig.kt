/*
 * Decodes a raw block of three-byte items into optional settings and exposes them with fixed
 * defaults when an item is missing. updateRaw clears every parsed value before parsing again, so
 * settings from an earlier block never carry over. A block identical to the current one is
 * skipped. Items of types 11 and 12 fill the two halves of a four-byte extra buffer.
 */
package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.v2.model.config.FcDeviceInfo
import utils.readUnsignedIntN

internal class RemindFeatureConfig {
    private var raw: ByteArray? = null

    val interval: Int
        get() = intervalValue ?: 5
    private var intervalValue: Int? = null

    val count: Int
        get() = countValue ?: 10
    private var countValue: Int? = null

    /**
     * Returns 0 when feature 271 is unsupported; otherwise the parsed value, or a default of 100
     * if feature 525 is supported and 10 if not.
     */
    fun distance(deviceInfo: FcDeviceInfo): Int {
        return if (deviceInfo.isSupportFeature(271)) {
            distanceValue ?: if (deviceInfo.isSupportFeature(525)) 100 else 10
        } else {
            0
        }
    }

    private var distanceValue: Int? = null

    val time: Int
        get() = timeValue ?: 13

    private var timeValue: Int? = null

    val flag: Int?
        get() = flagValue

    private var flagValue: Int? = null

    val limit: Int?
        get() = limitValue

    private var limitValue: Int? = null

    val ratio: Int?
        get() = ratioValue

    private var ratioValue: Int? = null

    val index: Int?
        get() = indexValue

    private var indexValue: Int? = null

    val offset: Int
        get() = offsetValue ?: 0

    private var offsetValue: Int? = null

    private var extraBytes: ByteArray? = null

    fun getExtra(): ByteArray? {
        return extraBytes
    }

    fun updateRaw(data: ByteArray?) {
        // Two null arrays compare equal here, so a repeated null returns early too.
        if (raw.contentEquals(data)) {
            return
        }
        raw = data

        intervalValue = null
        countValue = null
        distanceValue = null
        timeValue = null
        flagValue = null
        limitValue = null
        ratioValue = null
        indexValue = null
        offsetValue = null
        extraBytes = null
        if (data == null) {
            return
        }
        parse(data)
    }

    // Each item is three bytes: a type byte followed by a two-byte value
    private fun parse(data: ByteArray) {
        // Trailing bytes that don't form a whole item are ignored; for example, 7 bytes give 2
        // items.
        val itemCount = data.size / 3
        for (i in 0 until itemCount) {
            var index = i * 3
            val type = data[index].toInt() and 0xff
            val value = data.readUnsignedIntN(index + 1, 2, true)
            // Unknown item types are skipped.
            when (type) {
                2 -> intervalValue = value
                3 -> countValue = value
                4 -> distanceValue = value
                5 -> timeValue = value
                6 -> flagValue = value
                7 -> limitValue = value
                8 -> ratioValue = value
                9 -> indexValue = value
                10 -> offsetValue = value
                11 -> {
                    // The pre-increments read the two value bytes after the type byte into
                    // positions 0 and 1 of a new buffer.
                    extraBytes = ByteArray(4).apply {
                        this[0] = data[++index]
                        this[1] = data[++index]
                    }
                }
                12 -> {
                    // Positions 2 and 3 are filled only if a type 11 item came earlier in the same
                    // block; a later type 11 replaces the buffer and drops them.
                    extraBytes?.apply {
                        this[2] = data[++index]
                        this[3] = data[++index]
                    }
                }
            }
        }

    }
}

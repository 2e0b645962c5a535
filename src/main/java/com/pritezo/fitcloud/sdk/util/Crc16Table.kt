package com.pritezo.fitcloud.sdk.util

/**
 * Table of the reflected CRC-16 (polynomial 0x8005, reflected 0xA001, init 0) that
 * [CRCUtils.updateCrc] indexes with `(b xor crc) and 0xFF`.
 */
internal val CRC16_TABLE: IntArray = IntArray(256) { n ->
    var c = n
    repeat(8) {
        c = if (c and 1 != 0) (c ushr 1) xor 0xA001 else c ushr 1
    }
    c
}

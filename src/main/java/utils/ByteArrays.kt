package utils

/** Unsigned value of [length] (1..4) bytes at [index], big- or little-endian. */
fun ByteArray.readUnsignedIntN(index: Int, length: Int, bigEndian: Boolean): Int {
    var value = 0
    for (i in 0 until length) {
        val b = this[if (bigEndian) index + i else index + length - 1 - i].toInt() and 0xFF
        value = (value shl 8) or b
    }
    return value
}

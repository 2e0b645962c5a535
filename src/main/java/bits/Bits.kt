package bits

/** True when every bit of [mask] is set in this value. */
fun Int.hasBits(mask: Int): Boolean = (this and mask) == mask

fun Long.hasBits(mask: Long): Boolean = (this and mask) == mask

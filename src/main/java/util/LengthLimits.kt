package util

/** Caps a byte length to what a packet field can hold. */
object LengthLimits {

    /** [length] capped at [max] (never negative). */
    @JvmStatic
    fun limit(length: Int, max: Int): Int = if (length < 0) 0 else if (length > max) max else length

    @JvmStatic
    fun coerceAtMost(length: Int, max: Int): Int = limit(length, max)
}

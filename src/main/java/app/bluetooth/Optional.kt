package app.bluetooth

/**
 * Holder of a value that may be null, for Rx streams (which carry no nulls).
 */
class Optional<T>(val value: T?) {

    fun get(): T? = value

    fun isPresent(): Boolean = value != null

    fun isEmpty(): Boolean = value == null

    fun orElse(other: T): T = value ?: other

    override fun equals(other: Any?): Boolean = other is Optional<*> && other.value == value

    override fun hashCode(): Int = value?.hashCode() ?: 0

    override fun toString(): String = "Optional($value)"

    companion object {
        @JvmStatic
        fun <T> empty(): Optional<T> = Optional(null)

        @JvmStatic
        fun <T> of(value: T?): Optional<T> = Optional(value)
    }
}

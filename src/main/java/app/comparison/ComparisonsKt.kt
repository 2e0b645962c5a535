package app.comparison

/** Extension to compare nullable [Comparable] objects. `null` is considered _less than_ any non-null value. */
fun <T : Comparable<*>> T?.compareTo(other: T?): Int {
    // Checking identity first makes two nulls compare as equal.
    if (this === other) return 0
    if (this == null) return -1
    if (other == null) return +1

    // Comparable<*> accepts no argument, so the receiver is cast.
    @Suppress("UNCHECKED_CAST")
    return (this as Comparable<Any>).compareTo(other)
}

/** Returns a comparator that compares objects of type [T] in natural order, using their [Comparable] implementation. */
fun <T : Comparable<T>> naturalOrder(): Comparator<T> {
    // One shared object serves every T.
    @Suppress("UNCHECKED_CAST")
    return NaturalOrder as Comparator<T>
}

package app.comparison

/**
 * A comparator that compares [Comparable] objects in natural order.
 */
object NaturalOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)

    /**
     * Returns the shared reverse object instead of wrapping this comparator.
     */
    override fun reversed(): Comparator<Comparable<Any>> = ReverseNaturalOrder
}

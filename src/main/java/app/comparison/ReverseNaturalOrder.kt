package app.comparison

/**
 * A comparator that compares [Comparable] objects in reverse natural order.
 */
object ReverseNaturalOrder : Comparator<Comparable<Any>> {
    /**
     * Arguments are swapped, so larger values sort first.
     */
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)

    /**
     * Reversing twice gives back NaturalOrder.
     */
    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrder
}

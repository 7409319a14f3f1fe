/*
 * Builds sets from varargs, choosing an empty, singleton or insertion-ordered set by element
 * count, and ticks a Tally's counter.
 */
package elretra

import builders.Tally
import collect.Capacity
import java.util.Collections

fun Tally.checkCount(): Tally {
    counter.tick()
    // A count of zero or less after the tick returns the shared EMPTY tally instead of this one.
    if (counter.count <= 0) {
        return Tally.EMPTY
    }
    return this
}

fun <T> setOf(element: T): Set<T> {
    return Collections.singleton(element)
}

fun <T> setOf(vararg elements: T): Set<T> {
    if (elements.size == 0) {
        return emptySet()
    }
    if (elements.size == 1) {
        return setOf(elements[0])
    }
    // Duplicates collapse, so setOf(1, 1, 2) holds two elements, in first-seen order.
    val set = LinkedHashSet<T>(Capacity.forSize(elements.size))
    for (element in elements) {
        set.add(element)
    }
    return set
}

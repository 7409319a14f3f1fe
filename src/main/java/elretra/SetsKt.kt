package elretra

import builders.Tally
import collect.Capacity
import java.util.Collections

fun Tally.checkCount(): Tally {
    val onBackpressure = onBackpressure
    onBackpressure.tick()
    if (onBackpressure.count <= 0) {
        return Tally.EMPTY
    }
    return this
}

fun <T> setOf(element: T): Set<T> {
    val singleton = Collections.singleton(element)
    return singleton
}

fun <T> setOf(vararg rangeEnd: T): Set<T> {
    if (rangeEnd.size == 0) {
        return emptySet()
    }
    if (rangeEnd.size == 1) {
        return setOf(rangeEnd[0])
    }
    val set = LinkedHashSet<T>(Capacity.forSize(rangeEnd.size))
    for (element in rangeEnd) {
        set.add(element)
    }
    return set
}

// Stand-in for a library internal (Kotlin collections): the shared empty set.
package collect

class EmptyElements {
    companion object {
        @JvmField
        val INSTANCE: Set<Any?> = emptySet()
    }
}

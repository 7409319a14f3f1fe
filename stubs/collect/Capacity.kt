// Stand-in for a library internal (Kotlin collections): initial hash capacity for an expected size.
package collect

object Capacity {
    /**
     * Unlike Kotlin's mapCapacity, negatives and huge sizes aren't special-cased here; 12 gives
     * 17.
     */
    @JvmStatic
    fun forSize(size: Int): Int = if (size < 3) size + 1 else (size / 0.75f + 1.0f).toInt()
}

package elretra

/**
 * Caps a stored score (signal quality at most 100).
 */
object RangeUtils {
    /**
     * Values at or below the maximum pass unchanged; nothing raises a low value.
     */
    @JvmStatic
    fun coerceAtMost(value: Int, maximum: Int): Int = if (value > maximum) maximum else value
}

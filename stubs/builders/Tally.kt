// Stand-in for a library internal (Kotlin collection builders): a holder with a countdown.
package builders

class Tally {
    @JvmField
    val counter = Counter()

    class Counter {
        @JvmField
        var count = 1

        fun tick() {
            count--
        }
    }

    companion object {
        @JvmField
        val EMPTY = Tally()
    }
}

/*
 * ListenerAdapter routes a result according to kind. Kind 0 forwards it to a listener that must
 * already be set, kind 1 stores it in a ResultHolder, and other kinds use listener as a registry
 * key and notify every listener waiting under it.
 */
package app.dispatch

import app.registry.Registry
import app.registry.ResultValue
import app.result.ResultHolder
import app.work.ResultListener

class ListenerAdapter(
    val kind: Int,
    var listener: Any?,
) : ResultListener {
    /**
     * The no-argument form gives kind 0 with no listener, so onResult throws until listener is
     * assigned.
     */
    constructor() : this(0, null)

    override fun onResult(result: Any?) {
        when (kind) {
            0 -> {
                if (listener == null) throw NullPointerException("Listener is not set.")
                (listener as ResultListener).onResult(result)
            }
            1 -> {
                // A null result is replaced by ResultValue(-3) before it is stored.
                val result2 = (result as ResultValue?) ?: ResultValue(-3)
                (listener as ResultHolder).put(result2)
            }
            else -> {
                val result3 = result as ResultValue?
                val registry = Registry.lock
                // Take the waiting listeners for this key and clear them before notifying.
                val arrayList =
                    synchronized(registry) {
                        val map = Registry.map
                        // If nothing is waiting under the key, the method returns without
                        // notifying anyone. Removing the entry under the lock means each waiting
                        // listener is notified only once.
                        val pending = map.getOrDefault(listener as String, null) as ArrayList<*>? ?: return
                        map.remove(listener as String)
                        pending
                    }
                for (i in 0 until arrayList.size) {
                    (arrayList[i] as ResultListener).onResult(result3)
                }
            }
        }
    }
}

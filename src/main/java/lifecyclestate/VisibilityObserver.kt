/*
 * Tracks whether a lifecycle owner is started by setting the host's started flag on ON_START and
 * clearing it on ON_STOP; other events leave it unchanged.
 */
package lifecyclestate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class VisibilityObserver(
    val host: ObservedHost
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> host.started = true
            Lifecycle.Event.ON_STOP -> host.started = false
            else -> Unit
        }
    }
}

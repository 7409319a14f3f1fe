// Stand-in for a library internal (Kotlin coroutine runtime): base of the compiled continuations.
package continuations

import kotlin.coroutines.Continuation

abstract class BaseContinuationImpl(val completion: Continuation<Any?>?) : Continuation<Any?> {
    protected open fun releaseIntercepted() {}
}

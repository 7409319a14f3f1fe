/*
 * Base continuation that keeps its completion's coroutine context and caches the intercepted
 * continuation. intercepted() asks the context's interceptor once and reuses the result;
 * releaseIntercepted() hands that back to the interceptor and marks the slot completed.
 */
package continuations

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

public abstract class ContinuationImpl : BaseContinuationImpl {

    public constructor(completion: Continuation<Any?>?) : super(completion) {
        // A null completion leaves the context null, and reading context then throws.
        _context = completion?.context
    }

    private val _context: CoroutineContext?

    public override val context: CoroutineContext
        get() = _context!!

    @Transient
    private var intercepted: Continuation<Any?>? = null

    public fun intercepted(): Continuation<Any?> =
        intercepted
                ?: (context[ContinuationInterceptor]?.interceptContinuation(this) ?: this)
                    .also { intercepted = it }

    public override fun releaseIntercepted() {
        val intercepted = intercepted
        if (intercepted != null && intercepted !== this) {
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
        }
        this.intercepted = CompletedContinuation
    }
}

/*
 * Packs many deferred actions into one Runnable: kind picks the branch that run executes, and
 * owner and target carry the objects that branch casts and works on. The two secondary
 * constructors only reorder arguments, one setting dismiss to false and one fixing kind 7. Most
 * branches deliver a result or failure from target to owner, or call a listener held by owner. The
 * kind 3 branch also claims a thread slot, and the kind 6 branch starts view animations.
 */
package app.work

import K1.B3

import android.app.Application
import android.app.job.JobParameters
import android.graphics.Typeface
import android.util.Log
import android.view.View

import androidx.fragment.app.O_2

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.material.behavior.SwipeDismissBehavior

import elretra.createFailure

import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicReference

import t2.t_2
import t2.u_2

import x1.D_2
import x1.s_2

class DispatchRunnable(
    val kind: Int,
    val owner: Any?,
    val target: Any?,
    val dismiss: Boolean
) :
    Runnable {

    /**
     * Takes target first, then kind, then owner, unlike the primary order; dismiss is false.
     */
    constructor(target: Any?, kind: Int, owner: Any?) : this(
        kind,
        owner,
        target,
        false,
    )

    constructor(behavior: SwipeDismissBehavior<*>, view: View, dismiss: Boolean) : this(
        7,
        behavior,
        view,
        dismiss,
    )

    @Suppress("UNCHECKED_CAST", "LocalVariableName")
    override fun run() {
        when (kind) {
            // Kind 0: any failure goes to owner.l and returns early, so owner.b sees only a value
            // read without throwing; a CancellationException is a RuntimeException and reaches l
            // too.
            0 -> {
                val _owner = owner as C.c_2
                val value = try {
                    C.g_2.a(target as t_2)
                } catch (e: ExecutionException) {
                    val throwable = e.cause
                    // An ExecutionException is unwrapped to its cause when one exists.
                    if (throwable == null) _owner.l(e) else _owner.l(throwable)
                    return
                } catch (e: RuntimeException) {
                    _owner.l(e)
                    return
                } catch (e: Error) {
                    _owner.l(e)
                    return
                }
                _owner.b(value)
            }

            // Kind 1: the value goes to owner.F.a, a cancellation calls owner.cancel(false), and
            // an execution failure's cause goes to F.b; a null F drops the outcome, and K is
            // cleared in every case.
            1 -> {
                try {
                    val value = C.g_2.b(target as t_2)
                    (owner as C.b_2).F?.a(value)
                } catch (e: CancellationException) {
                    (owner as C.b_2).cancel(false)
                } catch (e: ExecutionException) {
                    (owner as C.b_2).F?.b(e.cause)
                } finally {
                    (owner as C.b_2).K = null
                }
            }

            // Kind 2: a C2.a_2 from the callable is passed to owner.a as is, any other Exception
            // is wrapped in a C2.a_2 with 13 and the cause, and only a normal return reaches
            // e(result); Errors are not caught.
            2 -> {
                val callable = target as Callable<*>
                val taskCompletionSource = (owner as P1.e).a
                val result = try {
                    callable.call()
                } catch (e: C2.a_2) {
                    taskCompletionSource.d(e)
                    return
                } catch (e: Exception) {
                    taskCompletionSource.d(
                        C2.a_2(
                            "Internal error has occurred when executing ML Kit tasks",
                            13,
                            e,
                        ),
                    )
                    return
                }
                taskCompletionSource.e(result)
            }

            // Kind 3: runnerThread and scopeThread are the same reference scope.d. Claiming it
            // throws if it is already held, by another thread or a nested run; it is cleared and
            // scope.i() is called whether command finishes or throws.
            3 -> {
                val scope = target as D.j_2
                val runnerThread =
                    scope.d as AtomicReference<Thread?>
                val scopeThread =
                    scope.d as AtomicReference<Thread?>
                if (runnerThread.getAndSet(Thread.currentThread()) != null) {
                    throw IllegalStateException()
                }
                val command = owner as Runnable
                try {
                    command.run()
                } catch (e: Throwable) {
                    // If cleanup itself fails, that failure is attached to e as suppressed, so the
                    // command's exception is the one rethrown.
                    try {
                        scopeThread.set(null)
                        scope.i()
                    } catch (suppressed: Throwable) {
                        e.addSuppressed(suppressed)
                    }
                    throw e
                }
                scopeThread.set(null)
                scope.i()
            }

            // Kinds 4 and 5 read listener d while holding owner.c's lock and do nothing if it is
            // null; kind 4 passes target, and kind 5 passes target.a().
            4 -> synchronized((owner as P1.g_2).c) {
                ((owner as P1.g_2).d as P1.b_2?)?.c(target as P1.i_2)
            }

            5 -> synchronized((owner as P1.g_2).c) {
                ((owner as P1.g_2).d as P1.d_2?)?.b((target as P1.i_2).a())
            }

            // Kind 6: each pair starts two animations with owner's duration f, and afterwards the
            // list is cleared and removed from owner.n.
            6 -> {
                for (pair in target as ArrayList<R0.f>) {
                    (owner as R0.h_2).also { animator ->
                        val holder1 = pair.a
                        val view1 = holder1?.a

                        val holder2 = pair.b
                        val view2 = holder2?.a
                        val duration = animator.f

                        val runningAnimations = animator.r

                        // The first view slides by (e - c, f - d) and fades to 0; with c 10 and e
                        // 50 it moves 40 px right. Its holder joins owner.r before the animation
                        // starts.
                        view1?.let { view1 ->
                            duration.let { view1.animate().setDuration(it) }.also {
                                runningAnimations.add(pair.a!!)
                                it.translationX((pair.e - pair.c).toFloat())
                                it.translationY((pair.f - pair.d).toFloat())
                                it.alpha(0f)
                                    .setListener(
                                        R0.e(
                                            animator,
                                            pair,
                                            it,
                                            view1,
                                            0,
                                        )
                                    )
                                    .start()
                            }
                        }

                        // The second view returns to zero translation and full opacity; R0.e gets
                        // 1 here and 0 for the first view.
                        view2?.let { view2 ->
                            duration.let { view2.animate() }.also {
                                runningAnimations.add(pair.b!!)
                                it.translationX(0f)
                                    .translationY(0f)
                                    .setDuration(duration)
                                    .alpha(1f)
                                    .setListener(
                                        R0.e(
                                            animator,
                                            pair,
                                            it,
                                            view2,
                                            1,
                                        )
                                    )
                                    .start()
                            }
                        }
                    }
                }
                (target as ArrayList<R0.f>).clear()
                (owner as R0.h_2).n.remove(target)
            }

            // With dismiss set the view was dismissed, and the behavior's listener is told.
            7 -> if (dismiss) {
                (owner as SwipeDismissBehavior<*>).listener?.onDismiss(target as View)
            }

            // Kind 8 removes owner from target's activity lifecycle callbacks.
            8 -> (target as Application).unregisterActivityLifecycleCallbacks(owner as X.c_2)

            9 -> {
                val fragmentStateManager = target as O_2
                // Kind 9 acts only while owner.b still contains this manager.
                if ((owner as androidx.fragment.app.h_2).b.contains(fragmentStateManager)) {
                    D0.a_2.a(
                        fragmentStateManager.c.i0,
                        fragmentStateManager.a,
                    )
                }
            }

            // Kind 10 hands the Typeface in owner to target's F callback when F is set.
            10 -> {
                val callback = (target as B1.f).F as a0.b_2?
                callback?.h(owner as Typeface)
            }

            11 -> (owner as h3.c_2).also { continuation ->
                val result = target as u_2
                // Kind 11: a result whose E is a t2.a_2 ends the continuation with g(null);
                // otherwise B3.a's value resumes it, and an ExecutionException from B3.a resumes
                // it with its cause as failure.
                if (result.E is t2.a_2) {
                    continuation.g(null)
                } else {
                    try {
                        continuation.resumeWith(B3.a(result))
                    } catch (e: ExecutionException) {
                        continuation.resumeWith(createFailure(e.cause!!))
                    }
                }
            }

            // Passing false for wantsReschedule tells JobScheduler the job is done and not to be
            // rerun.
            12 -> (target as JobInfoSchedulerService)
                .jobFinished(owner as JobParameters, false)

            // Kind 13: under the registry's lock, owner waits in a while b is null, and once b
            // exists owner.get() goes straight into b.
            13 -> (target as v2.n_2).also { registry ->
                synchronized(registry) {
                    if (registry.b == null) {
                        registry.a.add(owner as B2.a_2)
                    } else {
                        registry.b.add((owner as B2.a_2).get())
                    }
                }
            }

            else -> {
                // Every remaining kind casts target to O1.f and owner to w1.t_2, reports through
                // coordinator.h, and calls g.j() once on each path.
                val signInResponse = target as O1.f
                val connectionResult = signInResponse.F
                val coordinator = owner as w1.t_2
                if (connectionResult.F == 0) {
                    val resolveAccountResponse = signInResponse.G
                    s_2.e(resolveAccountResponse)
                    val resolveResult = resolveAccountResponse.G
                    // A nonzero resolve result is logged, reported through h.c and ends with
                    // g.j(); the early return keeps g.j() from running twice.
                    if (resolveResult.F != 0) {
                        val description = resolveResult.toString()
                        Log.wtf(
                            "SignInCoordinator",
                            "Sign-in succeeded with resolve account failure: " + description,
                            Exception(),
                        )
                        coordinator.h.c(resolveResult)
                        coordinator.g.j()
                        return
                    }
                    val connection = coordinator.h
                    val binder = resolveAccountResponse.F
                    var accountAccessor: x1.e? = null
                    // queryLocalInterface yields the object directly when the binder lives in this
                    // process; otherwise the binder is wrapped in a D_2 with the same descriptor.
                    if (binder != null) {
                        val localInterface =
                            binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor")
                        accountAccessor = if (localInterface is x1.e) {
                            localInterface
                        } else {
                            D_2(binder, "com.google.android.gms.common.internal.IAccountAccessor", 1)
                        }
                    }
                    // coordinator.e is read only when an accessor exists, and both are needed to
                    // set up the connection.
                    val scopes = if (accountAccessor != null) coordinator.e else null
                    if (accountAccessor != null && scopes != null) {
                        connection.d = accountAccessor
                        connection.e = scopes
                        // The accessor and scopes are stored either way, but c.i is called only
                        // while connection.b is true.
                        if (connection.b) {
                            (connection.c as v1.c_2).i(accountAccessor, scopes)
                        }
                    } else {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", Exception())
                        // Without both an accessor and scopes, connection.c receives u1.a_2(4).
                        connection.c(u1.a_2(4))
                    }
                } else {
                    // A nonzero F on the outer result is reported directly through h.c.
                    coordinator.h.c(connectionResult)
                }
                coordinator.g.j()
            }
        }
    }

    /**
     * Kind 0 shows the class's simple name and owner; every other kind uses the default toString.
     */
    override fun toString(): String =
        when (kind) {
            0 -> DispatchRunnable::class.java.simpleName + "," + (owner as C.c_2)
            else -> super.toString()
        }
}

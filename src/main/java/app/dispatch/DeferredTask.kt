/*
 * Packs many unrelated one-shot actions into one Runnable: the kind chosen at construction selects
 * a branch of run, which casts payload to the type that branch expects and calls into it. Most
 * branches are a single delegating call. The longer ones push a foreground flag over binder,
 * recreate an activity, load an emoji font and report the outcome, or dispatch lifecycle events. A
 * payload of the wrong type fails with ClassCastException only when run executes, not when the
 * task is built.
 */
package app.dispatch

import android.app.Activity
import android.os.Build
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import androidx.lifecycle.F_2
import com.solmero.heartrate.MainActivity
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import d.x_2
import K1.V2_2
import K1.t2_2
import K1.y2_2
import java.lang.reflect.Method
import q.s_2
import t2.r_2
import x.X_2
import x.c0_2
import z.D_2
import z.Z_2
import z.b0_2

/**
 * Runnable that performs one of several small deferred actions, selected by [kind],
 * on [payload].
 */
class DeferredTask(val kind: Int, val payload: Any?) : Runnable {

    /**
     * Ignores source and fixes kind at 24, so running the task only calls a() on the given Z_2.
     */
    constructor(task: Z_2, source: b0_2) : this(24, task)

    override fun run() {
        when (kind) {
            0 -> (payload as OutputSurface).close()
            1 -> {
                val pending = payload as PendingUpdate
                pending.requested = true
                pending.process()
            }
            2 -> (payload as c0_2).a()
            3 -> (payload as Session).finish()
            4 -> (payload as D_2).b()
            5 -> {
                val map = (payload as b1.Diagnostics).sessionStores as SessionStoreMap?
                if (map != null) {
                    for (value in map.values) {
                        val store = value as SessionStore
                        F2.a_2.a()
                        store.shutdown()
                        store.isClosed = true
                    }
                }
            }
            6 -> {
                val callback = payload as H0.c_2
                try {
                    // The foreground state is sent as the int 1 or 0; the transaction uses flag 1
                    // (one-way), so no reply parcel is passed and the call does not wait for the
                    // remote side.
                    val inForeground = if (K1.j_2.a()) 1 else 0
                    val data = Parcel.obtain()
                    try {
                        data.writeInterfaceToken("androidx.health.platform.client.impl.sdkservice.IGetIsInForegroundCallback")
                        data.writeInt(inForeground)
                        callback.a.transact(1, data, null, 1)
                    } finally {
                        data.recycle()
                    }
                } catch (e: RemoteException) {
                    Log.e("b", "HealthDataSdkService#getIsInForeground failed: " + e.message)
                }
            }
            7 -> (payload as K.b_2).d()
            8 -> {
                val activity = payload as Activity
                // A finishing activity is left alone. From API 28 up a plain recreate is used;
                // below that the reflective path is tried first.
                if (!activity.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    if (sdk >= 28) {
                        activity.recreate()
                    } else {
                        val needsPerformStop = sdk == 26 || sdk == 27
                        val performStop: Method? = X.d_2.f
                        // Tries the reflective recreate; false means fall back to a plain recreate().
                        val recreated = run attempt@{
                            // The reflective path needs performStop on API 26 and 27, and e or d
                            // on every level below 28. On API 27 with performStop null this
                            // returns false, and the plain recreate below runs instead.
                            if (!((!needsPerformStop || performStop != null) && (X.d_2.e != null || X.d_2.d != null))) {
                                return@attempt false
                            }
                            try {
                                val token = X.d_2.c.get(activity)
                                    ?: return@attempt false
                                val activityThread = X.d_2.b.get(activity)
                                    ?: return@attempt false
                                val application = activity.application
                                val callbacks = X.c_2(activity)
                                // The callbacks are registered and the r_2 task carrying the token
                                // is posted before the recreate is triggered.
                                application.registerActivityLifecycleCallbacks(callbacks)
                                val handler = X.d_2.g
                                handler.post(r_2(callbacks, 5, token))
                                try {
                                    if (sdk == 26 || sdk == 27) {
                                        // On API 26 and 27, performStop is invoked reflectively on
                                        // the activity thread with the token and fixed arguments
                                        // instead of recreate().
                                        performStop!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                    } else {
                                        activity.recreate()
                                    }
                                } catch (t: Throwable) {
                                    // The same DispatchRunnable is posted on both failure and
                                    // success. After a failure, the rethrown error reaches the
                                    // outer catch, which returns false, so recreate() is then
                                    // called as the fallback.
                                    handler.post(app.work.DispatchRunnable(application, 8, callbacks))
                                    throw t
                                }
                                handler.post(app.work.DispatchRunnable(application, 8, callbacks))
                                true
                            } catch (t: Throwable) {
                                false
                            }
                        }
                        if (!recreated) {
                            activity.recreate()
                        }
                    }
                }
            }
            9 -> (payload as MainActivity).refreshData()
            10 -> (payload as CarouselLayoutManager).j0()
            11 -> (payload as d.g_2).invalidateOptionsMenu()
            12 -> {
                val callback = payload as androidx.activity.i_2
                // F runs at most once: it is cleared after running, so a second run of this task
                // does nothing.
                val fn = callback.F
                if (fn != null) {
                    fn.run()
                    callback.F = null
                }
            }
            13 -> x_2.a(payload as x_2)
            14 -> {
                val n = payload as androidx.emoji2.text.n_2
                // Returns at once when n.h is null. Below, n.h is re-read with ?. under the same
                // lock, because the lock is released in between.
                synchronized(n.d) {
                    if (n.h == null) {
                        return
                    }
                }
                val failure = try {
                    val fontRequestResult = n.c()
                    val statusCode = fontRequestResult.e
                    if (statusCode == 2) {
                        synchronized(n.d) {}
                    }
                    // Any status other than 0 throws, and the catch below turns it into a failure
                    // reported to n.h.
                    if (statusCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($statusCode)")
                    }
                    val repo = try {
                        // Each f0.m_2.a call is paired with f0.m_2.b in a finally block, so both
                        // opened sections are closed even when building the typeface or repo
                        // throws.
                        f0.m_2.a("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = b0.g_2.a.b(n.a, arrayOf(fontRequestResult), 0)
                        val buffer = y2_2.e(n.a, fontRequestResult.a)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            f0.m_2.a("EmojiCompat.MetadataRepo.create")
                            Q.d_2(typeface, t2_2.a(buffer))
                        } finally {
                            f0.m_2.b()
                        }
                    } finally {
                        f0.m_2.b()
                    }
                    synchronized(n.d) {
                        n.h?.b(repo)
                    }
                    // Success reports the repo and returns, skipping the failure path; n.b() runs
                    // on both outcomes.
                    n.b()
                    return
                } catch (t: Throwable) {
                    t
                }
                synchronized(n.d) {
                    n.h?.a(failure)
                }
                n.b()
            }
            15 -> {
                val owner = payload as F_2
                val resumed = owner.F
                val reg = owner.J
                // Pause fires only when F is 0, and it sets G. Stop needs E at 0 and G set, now or
                // earlier. With F 0 and E 0, ON_PAUSE then ON_STOP fire.
                if (resumed == 0) {
                    owner.G = true
                    reg.d(androidx.lifecycle.l_2.ON_PAUSE)
                }
                if (owner.E == 0 && owner.G) {
                    reg.d(androidx.lifecycle.l_2.ON_STOP)
                    owner.H = true
                }
            }
            16 -> (payload as app.license.LicenseErrorPresenter).showError("SERVER_ERROR", "Malformed activation response from server.")
            17 -> (payload as app.health.data.ResponseHandler).showError("SERVER_ERROR", "Malformed restore response from server.")
            18 -> (payload as com.google.android.material.timepicker.e).f()
            19 -> {
                val af = payload as W1.f
                // c is cleared first. If the drag helper exists and f() returns true, a(b) is
                // called; otherwise w(b) runs only when h equals 2.
                af.c = false
                val behavior = af.e as SideSheetBehavior<*>
                val dragHelper = behavior.i
                if (dragHelper != null && dragHelper.f()) {
                    af.a(af.b)
                } else if (behavior.h == 2) {
                    behavior.w(af.b)
                }
            }
            20 -> (payload as p2.d_2).t(true)
            21 -> {
                val delegate = payload as p2.j_2
                val popupShowing = delegate.h.isPopupShowing
                delegate.t(popupShowing)
                delegate.m = popupShowing
            }
            22 -> (payload as TextInputLayout).editText?.requestLayout()
            23 -> (payload as z.i_2).a()
            24 -> (payload as Z_2).a()
            25 -> {
                val session = payload as s_2
                // Nothing happens when F is set. Otherwise V2_2.f receives whether d0 equals 7,
                // then H(true) or I(true) is called on G.f depending on G.c().
                if (!session.F) {
                    V2_2.f(null, session.G.f.d0 == 7)
                    if (session.G.c()) {
                        session.G.f.H(true)
                    } else {
                        session.G.f.I(true)
                    }
                }
            }
            26 -> {
                @Suppress("UNCHECKED_CAST")
                val callbacks = payload as LinkedHashSet<q.b0_2>
                // Callbacks run in the set's insertion order, and each one receives itself as the
                // argument.
                for (callback in callbacks) {
                    callback.c(callback)
                }
            }
            27 -> (payload as q.b0_2).g(payload)
            28 -> q.c0_2.r(payload as q.c0_2)
            else -> (payload as X_2).a()
        }
    }
}

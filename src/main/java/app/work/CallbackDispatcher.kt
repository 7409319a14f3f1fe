/*
 * Acts as one callback object for many single-method interfaces: target is the object each
 * callback works on, and kind picks the branch in the methods that switch on it. Each method casts
 * target to the type its branch expects, so a kind paired with the wrong target fails with
 * ClassCastException. Methods that don't switch on kind (a_3, i, a, b, c) ignore it. f hands a
 * completer to the target and returns a tag string, d drains or forwards images from a reader, and
 * c pushes normalized rotations into each map value.
 */
package app.work

import H.n_2
import H.o_2
import H.p_2

import K.x_2

import K1.J3

import android.content.Context
import android.os.IInterface
import android.view.View

import androidx.lifecycle.A_2

import com.solmero.heartrate.MeasurementActivity
import com.solmero.heartrate.SettingsActivity

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import q.j0_2
import q.v

import t2.t_2
import t2.u_2

import x.L_2
import x.S_2
import x.e0
import x.r_2

import z.J_2
import z.K_2

class CallbackDispatcher(
    val kind: Int,
    val target: Any?
) :
    O.j_2,
    D0.h_2,
    e0,
    OnApplyWindowInsetsListener,
    m.a_2,
    C.a_2,
    k0.d_2,
    A_2,
    J_2 {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat =
        when (kind) {
            // Kind 6 sets top and bottom padding to the system bar inset plus the activity's
            // dpToPx(24); if that returns 72 and the top inset is 63, top padding becomes 135 px.
            6 -> {
                val activity = target as MeasurementActivity
                val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(
                    view.paddingLeft,
                    systemBarInsets.top + activity.dpToPx(24),
                    view.paddingRight,
                    systemBarInsets.bottom + activity.dpToPx(24),
                )
                insets
            }

            else -> {
                val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Any other kind expects a SettingsActivity and adds 20 dp above and 28 dp below;
                // this cast smart-casts target, so the bottom call needs no second cast.
                view.setPadding(
                    view.paddingLeft,
                    (target as SettingsActivity).dpToPx(20f) + systemBarInsets.top,
                    view.paddingRight,
                    target.dpToPx(28f) + systemBarInsets.bottom,
                )
                insets
            }
        }

    /**
     * Stores request in the d field of the shared ProcessCameraProvider.e instance, calls B.k_2.a
     * with target as Context, and returns that same instance.
     */
    override fun a_3(request: Any?): Any =
        androidx.camera.lifecycle.ProcessCameraProvider.e.also {
            it.d = request as r_2
            B.k_2.a(target as Context)
        }

    override fun i(event: Any?) {
        (target as v).i(event)
    }

    /**
     * Ignores previousRequest and returns target's current j.
     */
    override fun a(previousRequest: Any?): t_2 =
        (target as r_2).j

    /**
     * Each branch passes completer to the target, through a field or a call, and returns a fixed
     * or target-derived tag string.
     */
    override fun f(completer: O.i_2): Any {
        when (kind) {
            0 -> {
                val callback = G1.g_2.a()
                C.g_2.e(
                    false,
                    target as t_2,
                    completer,
                    callback,
                )
                return "nonCancellationPropagating[$target]"
            }

            2 -> {
                (target as n_2).p = completer
                return "SettableFuture hashCode: ${target.hashCode()}"
            }

            3 -> {
                (target as p_2).O = completer
                return "SurfaceOutputImpl close future complete"
            }

            5 -> {
                (target as x_2).k.set(completer)
                return "textureViewImpl_waitForNextFrame"
            }

            // Kind 12 does not store the completer here; it posts an E0.c_2 built from session, 13
            // and completer onto session.c.
            12 -> {
                val session = target as q.j_2
                session.c.execute(
                    E0.c_2(
                        session,
                        13,
                        completer
                    )
                )
                return "updateSessionConfigAsync"
            }

            else -> {
                (target as u.f).d = completer
                return "WaitForRepeatingRequestStart[$target]"
            }
        }
    }

    override fun d(imageReader: K_2) {
        when (kind) {
            19 -> {
                val node = target as S_2
                // G is incremented under the lock on E before node.d runs.
                synchronized(node.E) { node.G += 1 }
                node.d(imageReader)
            }

            16 -> {
                val zslControl = target as j0_2
                try {
                    // q() may give null, in which case nothing reaches b.k; an
                    // IllegalStateException from it is logged and swallowed.
                    imageReader.q()?.also { imageProxy ->
                        zslControl.b.k(imageProxy)
                    }
                } catch (e: IllegalStateException) {
                    J3.b(
                        "ZslControlImpl",
                        "Failed to acquire latest image IllegalStateException = ${e.message}",
                    )
                }
            }

            else -> {
                // Other kinds never keep an image: one that was acquired is logged and closed, and
                // F2.a_2.a() runs on every path.
                try {
                    imageReader.q()?.also { imageProxy ->
                        F2.a_2.a()
                        J3.a(
                            "CaptureNode",
                            "Discarding ImageProxy which was inadvertently acquired: $imageProxy",
                        )
                        imageProxy.close()
                    } ?: run {
                        L_2("Failed to acquire latest image", null)
                        F2.a_2.a()
                    }
                } catch (e: IllegalStateException) {
                    L_2("Failed to acquire latest image", e)
                    F2.a_2.a()
                }
            }
        }
    }

    override fun b(
        resultCallback: IInterface?,
        future: u_2,
    ) {
        future.m(D.c_2.a(resultCallback))
    }

    @Suppress("UNCHECKED_CAST")
    override fun c(information: x.i_2) {
        for ((key, value) in (target as Map<H.c_2, o_2>)) {
            var rotateBy = information.b - key.f
            // Kotlin's % keeps the dividend's sign, hence the added 360: with b 0, f 90 and g
            // false, rotateBy is -90, and (-90 % 360 + 360) % 360 gives 270.
            if (key.g) rotateBy = -rotateBy
            // Normalized into the range 0..359.
            value.f((rotateBy % 360 + 360) % 360, -1)
        }
    }
}

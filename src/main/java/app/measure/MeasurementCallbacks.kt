/*
 * Implements several callback interfaces in one object. invoke formats checkpoint lines or
 * consumes a view depending on mode, c logs face-tracking errors, h answers a surface request with
 * a detached SurfaceTexture, and queryVersion reads the health data service's version over binder.
 */
package app.measure

import android.graphics.SurfaceTexture
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import android.view.Surface
import android.view.View
import app.jallaro.JallaRoCheckpoint
import p2.w_2
import x.V_2
import x.f0_2

/**
 * Several small callbacks in one class. [mode] picks what [invoke] does: 1 formats an
 * active-stand checkpoint line, anything else takes a view and returns Unit.
 */
class MeasurementCallbacks(val mode: Int) :
    V_2,
    a3.l_2,
    P1.c_2,
    w_2 {

    override operator fun invoke(o: Any?): Any? {
        when (mode) {
            1 -> {
                val checkpoint = o as JallaRoCheckpoint
                val bpm = checkpoint.value
                // Minute 5, value 72.6 and quality 88 give "5 min  72 BPM · signal 88/100",
                // because toInt truncates; a null value gives the unavailable text.
                val summary = if (bpm == null) "Measurement unavailable / skipped"
                else "${bpm.toInt()} BPM · signal ${checkpoint.quality}/100"
                return "${checkpoint.minute} min  " + summary
            }
            else -> {
                o as View
                return Unit
            }
        }
    }

    override fun c(error: Exception) {
        Log.w("ARBH_RR", "Face tracking unavailable", error)
    }

    override fun h(request: f0_2) {
        // The texture is sized to the request's resolution and detached from any GL context. The
        // surface and texture are then handed, with G1.g_2.a(), to SurfaceReleaseCallback.
        val surfaceTexture = SurfaceTexture(0)
        surfaceTexture.setDefaultBufferSize(request.b.width, request.b.height)
        surfaceTexture.detachFromGLContext()
        val surface = Surface(surfaceTexture)
        request.a(surface, G1.g_2.a(), SurfaceReleaseCallback(
            surface,
            0,
            surfaceTexture
        ))
    }

    companion object {
        /** Asks the health data service for its version (binder transaction 1). */
        @JvmStatic
        @Throws(RemoteException::class)
        fun queryVersion(service: IInterface): Int {
            val proxy = (service as L0.c_2) as L0.a_2
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                proxy.a.transact(1, data, reply, 0)
                // readException rethrows a service-side error before the version int is read; both
                // parcels are recycled either way.
                reply.readException()
                return reply.readInt()
            } finally {
                reply.recycle()
                data.recycle()
            }
        }
    }
}

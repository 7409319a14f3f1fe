/*
 * Sends a write request to the health data service as binder transaction 9. The request from
 * owner.b() and a z0.a_2 callback wrapping proceed are written after the interface token, and the
 * call blocks until the reply arrives.
 */
package app.health.data

import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import K1.s_2
import t2.u_2

/** Sends the owner's request to the health data service (transaction 9) with a callback that completes [proceed]. */
class HealthDataWriteCallback(val owner: z0.c_2) : ServiceOperation {
    @Throws(RemoteException::class)
    override fun requestDataUpdates(service: IInterface, proceed: u_2) {
        val client = service as L0.c_2
        val request = owner.b()
        val callback = z0.a_2(proceed, 9)
        val proxy = client as L0.a_2
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
            s_2.a(data, request)
            data.writeStrongInterface(callback)
            proxy.a.transact(9, data, reply, 0)
            // readException rethrows any error the service reported; both parcels are still
            // recycled in that case.
            reply.readException()
        } finally {
            reply.recycle()
            data.recycle()
        }
    }
}

/*
 * ActionCallback runs one of several unrelated callbacks chosen by kind, and casts owner and
 * payload to whatever that kind expects, so a mismatched pairing fails with ClassCastException.
 * apply checks the surfaces obtained for a capture session and either fails early or combines
 * them. call writes a health data request into a Parcel and sends it over binder, with a response
 * stub that later delivers the answer to the ResultSetter. accept forwards owner to another sink,
 * and attach starts camera or preview setup that completes the given ListenerCallback later,
 * returning a label for it.
 */
package app.dispatch

import android.content.Context
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import android.os.SystemClock
import android.view.Surface
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.health.platform.client.permission.Permission
import androidx.health.platform.client.proto.PermissionProto
import androidx.health.platform.client.proto.N0_2
import androidx.health.platform.client.proto.X0_2
import androidx.health.platform.client.proto.Z0_2
import androidx.camera.core.ImageProxy
import app.camera.CameraState
import app.camera.CameraXRegistry
import app.camera.ImageReaderWrapper
import app.camera.SurfaceRequestHolder
import app.camerainit.CameraXRegistryTask
import app.capture.CaptureSession
import app.capture.NoOpAction
import app.completer.AttachCompleter
import app.completer.ListenerCallback
import app.concurrent.SurfaceLock
import app.futures.AsyncFunction
import app.futures.CameraFutureStub
import app.futures.CameraInitializer
import app.futures.CameraXInit
import app.futures.FutureCombiner
import app.futures.ResultFuture
import app.health.client.HealthDataServiceCaller
import app.health.client.ResponseStub
import app.health.data.AggregateRequest
import app.health.data.ChangesRequest
import app.health.data.DeleteRequest
import app.health.data.PermissionRequest
import app.health.data.ReadRequest
import app.health.data.RecordsRequest
import app.health.data.WriteRequest
import app.health.service.HealthDataService
import app.health.service.HealthDataServiceProxy
import app.imaging.CameraSurface
import app.pending.PendingResult
import app.pending.ResultSetter
import app.preview.SurfaceResultConsumer
import app.preview.TexturePreview
import app.remote.HealthRemoteCall
import app.result.ResultHolder
import app.surface.DeferrableSurface
import app.surface.EventSink
import app.surface.ImageSource
import app.surface.SurfaceClosedException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.solmero.heartrate.MeasurementActivity
import elretra.Log
import elretra.ParcelWriter
import java.util.concurrent.atomic.AtomicReference

/** Shared callback whose behaviour is selected by [kind]. */
class ActionCallback(
    val owner: Any?,
    val kind: Int,
    val payload: Any?,
) : AttachCompleter, OnCompleteListener<Any?>, AsyncFunction, EventSink, HealthRemoteCall {
    /**
     * The incoming list holds the surfaces obtained for the session, with null marking one that
     * could not be obtained, and payload is the matching list of DeferrableSurface at the same
     * indices. For example, [s0, null, s2] gives index 1, so payload[1] is reported in the
     * SurfaceClosedException.
     */
    override fun apply(o: Any?): PendingResult<*> {
        val surfaces = o as List<*>
        val capSession = owner as CaptureSession
        Log.debug(
            "SyncCaptureSessionBase",
            "[$capSession] getSurface...done",
        )
        val result: ResultFuture
        // indexOf returns only the first null, so when several surfaces are missing just the
        // earliest one is named in the error.
        if (surfaces.contains(null)) {
            val index = surfaces.indexOf(null)
            val deferrableSurface =
                (payload as ArrayList<*>)[index] as DeferrableSurface
            val error = SurfaceClosedException("Surface closed", deferrableSurface)
            result = ResultFuture(1, error)
        } else if (surfaces.isEmpty()) {
            val error =
                IllegalArgumentException(
                    "Unable to open capture session without surfaces",
                )
            result = ResultFuture(1, error)
        } else {
            // Combining happens only when the list is non-empty and every entry is non-null.
            result = FutureCombiner.combine(surfaces)
        }
        return result
    }

    /**
     * Every branch follows the same order: interface token, client info, the request data, then
     * the response stub's binder. The transact call is synchronous because flags are 0, and the
     * actual response arrives later through the stub, which wraps callback.
     */
    @Throws(RemoteException::class)
    override fun call(
        service: IInterface,
        callback: ResultSetter,
    ) {
        // This cast runs before the kind switch, so a service that is not a HealthDataService
        // fails for every kind before any Parcel is obtained.
        val dataService = service as HealthDataService
        when (kind) {
            // Kind 10 sends a ReadRequest, which may be null, with stub tag 1 on transaction code
            // 11.
            10 -> {
                val caller = owner as HealthDataServiceCaller
                val dataRequest = payload as ReadRequest?
                val clientInfo = caller.info()
                val responseStub = ResponseStub(callback, 1)
                val serviceProxy = dataService as HealthDataServiceProxy
                // Parcels come from a pool, so both must be returned through recycle in the
                // finally block below.
                val parcel = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    // The descriptor has to be the first thing written so the receiving side can
                    // check it before it reads any arguments.
                    parcel.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ParcelWriter.write(parcel, clientInfo)
                    ParcelWriter.write(parcel, dataRequest)
                    // Writing the stub as a strong interface passes its binder across, which lets
                    // the remote process call back into this one with the result.
                    parcel.writeStrongInterface(responseStub)
                    serviceProxy.remote.transact(11, parcel, reply, 0)
                    // This rethrows an exception that the remote side wrote into the reply; when
                    // none was written it returns normally.
                    reply.readException()
                } finally {
                    // The finally block recycles both parcels whether transact or readException
                    // throws.
                    reply.recycle()
                    parcel.recycle()
                }
            }
            // Kind 11 sends a WriteRequest, which may be null, with stub tag 2 on transaction code
            // 14.
            11 -> {
                val caller = owner as HealthDataServiceCaller
                val writeRequest = payload as WriteRequest?
                val clientInfo = caller.info()
                val responseStub = ResponseStub(callback, 2)
                val serviceProxy = dataService as HealthDataServiceProxy
                val parcel = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    parcel.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ParcelWriter.write(parcel, clientInfo)
                    ParcelWriter.write(parcel, writeRequest)
                    parcel.writeStrongInterface(responseStub)
                    serviceProxy.remote.transact(14, parcel, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    parcel.recycle()
                }
            }
            // Kind 12 sends a count followed by each permission, with stub tag 3 on transaction
            // code 23. For example, a set of three entries writes 3 and then three permissions,
            // while an empty set writes only 0.
            12 -> {
                val caller = owner as HealthDataServiceCaller
                val permissionsSet = payload as Set<*>
                val clientInfo = caller.info()
                val permissionsList =
                    ArrayList<Permission>(permissionsSet.size).apply {
                        // Every element must be a PermissionProto.Permission; any other element fails the cast before
                        // anything is sent.
                        for (permission in permissionsSet) {
                            add(Permission(permission as PermissionProto.Permission))
                        }
                    }
                // Taking a list copy allows the indexed loop below, and its size is the count that
                // gets written.
                val parcelList = permissionsList.toList()
                val responseStub = ResponseStub(callback, 3)
                val serviceProxy = dataService as HealthDataServiceProxy
                val parcel = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    parcel.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ParcelWriter.write(parcel, clientInfo)
                    val size = parcelList.size
                    parcel.writeInt(size)
                    for (i in 0 until size) {
                        ParcelWriter.write(parcel, parcelList[i])
                    }
                    parcel.writeStrongInterface(responseStub)
                    serviceProxy.remote.transact(23, parcel, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    parcel.recycle()
                }
            }
            // Kind 13 sends a ChangesRequest, which may be null, with stub tag 8 on transaction
            // code 16.
            13 -> {
                val caller = owner as HealthDataServiceCaller
                val changesRequest = payload as ChangesRequest?
                val clientInfo = caller.info()
                val responseStub = ResponseStub(callback, 8)
                val serviceProxy = dataService as HealthDataServiceProxy
                val parcel = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    parcel.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ParcelWriter.write(parcel, clientInfo)
                    ParcelWriter.write(parcel, changesRequest)
                    parcel.writeStrongInterface(responseStub)
                    serviceProxy.remote.transact(16, parcel, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    parcel.recycle()
                }
            }
            // Kind 14 sends an AggregateRequest, which may be null, with stub tag 7 on transaction
            // code 12.
            14 -> {
                val caller = owner as HealthDataServiceCaller
                val aggregateRequest = payload as AggregateRequest?
                val clientInfo = caller.info()
                val responseStub = ResponseStub(callback, 7)
                val serviceProxy = dataService as HealthDataServiceProxy
                val parcel = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    parcel.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ParcelWriter.write(parcel, clientInfo)
                    ParcelWriter.write(parcel, aggregateRequest)
                    parcel.writeStrongInterface(responseStub)
                    serviceProxy.remote.transact(12, parcel, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    parcel.recycle()
                }
            }
            // Kind 15 requires a non-null X0_2 payload, wraps it in a DeleteRequest, and uses stub
            // tag 4 on transaction code 18.
            15 -> {
                val caller = owner as HealthDataServiceCaller
                val x0 = payload as X0_2
                val clientInfo = caller.info()
                val deleteRequest = DeleteRequest(x0)
                val responseStub = ResponseStub(callback, 4)
                val serviceProxy = dataService as HealthDataServiceProxy
                val parcel = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    parcel.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ParcelWriter.write(parcel, clientInfo)
                    ParcelWriter.write(parcel, deleteRequest)
                    parcel.writeStrongInterface(responseStub)
                    serviceProxy.remote.transact(18, parcel, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    parcel.recycle()
                }
            }
            // Kind 16 requires a non-null Z0_2 payload, wraps it in a RecordsRequest, and uses
            // stub tag 5 on transaction code 17.
            16 -> {
                val caller = owner as HealthDataServiceCaller
                val z0 = payload as Z0_2
                val clientInfo = caller.info()
                val recordsRequest = RecordsRequest(z0)
                val responseStub = ResponseStub(callback, 5)
                val serviceProxy = dataService as HealthDataServiceProxy
                val parcel = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    parcel.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ParcelWriter.write(parcel, clientInfo)
                    ParcelWriter.write(parcel, recordsRequest)
                    parcel.writeStrongInterface(responseStub)
                    serviceProxy.remote.transact(17, parcel, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    parcel.recycle()
                }
            }
            else -> {
                // Every other kind value, including ones that are not listed above, lands here: it
                // wraps an N0_2 payload in a PermissionRequest and uses stub tag 0 on transaction
                // code 15.
                val caller = owner as HealthDataServiceCaller
                val n0 = payload as N0_2
                val clientInfo = caller.info()
                val permissionRequest = PermissionRequest(n0)
                val responseStub = ResponseStub(callback, 0)
                val serviceProxy = dataService as HealthDataServiceProxy
                val parcel = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    parcel.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ParcelWriter.write(parcel, clientInfo)
                    ParcelWriter.write(parcel, permissionRequest)
                    parcel.writeStrongInterface(responseStub)
                    serviceProxy.remote.transact(15, parcel, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    parcel.recycle()
                }
            }
        }
    }

    /**
     * Clears the processing flag before closing the camera frame, so the activity is already
     * marked idle while the close runs.
     */
    override fun onComplete(task: Task<Any?>) {
        (owner as MeasurementActivity).isProcessing.set(false)
        (payload as ImageProxy).close()
    }

    /**
     * The incoming source is ignored, and owner is forwarded to the payload sink in its place.
     */
    override fun accept(source: ImageSource) {
        when (kind) {
            // For kind 7, owner must be an ImageReaderWrapper.
            7 -> {
                val reader = owner as ImageReaderWrapper
                (payload as EventSink).accept(reader)
            }
            else -> {
                // For every kind other than 7, owner must be a CameraSurface.
                val cameraSurface = owner as CameraSurface
                (payload as EventSink).accept(cameraSurface)
            }
        }
    }

    /**
     * No branch waits for its work to finish. Each one passes completer on to the code that
     * finishes it later and returns a string label for the pending operation.
     */
    override fun attach(completer: ListenerCallback): Any? {
        return when (kind) {
            // Kind 0 posts GlInitTask to the renderer's GL thread, passing the completer and the
            // optional CameraState from payload.
            0 -> {
                val renderer = owner as GlRenderer
                renderer.runOnGlThread(
                    GlInitTask(renderer, payload as CameraState?, completer, 1),
                    NoOpAction(),
                )
                "Init GlRenderer"
            }
            // Kind 1 hands the payload surface to the preview's current surface request.
            // SurfaceResultConsumer receives the outcome on the SurfaceLock executor and settles
            // the completer.
            1 -> {
                val preview = owner as TexturePreview
                Log.debug("TextureViewImpl", "Surface set on Preview.")
                val surfaceRequest = preview.surfaceRequest
                val attachExecutor = SurfaceLock.executor()
                val action = SurfaceResultConsumer(1, completer)
                val surface = payload as Surface?
                surfaceRequest.provideSurface(surface, attachExecutor, action)
                "provideSurface[request=${preview.surfaceRequest} surface=$surface]"
            }
            // Kind 3 builds its chain while holding provider.a's monitor. Starting from an empty
            // future, it runs CameraInitializer through transformAsync, and a CameraXInit listener
            // passes the outcome to a ResultHolder that wraps completer.
            3 -> {
                val provider = owner as ProcessCameraProvider
                val registry = payload as CameraXRegistry?
                synchronized(provider.a) {
                    val start = CameraFutureStub.from(ResultFuture.EMPTY)
                    val initializer = CameraInitializer(9, registry)
                    val transformExecutor = SurfaceLock.executor()
                    val chain = FutureCombiner.transformAsync(start, initializer, transformExecutor)
                    val callback = ResultHolder(14, completer, registry, false)
                    val listenerExecutor = SurfaceLock.executor()
                    chain.addListener(CameraXInit(chain, 0, callback), listenerExecutor)
                    "ProcessCameraProvider-initializeCameraX"
                }
            }
            // The timestamp is taken before execute, so it marks when the request was made rather
            // than when the task starts running on the registry's executor.
            6 -> {
                val registry = owner as CameraXRegistry
                val executor = registry.executor
                val elapsedRealtime = SystemClock.elapsedRealtime()
                executor.execute(
                    CameraXRegistryTask(
                        registry,
                        payload as Context?,
                        executor,
                        completer,
                        elapsedRealtime,
                        1,
                    ),
                )
                "CameraX initInternal"
            }
            else -> {
                // For the remaining kinds, nothing is started here: the completer is stored in the
                // payload's AtomicReference so that whoever holds that reference can complete it
                // later.
                val surfaceRequest = owner as SurfaceRequestHolder
                @Suppress("UNCHECKED_CAST")
                (payload as AtomicReference<ListenerCallback?>).set(completer)
                "SurfaceRequest-surface-recreation(${surfaceRequest.hashCode()})"
            }
        }
    }
}

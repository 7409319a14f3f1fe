/*
 * Runs one of eight deferred actions chosen by caseIndex: releasing a texture surface, sending a
 * license-restore HTTP request, two activation-success UI updates, starting a pipeline batch, and
 * passing camera capture completed, progressed or failed events to a held callback. The three
 * value slots carry arguments for the chosen case, and each branch casts them to the types it
 * expects, so a caller must pair caseIndex with matching values. Case 1 does network I/O and posts
 * its outcome to a main-thread handler, including a new CallbackRunnable with case 3 on success.
 */
package license

import activation.ActivationViews
import android.app.Activity
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.os.Handler
import android.view.Surface
import android.view.View
import android.widget.Toast
import async.Step
import camera.CallbackHolder
import camera.Pipeline
import camera.Request
import core.FileResource
import core.TextureListener
import app.dispatch.DeferredTask
import dispatch.RestoreFailedTask
import entitlement.EntitlementRepository
import elretra.Logger
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Arrays
import net.Diagnostics
import org.json.JSONObject
import preview.SurfaceStateCallback
import app.health.data.ResponseHandler
import resource.Resource
import scheduling.Schedulers
import task.ExceptionTask
import ui.ActivationDialog
import work.Batch
import work.WorkFactory

/**
 * Runs one of several deferred actions, selected by [caseIndex], on up to three argument values.
 */
class CallbackRunnable(val target: Any, val value1: Any?, val value2: Any?, val value3: Any?, val caseIndex: Int): Runnable {
    /**
     * Each branch casts target and the values without checking them, so a mismatched argument
     * throws ClassCastException at its cast.
     */
    override fun run() {
        when (caseIndex) {
            0 -> {
                val textureViewImpl = target as TextureViewImpl
                Logger.d("TextureViewImpl", "Safe to release surface.")
                run {
                    val surfaceReleaseFuture = textureViewImpl.surfaceReleaseFuture
                    // The pending release future is released and then cleared, so a later run does
                    // not release it a second time.
                    if (surfaceReleaseFuture != null) {
                        surfaceReleaseFuture.release()
                        textureViewImpl.surfaceReleaseFuture = null
                    }
                }
                (value1 as Surface).release()
                // The identity comparison clears the callback only if it is still the one captured
                // when this task was built, so a callback set in the meantime is kept.
                if (textureViewImpl.callback === value2 as SurfaceStateCallback?) {
                    textureViewImpl.callback = null
                }
                // The same identity rule applies to the listener.
                if (textureViewImpl.listener === value3 as TextureListener?) {
                    textureViewImpl.listener = null
                }
            }
            1 -> {
                val handler = value2 as ResponseHandler
                val ctx = value3 as android.content.Context
                val diag = target as Diagnostics
                val mainHandler = diag.handler as Handler
                var conn: HttpURLConnection? = null
                try {
                    val url = URL((diag.baseUrl as String?) + "/license/restore")
                    conn = url.openConnection() as HttpURLConnection
                    conn.requestMethod = "POST"
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    conn.setRequestProperty("Accept", "application/json")
                    // The connect and read timeouts are 10 and 15 seconds, and exceeding either
                    // throws into the catch branch.
                    conn.connectTimeout = 10_000
                    conn.readTimeout = 15_000
                    conn.doOutput = true
                    // Sends the trimmed order id as JSON, and a null id is sent as an empty
                    // string.
                    val body =
                        JSONObject().put(
                            "order_id",
                            (value1 as String?)?.trim() ?: ""
                        ).toString()
                            .toByteArray(StandardCharsets.UTF_8)
                    conn.outputStream.use { it.write(body) }
                    val code = conn.responseCode
                    // A 2xx code reads the normal stream, and any other code reads the error
                    // stream so the server's error JSON can still be parsed.
                    val stream = if (code in 200..299) conn.inputStream else conn.errorStream
                    var responseBody: String? = null
                    run {
                        responseBody = Diagnostics.readAll(stream)
                    }
                    // A null body parses as an empty object, so every optX lookup below falls back
                    // to its default.
                    val json = JSONObject(responseBody ?: "{}")
                    // Success needs both a 2xx code and a true success flag, so a 2xx reply
                    // without the flag goes to the error branch.
                    if (code in 200..299 && json.optBoolean("success", false)) {
                        val maskedKey = json.optString("license_key_masked", "DEMO-****-****")
                        val realKey = json.optString("license_key", "")
                        val licenseId = json.optString("license_id", "")
                        val token = json.optString("token", "")
                        val status = json.optString("status", "active")
                        // created_at is read as epoch milliseconds, and when it is missing the
                        // current time is used.
                        val activatedAt = java.util.Date(json.optLong("created_at", System.currentTimeMillis())).toString()
                        // The activation is saved only when the key, license id and token are all
                        // non-blank; otherwise a DeferredTask with code 17 is posted.
                        if (realKey != null && realKey.trim().isNotEmpty() && licenseId != null && licenseId.trim().isNotEmpty() && token != null && token.trim().isNotEmpty()) {
                            val appCtx = ctx.applicationContext
                            // Uses the application's own repository when the application context
                            // is that app class, and otherwise builds a new repository over the
                            // context.
                            val repo = (appCtx as? com.solmero.heartrate.PulseTraceApp)?.getEntitlementRepository()
                                ?: EntitlementRepository(appCtx)
                            repo.saveActivation(
                                licenseId = licenseId, maskedKey = maskedKey,
                                tier = json.optString("tier", "lifetime"),
                                product = json.optString("product", "pulsetrace_premium"),
                                expiresAt = json.optLong("expires_at", 0L),
                                signature = json.optString("signature", "")
                            )
                            // Case 3 of this class shows the restored state on the main thread and
                            // receives the masked key, status and activation time.
                            mainHandler.post(CallbackRunnable(handler, maskedKey, status, activatedAt, 3))
                        } else {
                            mainHandler.post(DeferredTask(17, handler))
                        }
                    } else {
                        val errObj = json.optJSONObject("error")
                        // A missing error object or missing fields fall back to RESTORE_FAILED and
                        // a generic message.
                        val code2 = errObj?.optString("code", "RESTORE_FAILED") ?: "RESTORE_FAILED"
                        val msg = errObj?.optString("message", "No license found.") ?: "No license found."
                        mainHandler.post(RestoreFailedTask(handler, code2, msg, 9))
                    }
                } catch (e: Exception) {
                    // Any exception inside the try, including timeouts, JSON parse errors and
                    // failed casts, is reported through an ExceptionTask posted to the main
                    // thread.
                    mainHandler.post(ExceptionTask(handler, 10, e))
                } finally {
                    // This runs on every path, so the connection is disconnected after success,
                    // failure or an exception.
                    conn?.disconnect()
                }
            }
            // Resets the activation form, shows success, dismisses the dialog, and recreates the
            // host when the context is an Activity.
            2 -> {
                val views = target as ActivationViews
                views.progressBar.visibility = View.GONE
                views.submitButton.isEnabled = true
                views.keyInput.setText("")
                views.errorView.visibility = View.GONE
                val ctx = views.context
                Toast.makeText(ctx, "Pro activated", Toast.LENGTH_LONG).show()
                views.statusText.text = "✓ PulseTrace Pro active"
                views.statusText.setTextColor(views.activeColor)
                views.dialog.dismiss()
                (ctx as? Activity)?.recreate()
            }
            // This is the success handler posted by case 1, and the ResponseHandler's fields
            // supply the context, the status view, the text colour and the dialog.
            3 -> {
                val handler = target as ResponseHandler
                val maskedKey = value1 as String
                val msg = "Purchase found (" + maskedKey + "). Pro restored."
                val ctx = handler.target as android.content.Context
                Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
                val statusText = handler.handler as android.widget.TextView
                statusText.text = "✓ PulseTrace Pro active"
                statusText.setTextColor(handler.index)
                (handler.owner as ActivationDialog).dismiss()
                (ctx as? android.app.Activity)?.recreate()
            }
            // Builds a two-step batch of the wrapped request followed by a step from the
            // resource's data, and starts it on a background scheduler with value3 as the
            // ExceptionTask.
            4 -> {
                val orch = target as Pipeline
                orch.pending.remove(value1 as Request)
                val chained2 = orch.wrap(value1 as Request)
                val resource: Resource = value2 as FileResource
                // The resource is opened before its data is passed to WorkFactory.
                resource.open()
                val entryStep = WorkFactory.create(resource.data)
                val stepList = Arrays.asList<Step>(
                    chained2, entryStep
                )
                val batch = Batch(ArrayList(stepList), false, Schedulers.background())
                batch.start(value3 as ExceptionTask, Schedulers.background())
            }
            // Cases 5 and 6 and the default branch pass the session, the request, and the result
            // or failure from the value slots to the holder's callback.
            5 -> {
                val holder = target as CallbackHolder<*>
                (holder.callback as CameraCaptureSession.CaptureCallback).onCaptureCompleted(value1 as CameraCaptureSession, value2 as CaptureRequest, value3 as TotalCaptureResult)
            }
            6 -> {
                val holder = target as CallbackHolder<*>
                (holder.callback as CameraCaptureSession.CaptureCallback).onCaptureProgressed(value1 as CameraCaptureSession, value2 as CaptureRequest, value3 as CaptureResult)
            }
            else -> {
                // Any caseIndex not matched above, including negative values, ends here as a
                // capture failure.
                val holder = target as CallbackHolder<*>
                (holder.callback as CameraCaptureSession.CaptureCallback).onCaptureFailed(value1 as CameraCaptureSession, value2 as CaptureRequest, value3 as CaptureFailure)
            }
        }
    }
}

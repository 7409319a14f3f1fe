package task

import app.health.data.ResponseHandler

/** Reports a restore request that failed in transport as a network error. */
class ExceptionTask(val target: ResponseHandler, val kind: Int, val error: Exception) : Runnable {
    override fun run() {
        // Shows the exception's own text, unlike the activation path's fixed message.
        target.showError("NETWORK_ERROR", error.toString())
    }
}

package dispatch

import app.health.data.ResponseHandler

/** Hands the server's refusal of a restore to the restore form. */
class RestoreFailedTask(val target: ResponseHandler, val code: String, val message: String, val kind: Int) : Runnable {
    override fun run() {
        target.showError(code, message)
    }
}

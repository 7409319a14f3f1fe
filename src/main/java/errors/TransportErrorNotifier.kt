package errors

import app.license.LicenseErrorPresenter

/** Reports an activation request that failed in transport with the connection message. */
class TransportErrorNotifier(val target: LicenseErrorPresenter, val kind: Int, val error: Exception) : Runnable {
    override fun run() {
        // Every transport failure gets this same message, whatever the error was.
        target.showError("NETWORK_ERROR", "Couldn't reach the server. Check your connection and try again.")
    }
}

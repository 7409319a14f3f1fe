package app.dispatch

import app.license.LicenseErrorPresenter

/** Hands the server's refusal of an activation to the presenter. */
class ErrorNotifier(val target: LicenseErrorPresenter, val code: String, val message: String, val kind: Int) : Runnable {
    /**
     * A presenter such as ActivationViews changes views, so this runnable has to run on the UI
     * thread.
     */
    override fun run() {
        target.showError(code, message)
    }
}

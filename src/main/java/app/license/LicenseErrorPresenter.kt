package app.license

/** Shows an activation failure (server refusal, malformed answer or connection error). */
interface LicenseErrorPresenter {
    /**
     * ActivationViews shows message to the user and does not display code.
     */
    fun showError(code: String, message: String)
}

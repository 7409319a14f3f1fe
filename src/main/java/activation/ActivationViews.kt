/*
 * Gathers the activation dialog's widgets in one object that also implements
 * LicenseErrorPresenter, so ErrorNotifier's run can hand a refusal straight to showError.
 */
package activation

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import app.license.LicenseErrorPresenter

/** The activation dialog's views; failures end the progress and show their message. */
class ActivationViews(
    val context: Context,
    val dialog: Dialog,
    val keyInput: EditText,
    val submitButton: Button,
    val progressBar: ProgressBar,
    val errorView: TextView,
    val statusText: TextView,
    val activeColor: Int
) : LicenseErrorPresenter {
    /**
     * Only the message is shown and code is ignored; re-enabling the submit button allows another
     * attempt.
     */
    override fun showError(code: String, message: String) {
        progressBar.visibility = View.GONE
        submitButton.isEnabled = true
        errorView.text = message
        errorView.visibility = View.VISIBLE
    }
}

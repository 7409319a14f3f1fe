/*
 * Runs one of three no-argument actions, picked by kind: a stop confirmation dialog, reloading the
 * active session from the store, or reporting the screen fully drawn. Kinds 0 and 1 cast the host
 * to the session screen and return Unit; any other kind returns null.
 */
package app.jallaro

import androidx.appcompat.app.AppCompatActivity
import com.solmero.heartrate.JallaRoActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class JallaRoActions(
    val host: AppCompatActivity,
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            1 -> {
                val activity = host as JallaRoActivity
                val builder = MaterialAlertDialogBuilder(activity)
                builder.setTitle("Stop safely?")
                builder.setMessage(
                    "Sit or lie down if you feel dizzy or unwell. The partial session will be kept and missing measurements will not be estimated."
                )
                val listener = StopSessionListener(activity)
                // Continue has no listener, so that button only closes the dialog and the session
                // runs on.
                builder.setNegativeButton("Continue session", null)
                builder.setPositiveButton(
                    "Stop and save",
                    listener
                )
                builder.create().show()
                Unit
            }
            0 -> {
                val activity = host as JallaRoActivity
                val sessionStore = activity.store
                // Asks for at most one ACTIVE session; when there is none the screen's session
                // becomes null before render.
                val sessions = sessionStore.loadSession(
                    "status = ?",
                    arrayOf("ACTIVE"),
                    1
                )
                activity.session = sessions.firstOrNull()
                activity.render()
                Unit
            }
            else -> {
                host.reportFullyDrawn()
                null
            }
        }
}

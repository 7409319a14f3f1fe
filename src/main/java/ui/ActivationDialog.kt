/*
 * Builds the licence dialog in code: a status line, an activation key form and a purchase restore
 * form stacked in one vertical layout. Each button starts its request on a new background thread.
 * Outcomes come back through a Diagnostics client whose handler is bound to the main looper, so
 * they reach the views on the UI thread.
 */
package ui

import activation.ActivationViews
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import app.health.data.ResponseHandler
import app.support.LicenseActivator
import com.solmero.heartrate.PulseTraceApp
import com.solmero.heartrate.R
import entitlement.EntitlementRepository
import license.CallbackRunnable
import net.Diagnostics

/**
 * Licence dialog: an activation key form and a purchase restore form. Both requests run off the
 * main thread against the licence server named by the "license_base_url" setting.
 */
class ActivationDialog(context: Context) : AppCompatDialog(context) {
    init {
        val appCtx = context.applicationContext
        // A fresh repository is built when the application is not a PulseTraceApp; it reads the
        // same "entitlement" preferences.
        val repo = (appCtx as? PulseTraceApp)?.getEntitlementRepository() ?: EntitlementRepository(appCtx)
        val activeColor = Color.parseColor("#2E9E5B")
        val statusText = TextView(context)
        // The status text is chosen once, when the dialog is built, from whether a licence id is
        // stored.
        if (repo.isActive()) {
            statusText.text = "✓ PulseTrace Pro active"
            statusText.setTextColor(activeColor)
        } else {
            statusText.text = "PulseTrace Pro is not active"
        }
        val keyInput = EditText(context)
        keyInput.hint = "Activation key"
        keyInput.isSingleLine = true
        val submitButton = Button(context)
        submitButton.text = "Activate"
        val progressBar = ProgressBar(context)
        progressBar.visibility = View.GONE
        val errorView = TextView(context)
        errorView.setTextColor(Color.RED)
        errorView.visibility = View.GONE
        val orderInput = EditText(context)
        orderInput.hint = "Order ID"
        orderInput.isSingleLine = true
        val restoreButton = Button(context)
        restoreButton.text = "Restore purchase"
        val views = ActivationViews(context, this, keyInput, submitButton, progressBar, errorView, statusText, activeColor)
        // A "license_base_url" value saved in the "settings" preferences takes precedence over the
        // bundled string resource.
        val baseUrl = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
            .getString("license_base_url", context.getString(R.string.license_base_url))
        val client = Diagnostics(Handler(Looper.getMainLooper()), baseUrl)
        // Shows progress, disables the button against a second submission and hides any earlier
        // error before the request starts.
        submitButton.setOnClickListener {
            progressBar.visibility = View.VISIBLE
            submitButton.isEnabled = false
            errorView.visibility = View.GONE
            // The key is trimmed. installationId runs here on the main thread, and its first call
            // creates the id and stores it with a synchronous commit.
            Thread(LicenseActivator(client, keyInput.text.toString().trim(), context.packageName, repo.installationId(), views, context)).start()
        }
        // Restore passes the order id as typed. It does not touch the progress bar or the buttons
        // before it starts.
        restoreButton.setOnClickListener {
            val handler = ResponseHandler(context, statusText, activeColor, this)
            Thread(CallbackRunnable(client, orderInput.text.toString(), handler, context, 1)).start()
        }
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        // 20 dp in pixels, truncated; at density 2.0 this gives 40 px on every side.
        val pad = (20 * context.resources.displayMetrics.density).toInt()
        layout.setPadding(pad, pad, pad, pad)
        // Children are added in this order, so they appear top to bottom as listed.
        for (view in arrayOf(statusText, keyInput, submitButton, progressBar, errorView, orderInput, restoreButton)) {
            layout.addView(view)
        }
        setTitle("Activate PulseTrace Pro")
        setContentView(layout)
    }
}

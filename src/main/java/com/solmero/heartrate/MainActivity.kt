/*
 * Home screen built entirely in code: a scrolling column with the latest reading, four action
 * buttons and a history list read from SessionStore. On creation it first moves pending
 * measurement results into history and settles them, then draws the data; refreshData rebuilds
 * both parts and is posted again on each resume. Measurement screens report back through
 * requestLauncher, whose callbacks object also handles window insets, and settleCompletion links
 * each stored reading to billing so a free use is spent per newly settled receipt.
 */
package com.solmero.heartrate

import android.content.ContentValues
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import app.dispatch.DeferredTask
import app.jallaro.MainActivityCallbacks
import app.jallaro.MainScreenClickListener
import app.jallaro.MeasurementEntry
import app.jallaro.MeasurementType
import app.jallaro.PendingResult
import app.jallaro.SessionStore
import base.HostContext
import com.google.android.material.button.MaterialButton
import elretra.AppContainer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainActivity : HostContext() {
    // Set while a measurement screen is open, so a second tap launches nothing.
    @JvmField
    var dirty = false

    lateinit var store: SessionStore
    lateinit var latestValue: TextView
    private lateinit var latestLabel: TextView
    private lateinit var historyList: LinearLayout
    /**
     * One object serves as the activity-result callback and as the window-insets listener.
     */
    private val callbacks = MainActivityCallbacks(this)

    /**
     * Registered in a field initializer, before the activity starts, as the Activity Result API
     * requires.
     */
    @JvmField
    val requestLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), callbacks)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The store opens before recovery, and recovery runs before refreshData so recovered
        // readings already appear.
        store = SessionStore(this)
        recoverPendingResults()
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(dp(24f), dp(20f), dp(24f), dp(28f))
        ViewCompat.setOnApplyWindowInsetsListener(layout, callbacks)
        // Colour arguments are theme attribute ids resolved through themeColor; the last argument
        // is the top margin in dp.
        latestLabel = addText(layout, "LATEST READING", 12f, 2130903294, 0)
        latestValue = addText(layout, "--", 48f, 2130903285, 4)
        latestValue.typeface = Typeface.DEFAULT_BOLD
        // The numbers are the action codes handed to MainScreenClickListener.
        addButton(layout, "MEASURE HEART RATE", 1)
        addButton(layout, "MEASURE BREATHING RATE", 2)
        addButton(layout, "ACTIVE STAND", 3)
        addButton(layout, "SETTINGS", 0)
        addText(layout, "HISTORY", 12f, 2130903294, 28)
        historyList = LinearLayout(this)
        historyList.orientation = LinearLayout.VERTICAL
        layout.addView(historyList)
        setContentView(ScrollView(this).apply { isFillViewport = true; addView(layout) })
        refreshData()
    }

    override fun onResume() {
        super.onResume()
        // Readings stored by other screens (Active Stand) show when this screen returns.
        latestValue.post(DeferredTask(9, this))
    }

    override fun onDestroy() {
        // The store is closed before super.onDestroy, so no database work may follow it here.
        store.close()
        super.onDestroy()
    }

    /**
     * Shows the newest stored reading and the recent history, heart and breathing rates each with
     * their own unit.
     */
    fun refreshData() {
        // Up to 30 entries; the first is shown as the latest, so this relies on loadRecentHistory
        // listing the newest first.
        val entries = store.loadRecentHistory(30)
        val latest = entries.firstOrNull()
        // No entry gives the neutral label; any type other than RESPIRATORY is labelled as heart
        // rate.
        latestLabel.text = when (latest?.type) {
            null -> "LATEST READING"
            MeasurementType.RESPIRATORY -> "LATEST BREATHING RATE"
            else -> "LATEST HEART RATE"
        }
        latestValue.text = latest?.let { formatValue(it) } ?: "--"
        // Old rows are removed first so repeated refreshes do not pile up duplicates.
        historyList.removeAllViews()
        if (entries.isEmpty()) addText(historyList, "No measurements yet.", 16f, 2130903287, 10)
        entries.forEach { entry ->
            val date = SimpleDateFormat("MMM d, HH:mm", Locale.getDefault()).format(Date(entry.timestamp))
            val kind = if (entry.type == MeasurementType.RESPIRATORY) "Breathing" else "Heart rate"
            val row = addText(historyList, "$date · $kind · ${formatValue(entry)} · signal ${entry.quality}/100", 16f, 2130903285, 10)
            row.setPadding(dp(16f), dp(14f), dp(16f), dp(14f))
            // Each row gets its own rounded background in the theme colour.
            val drawable = GradientDrawable()
            drawable.setColor(themeColor(2130903317))
            drawable.cornerRadius = dp(16f).toFloat()
            row.background = drawable
        }
    }

    /**
     * Settles a stored reading once: its history row is marked settled, and a free use is spent
     * only while the app is not unlocked. A receipt without an unsettled history row spends none.
     */
    fun settleCompletion(receipt: String) {
        val billing = AppContainer.getInstance().getBilling()
        val values = ContentValues()
        values.put("monetization_settled", 1)
        // The update matches only unsettled rows with this receipt, and a spend follows only when
        // exactly one row changed: a second call for the same receipt changes none, and two
        // unsettled rows sharing a receipt change two, so neither spends.
        val settled = store.writableDatabase.update("history", values, "completion_receipt = ? AND monetization_settled = 0", arrayOf(receipt)) == 1
        if (settled && !billing.status.active) billing.spendUse()
    }

    // Readings saved on the measurement screen whose result never came back (the app was closed
    // first) are moved into history and settled here.
    private fun recoverPendingResults() {
        val pending = ArrayList<PendingResult>()
        // Only rows marked ready for history are taken, oldest update first.
        store.readableDatabase.query("pending_results", null, "ready_for_history = ?", arrayOf("1"), null, null, "updated_at ASC").use { cursor ->
            while (cursor.moveToNext()) pending += SessionStore.readPendingResult(cursor)
        }
        // A row is settled only when insertHistory reports that it inserted it.
        pending.forEach { if (store.insertHistory(it.value, it.quality, it.timestamp, it.type, it.receipt)) settleCompletion(it.receipt) }
    }

    private fun formatValue(entry: MeasurementEntry): String =
        if (entry.type == MeasurementType.RESPIRATORY) "${entry.value} br/min" else "${entry.value} BPM"

    private fun addText(layout: LinearLayout, text: String, size: Float, color: Int, top: Int): TextView {
        val view = TextView(this)
        view.text = text
        view.textSize = size
        view.setTextColor(themeColor(color))
        layout.addView(view, layoutParams(top))
        return view
    }

    private fun addButton(layout: LinearLayout, text: String, action: Int) {
        // The third argument is a style attribute id for the button.
        val button = MaterialButton(this, null, 2130903733)
        button.text = text
        button.minHeight = dp(60f)
        button.setOnClickListener(MainScreenClickListener(this, action, button))
        layout.addView(button, layoutParams(14))
    }

    private fun layoutParams(top: Int): LinearLayout.LayoutParams {
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = dp(top.toFloat())
        return params
    }

    /**
     * Converts dp to pixels with truncation: 24 dp at density 2.625 is 63 px, and 0.3 dp at
     * density 1.5 becomes 0.
     */
    fun dp(value: Float): Int = (value * resources.displayMetrics.density).toInt()
}

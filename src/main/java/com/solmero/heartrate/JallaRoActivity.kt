/*
 * Runs a guided active-stand session: a setup screen with past sessions, then a staged flow of
 * preparation, a five-minute lying rest, a baseline reading, standing, timed checkpoint readings
 * and symptom entry, ending in a text summary. The nullable session field decides which screen
 * render draws. Within this class the session changes only in updateSession, which stores it
 * through SessionStore and then redraws, so the screen follows the latest saved stage. Readings
 * return from MeasurementActivity through the registered result launcher, where a positive value
 * becomes the baseline or a checkpoint. While the activity is resumed, a main-thread handler
 * redraws once a second so the countdowns tick.
 */
package com.solmero.heartrate

import app.jallaro.JallaRoCheckpoint
import app.jallaro.CheckpointSchedule
import app.jallaro.JallaRoSession as Session
import app.jallaro.SessionStage
import app.jallaro.SessionStatus
import app.jallaro.SessionStore
import app.jallaro.ActionClickListener
import app.jallaro.JallaRoActions
import app.jallaro.JallaRoCallbacks
import app.jallaro.MultiActionClickListener
import app.jallaro.ResultFactory
import app.jallaro.StandClickHandler
import app.jallaro.StandSkipCheckpointAction
import app.jallaro.SymptomSaveListener
import app.measure.MeasurementCallbacks
import base.HostContext
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.button.MaterialButton
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max

class JallaRoActivity : HostContext() {
    /**
     * Created in onCreate and closed in onDestroy; because it is lateinit, any read before
     * onCreate throws.
     */
    lateinit var store: SessionStore
    @JvmField var session: Session? = null
    /**
     * Bound to the main looper so posted runnables run on the UI thread, where views may be
     * rebuilt.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // Redraws the running clocks of the timed phases once per second.
    private val refreshTask: Runnable = object : Runnable {
        override fun run() {
            val current = session
            // Only the rest countdown and the checkpoint wait change with time. Other stages are
            // not redrawn, so unsaved checkbox ticks or typed notes in the symptom stage are not
            // wiped by a rebuild from the stored session.
            if (current != null && current.status == SessionStatus.ACTIVE && (current.phase == SessionStage.BASELINE_REST || current.phase == SessionStage.TIMED_CHECKPOINTS)) render()
            // Reposts itself whatever the session state, so the loop runs until onPause removes
            // it.
            mainHandler.postDelayed(this, 1000L)
        }
    }

    /**
     * Registered as a property initializer so registration happens before the activity reaches
     * STARTED, as the Activity Result API requires.
     */
    private val measurementLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), JallaRoCallbacks(this, 0) as ActivityResultCallback<ActivityResult>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first in onCreate, since render and every load or save below go through store.
        store = SessionStore(this, "active_stand.db", null, 1)
        JallaRoActions(this, 0)()
        JallaRoActions(this, 2)()
    }

    override fun onResume() {
        super.onResume()
        // Removing before posting keeps repeated onResume calls from starting a second one-second
        // loop.
        mainHandler.removeCallbacks(refreshTask)
        mainHandler.post(refreshTask)
    }

    override fun onPause() {
        // Stops the ticking while the activity is not in the foreground; onResume starts it again.
        mainHandler.removeCallbacks(refreshTask)
        super.onPause()
    }

    override fun onDestroy() {
        store.close()
        super.onDestroy()
    }

    fun launchMeasurement() {
        // Sends DEFAULT_TYPE as the "type" extra; the reading comes back through
        // measurementLauncher's callback.
        measurementLauncher.launch(Intent(this, MeasurementActivity::class.java).putExtra("type", DEFAULT_TYPE))
    }

    fun render() {
        val current = session
        if (current == null) renderSetup() else {
            // The screen stays on during a session so countdowns stay visible between checkpoints;
            // the setup screen and the summary clear the flag again.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            renderGuidedSession(current)
        }
    }

    private fun renderSetup() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val layout = newLayout(); addHeader(layout, "Active Stand", "GUIDED SESSION")
        addBody(layout, "Record a resting heart-rate baseline while lying down, then discrete fingertip-camera measurements at 1, 3, 5, and 10 minutes after standing. Approximate duration: 15–17 minutes.")
        addCard(layout, "PulseTrace records heart-rate measurements and symptoms during a guided standing session. It does not diagnose medical conditions.\n\nKeep a chair or bed nearby. If you become significantly dizzy or unwell, stop safely and sit or lie down. Do not force completion.\n\nEach checkpoint requires you to cover the rear camera and flash with one fingertip. Movement can reduce signal quality; missing readings are shown as missing, never estimated.")
        addButton(layout, "START GUIDED SESSION", true, JallaRoCallbacks(this, 0))
        // The selection leaves out ACTIVE sessions, so a session still in progress never shows up
        // in history.
        val history = store.loadSession("status != ?", arrayOf("ACTIVE"), 20)
        if (history.isNotEmpty()) {
            addSectionLabel(layout, "SESSION HISTORY")
            history.forEach { item ->
                val date = SimpleDateFormat("MMM d, yyyy · HH:mm", Locale.getDefault()).format(Date(item.startedAt))
                val checkpoints = store.loadCheckpoints(item.sessionId)
                // Only checkpoints with a value count. For example, three saved checkpoints with
                // one skipped show as "2/N checkpoints", where N is the schedule size.
                val completed = checkpoints.count { it.value != null }
                val latest = checkpoints.lastOrNull { it.value != null }?.value
                // Appears only when both a latest reading and a baseline exist; baseline 62 and
                // latest 88 give " · latest change +26 BPM".
                val latestChange = latest?.let { value -> item.baselineValue?.let { " · latest change ${formatChange(value - it)} BPM" } }.orEmpty()
                val baseline = item.baselineValue?.let { "$it BPM baseline" } ?: "No baseline"
                // The enum name is lowercased and then capitalised, so STOPPED becomes "Stopped".
                val status = item.status.name.lowercase(Locale.ROOT).replaceFirstChar { it.uppercase(Locale.ROOT) }
                addCard(layout, "$date\n$status · $baseline · $completed/${CheckpointSchedule.checkpointMinutes.size} checkpoints$latestChange", ResultFactory(this, item, 0))
            }
        }
        setContentView(ScrollView(this).apply { isFillViewport = true; addView(layout) })
    }

    private fun renderGuidedSession(current: Session) {
        // Any session that is no longer ACTIVE, such as one stopped early, goes straight to the
        // summary instead of the step screens.
        if (current.status != SessionStatus.ACTIVE || current.phase == SessionStage.COMPLETE) { showSummary(current); return }
        val layout = newLayout()
        // The when must be exhaustive, so COMPLETE has an entry even though the early return above
        // keeps it from being reached.
        val (step, title) = when (current.phase) { SessionStage.PREPARATION -> 1 to "Prepare safely"; SessionStage.BASELINE_REST -> 2 to "Baseline rest"; SessionStage.BASELINE_MEASUREMENT -> 3 to "Baseline measurement"; SessionStage.STAND_TRANSITION -> 4 to "Stand transition"; SessionStage.TIMED_CHECKPOINTS -> 5 to "Timed checkpoints"; SessionStage.SYMPTOM_CONTEXT -> 6 to "Symptoms & context"; SessionStage.COMPLETE -> 6 to "Complete" }
        addHeader(layout, title, "ACTIVE STAND · $step/6")
        val now = System.currentTimeMillis()
        val subheading = when (current.phase) {
            SessionStage.BASELINE_REST -> {
                // Counts down from wall-clock time since phaseStartedAt, so time spent in the
                // background still counts; 200,000 ms elapsed leaves 100,000 ms, shown as "REST
                // 1:40".
                val remaining = 5L * 60_000L - (now - current.phaseStartedAt)
                if (remaining > 0L) "REST ${formatDuration(remaining)}" else "REST COMPLETE"
            }
            // With no next checkpoint time the label is empty; once the time has passed it reads
            // CHECKPOINT READY.
            SessionStage.TIMED_CHECKPOINTS -> { val next = CheckpointSchedule.nextCheckpointAt(current); when { next == null -> ""; next <= now -> "CHECKPOINT READY"; else -> "NEXT IN ${formatDuration(next - now)}" } }
            else -> "SESSION ${formatDuration(now - current.startedAt)}"
        }
        addSectionLabel(layout, subheading)
        when (current.phase) {
            SessionStage.PREPARATION -> { addCard(layout, "Choose a calm place where you can lie down and then stand safely. Keep a stable support nearby. PulseTrace uses discrete fingertip-camera measurements, not continuous monitoring."); addButton(layout, "BEGIN 5-MINUTE BASELINE REST", true, StandClickHandler(this, current, 0)) }
            // The button is enabled only after five full minutes, and the one-second refresh
            // redraw is what switches it on.
            SessionStage.BASELINE_REST -> { addBody(layout, "Lie down and rest quietly. Avoid unnecessary movement. The timer uses elapsed clock time and continues if the app is backgrounded."); val complete = System.currentTimeMillis() - current.phaseStartedAt >= 5L * 60_000L; addButton(layout, if (complete) "MEASURE RESTING HEART RATE" else "BASELINE REST IN PROGRESS", complete, StandClickHandler(this, current, 1)) }
            SessionStage.BASELINE_MEASUREMENT -> { addCard(layout, "While still lying down, cover the rear camera and flash with one fingertip. Hold still until PulseTrace accepts a stable reading."); addButton(layout, "MEASURE BASELINE", true, JallaRoCallbacks(this, 1)) }
            SessionStage.STAND_TRANSITION -> { addCard(layout, "Baseline: ${current.baselineValue} BPM · signal ${current.baselineQuality}/100\n\nStand when ready, using support if needed. Tap the large button immediately after you are safely upright. Put the phone down between checkpoints."); addButton(layout, "I AM STANDING", true, StandClickHandler(this, current, 2)) }
            SessionStage.TIMED_CHECKPOINTS -> {
                // getOrNull guards an index past the end of the schedule; in that case only the
                // stop button is drawn for this stage.
                val minute = CheckpointSchedule.checkpointMinutes.getOrNull(current.checkpointIndex)
                val next = minute?.let { CheckpointSchedule.nextCheckpointAt(current) }
                if (minute != null && next != null) {
                    val remaining = next - System.currentTimeMillis()
                    val completed = store.loadCheckpoints(current.sessionId)
                    addBody(layout, "Checkpoint ${current.checkpointIndex + 1} of ${CheckpointSchedule.checkpointMinutes.size} · $minute minute${if (minute == 1) "" else "s"} after standing")
                    if (completed.isNotEmpty()) addCard(layout, completed.joinToString("\n") { item -> MeasurementCallbacks(1).invoke(item).toString() })
                    // While waiting, a disabled button is shown; the refresh loop redraws each
                    // second and swaps in the measure and skip buttons once remaining reaches
                    // zero.
                    if (remaining > 0L) {
                        addCard(layout, "Next measurement in ${formatDuration(remaining)}. Remain standing only if you feel well. The phone does not measure continuously between checkpoints.")
                        addButton(layout, "WAITING FOR $minute-MINUTE CHECKPOINT", false) {}
                    } else {
                        addCard(layout, "Checkpoint ready. Steady yourself first, then use one fingertip to cover the rear camera and flash. If a stable measurement is unavailable, retry or record it as missing.")
                        addButton(layout, "MEASURE NOW", true, JallaRoCallbacks(this, 2))
                        // Skipping stores a checkpoint marked missing with a null value, then
                        // advances exactly like a real reading, so the gap later shows as missing.
                        addActionButton(layout, "RECORD AS UNAVAILABLE / SKIP", StandSkipCheckpointAction(this, current, minute))
                    }
                }
            }
            SessionStage.SYMPTOM_CONTEXT -> {
                addBody(layout, "Optionally record observations from this session. These entries are descriptive and are not interpreted as a diagnosis.")
                val options = listOf("Lightheadedness", "Palpitations", "Shakiness or tremor", "Visual change", "Weakness or fatigue", "Brain fog", "Other")
                // Each box is added to the layout inside apply, in list order, and starts ticked
                // if the stored session already lists that symptom; the collected boxes go to
                // SymptomSaveListener.
                val checks = options.mapTo(ArrayList()) { option -> CheckBox(this).apply { text = option; textSize = 17f; isChecked = option in current.symptoms; minHeight = dp(52); layout.addView(this) } }
                val note = EditText(this).apply { hint = "Optional context or note"; setText(current.note); minHeight = dp(72) }
                // The note field is added after the checkboxes with an 8 dp top margin; it starts
                // with the saved note so a redraw keeps earlier text.
                layout.addView(note, layoutParams(8))
                addButton(layout, "COMPLETE SESSION", true, SymptomSaveListener(this, current, checks, note))
            }
            SessionStage.COMPLETE -> Unit
        }
        // Stopping asks for confirmation, then keeps every checkpoint saved so far; the session is
        // marked stopped with the stop time.
        addActionButton(layout, "STOP SAFELY", JallaRoActions(this, 1))
        setContentView(ScrollView(this).apply { isFillViewport = true; addView(layout) })
    }

    private fun onMeasurementFinished(result: ActivityResult) {
        // Ignores the result if no session is open or the result carries no data, for example when
        // the measurement screen was closed without a reading.
        val current = session ?: return
        val data = result.data ?: return
        // A missing or non-positive value becomes null, so it is stored as missing rather than as
        // zero BPM.
        val value = data.getIntExtra(MeasurementActivity.EXTRA_VALUE, 0).takeIf { it > 0 }
        val quality = data.getIntExtra(MeasurementActivity.EXTRA_SIGNAL_QUALITY, 0)
        if (current.phase == SessionStage.BASELINE_MEASUREMENT) {
            // A valid baseline moves the session to the standing step with its value and quality.
            // Otherwise the phase stays the same and the screen is redrawn, so the user can
            // measure again.
            if (value != null) updateSession(current.copy(phase = SessionStage.STAND_TRANSITION, baselineValue = value, baselineQuality = quality)) else render()
            return
        }
        if (current.phase != SessionStage.TIMED_CHECKPOINTS) return
        // A result that arrives after the last scheduled index is dropped.
        val minute = CheckpointSchedule.checkpointMinutes.getOrNull(current.checkpointIndex) ?: return
        saveCheckpoint(current, minute, value, quality)
    }

    /**
     * Stores the reading, even a null one, and then advances. On the last index nextIndex equals
     * the schedule size, so a four-entry schedule at index 3 moves to SYMPTOM_CONTEXT.
     */
    private fun saveCheckpoint(current: Session, minute: Int, value: Int?, quality: Int) {
        store.saveCheckpoint(current.sessionId, JallaRoCheckpoint(minute = minute, value = value, quality = quality))
        val nextIndex = current.checkpointIndex + 1
        val nextPhase = if (nextIndex >= CheckpointSchedule.checkpointMinutes.size) SessionStage.SYMPTOM_CONTEXT else SessionStage.TIMED_CHECKPOINTS
        updateSession(current.copy(phase = nextPhase, checkpointIndex = nextIndex))
    }

    /**
     * The field is set first because render reads session, and the store is written before the
     * redraw so the screen never shows a state that was not saved.
     */
    fun updateSession(updated: Session) {
        session = updated
        store.saveSession(updated)
        render()
    }

    private fun formatSummary(saved: Session, checkpoints: List<JallaRoCheckpoint>): String {
        val started = SimpleDateFormat("MMM d, yyyy · HH:mm", Locale.getDefault()).format(Date(saved.startedAt))
        val baseline = saved.baselineValue?.let { "$it BPM · signal ${saved.baselineQuality}/100" } ?: "Not recorded"
        val lines = mutableListOf(started, "Protocol: 5-minute lying rest; discrete heart-rate checks at baseline and 1, 3, 5, 10 minutes after standing.", "", "Baseline: $baseline")
        // Takes the first checkpoint for each scheduled minute. Without a baseline, the change is
        // measured against the reading itself and shows 0; baseline 64 and a reading of 91 give
        // "change +27 BPM".
        CheckpointSchedule.checkpointMinutes.forEach { minute -> val item = checkpoints.firstOrNull { it.minute == minute }; lines += if (item?.value == null) "$minute min: Measurement unavailable / not recorded" else "$minute min: ${item.value} BPM · change ${formatChange(item.value - (saved.baselineValue ?: item.value))} BPM · signal ${item.quality}/100" }
        // Symptoms are sorted and comma-joined, and a note line is added only when it is not
        // blank.
        lines += ""; lines += "Symptoms/context: ${saved.symptoms.takeIf { it.isNotEmpty() }?.sorted()?.joinToString() ?: "None recorded"}"; if (saved.note.isNotBlank()) lines += "Note: ${saved.note}"
        lines += ""; lines += "Wellness information only. PulseTrace does not diagnose medical conditions. Signal quality is an engineering score, not medical confidence."
        return lines.joinToString("\n")
    }

    private fun showSummary(saved: Session) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); val layout = newLayout(); addHeader(layout, "Session summary", if (saved.status == SessionStatus.COMPLETE) "COMPLETE" else "STOPPED EARLY")
        val checkpoints = store.loadCheckpoints(saved.sessionId); addCard(layout, formatSummary(saved, checkpoints))
        // Only completed sessions offer sharing. The shared text is built from the same checkpoint
        // list as the card, so both match.
        if (saved.status == SessionStatus.COMPLETE) addButton(layout, "SHARE TEXT SUMMARY", true) { startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply { type = "text/plain"; putExtra(Intent.EXTRA_TEXT, formatSummary(saved, checkpoints)) }, null)) }
        addActionButton(layout, "BACK TO ACTIVE STAND", ResultFactory(this, null, 0))
        setContentView(ScrollView(this).apply { isFillViewport = true; addView(layout) })
    }

    private fun newLayout(): LinearLayout {
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        // Padding values are given in dp and converted to pixels for this screen's density.
        layout.setPadding(dp(24), dp(28), dp(24), dp(36))
        return layout
    }

    private fun layoutParams(top: Int): LinearLayout.LayoutParams {
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = dp(top)
        return params
    }

    private fun addSectionLabel(layout: LinearLayout, text: String) {
        val view = TextView(this)
        view.text = text
        view.textSize = 12f
        view.letterSpacing = 0.12f
        view.setTextColor(themeColor(2130903294))
        layout.addView(view, layoutParams(14))
    }

    private fun addHeader(layout: LinearLayout, title: String, label: String) {
        addSectionLabel(layout, label)
        val view = TextView(this)
        view.text = title
        view.textSize = 32f
        view.setTextColor(themeColor(2130903285))
        view.typeface = Typeface.DEFAULT_BOLD
        layout.addView(view)
    }

    private fun addBody(layout: LinearLayout, text: String) {
        val view = TextView(this)
        view.text = text
        view.textSize = 16f
        view.setTextColor(themeColor(2130903287))
        layout.addView(view, layoutParams(14))
    }

    /**
     * The card is clickable only when onClick is given, as with history entries; the view is
     * returned so callers can change it further.
     */
    private fun addCard(layout: LinearLayout, text: String, onClick: (() -> Any?)? = null): TextView {
        val view = TextView(this)
        view.text = text
        view.textSize = 16f
        view.setTextColor(themeColor(2130903285))
        view.setPadding(dp(20), dp(18), dp(20), dp(18))
        val drawable = GradientDrawable()
        drawable.setColor(themeColor(2130903317))
        drawable.cornerRadius = dp(20).toFloat()
        view.background = drawable
        if (onClick != null) {
            view.setOnClickListener(ActionClickListener(onClick, 0))
        }
        layout.addView(view, layoutParams(14))
        return view
    }

    private fun addButton(layout: LinearLayout, text: String, enabled: Boolean, onClick: (View) -> Unit): MaterialButton {
        val button = MaterialButton(this, null)
        button.text = text
        button.textSize = 16f
        button.minHeight = dp(64)
        // Disabled buttons still get their listener, but Android does not deliver clicks to them
        // while they are disabled.
        button.isEnabled = enabled
        button.backgroundTintList = ColorStateList.valueOf(themeColor(2130903294))
        button.setTextColor(Color.BLACK)
        button.cornerRadius = dp(20)
        button.setOnClickListener(MultiActionClickListener(0, onClick))
        layout.addView(button, layoutParams(18))
        return button
    }

    private fun addActionButton(layout: LinearLayout, text: String, onClick: () -> Any?) {
        val button = MaterialButton(this, null)
        button.text = text
        button.minHeight = dp(54)
        button.setOnClickListener(ActionClickListener(onClick, 0))
        layout.addView(button, layoutParams(10))
    }

    /**
     * Scales by screen density and truncates; 24 dp at density 2.75 gives 66 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    companion object {
        const val DEFAULT_TYPE = 0

        // Whole seconds are split into minutes and zero-padded seconds; 100,000 ms gives "1:40",
        // and negative times clamp to "0:00".
        private fun formatDuration(milliseconds: Long): String { val seconds = max(0L, milliseconds / 1000L); return "%d:%02d".format(seconds / 60L, seconds % 60L) }

        // Positive changes get a leading plus, negatives keep their own minus, and zero prints as
        // "0".
        private fun formatChange(change: Int): String = if (change > 0) "+$change" else change.toString()
    }
}

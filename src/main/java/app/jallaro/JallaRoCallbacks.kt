/*
 * Handles session screen taps and the result of a measurement screen, with kind choosing the tap
 * action. Kinds 1 and 2 start a measurement; other kinds create, save and show a new session. A
 * returned reading goes into history, then advances the session: a baseline reading leads to the
 * stand transition, a timed reading saves a checkpoint and moves on. The session is then saved,
 * with haptic feedback and a redraw.
 */
package app.jallaro

import elretra.RangeUtils
import elretra.HapticFeedback
import android.app.Activity.RESULT_OK
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.solmero.heartrate.JallaRoActivity
import java.util.UUID

class JallaRoCallbacks(
    val activity: JallaRoActivity,
    val kind: Int
) : ActivityResultCallback<ActivityResult>, (View) -> Unit {
    override fun invoke(v: View) {
        when (kind) {
            2 -> {
                activity.launchMeasurement()
            }
            1 -> {
                activity.launchMeasurement()
            }
            else -> {
                // A new session gets a random id and starts ACTIVE in PREPARATION, stamped with
                // the current time.
                val now = System.currentTimeMillis()
                val sessionId = UUID.randomUUID().toString()
                val newSession = JallaRoSession(
                    sessionId,
                    SessionStatus.ACTIVE,
                    SessionStage.PREPARATION,
                    now,
                    now,
                    0L,
                    0,
                    null,
                    null,
                    null,
                    emptySet(),
                    ""
                )
                activity.session = newSession
                activity.store.saveSession(newSession)
                HapticFeedback.apply(v, 2)
                activity.render()
            }
        }
    }

    override fun onActivityResult(activityResult: ActivityResult) {
        // On cancel the screen is only redrawn and the session is left as is.
        if (activityResult.resultCode != RESULT_OK) {
            activity.render()
            return
        }
        // Without a session in memory the result is dropped before anything is stored.
        val returnedSession = activity.session ?: return
        val data = activityResult.data
        // Missing extras fall back to zero, and a missing or non-positive observed_at falls back
        // to now, so observedAt is always positive.
        val value = data?.getIntExtra("value", 0) ?: 0
        val quality = data?.getIntExtra("quality", 0) ?: 0
        val observedAt = data?.getLongExtra("observed_at", 0L)?.takeIf { it > 0L }
            ?: System.currentTimeMillis()
        val receipt = data?.getStringExtra("completion_receipt").orEmpty()
        // A result without a positive value or with a blank receipt is ignored, so neither history
        // nor the session changes.
        if (value <= 0 || receipt.isBlank()) {
            return
        }
        // A separate store is opened for the history insert and closed by use afterwards.
        SessionStore(activity).use { store ->
            store.insertHistory(
                value,
                quality,
                observedAt,
                MeasurementType.HEART,
                receipt
            )
        }
        var currentSession: JallaRoSession
        // Only the baseline and timed stages change the session; in any other stage the reading
        // stays in history only and the session is saved as it was.
        when (returnedSession.phase) {
            SessionStage.BASELINE_MEASUREMENT -> {
                require(returnedSession.phase == SessionStage.BASELINE_MEASUREMENT)
                require(value > 0 && observedAt > 0L)
                // Quality is capped at 100, so 130 is kept as 100; the reading time becomes both
                // the baseline time and the start of the stand transition.
                currentSession = returnedSession.copy(
                    phase = SessionStage.STAND_TRANSITION,
                    phaseStartedAt = observedAt,
                    baselineValue = value,
                    baselineQuality = RangeUtils.coerceAtMost(quality, 100),
                    baselineAt = observedAt
                )
            }
            SessionStage.TIMED_CHECKPOINTS -> {
                // If checkpointIndex is past the end of the schedule this returns without saving
                // or redrawing, though the reading is already in history.
                val minute = CheckpointSchedule.checkpointMinutes.getOrNull(returnedSession.checkpointIndex)
                    ?: return
                activity.store.saveCheckpoint(
                    returnedSession.sessionId,
                    JallaRoCheckpoint(minute, value, quality, observedAt)
                )
                currentSession = CheckpointSchedule.advance(returnedSession, observedAt)
            }
            else -> {
                currentSession = returnedSession
            }
        }
        activity.session = currentSession
        activity.store.saveSession(currentSession)
        HapticFeedback.apply(activity.window.decorView, 4)
        activity.render()
    }
}

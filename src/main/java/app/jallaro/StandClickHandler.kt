package app.jallaro

import android.view.View
import com.solmero.heartrate.JallaRoActivity

class StandClickHandler(
    val activity: JallaRoActivity,
    val session: JallaRoSession,
    val kind: Int
) : (View) -> Unit {
    override fun invoke(v: View) {
        val activity = activity
        when (kind) {
            0 -> {
                // Kind 0 enters the rest stage and restarts its timer.
                val nextPhase = SessionStage.BASELINE_REST
                val timestamp = System.currentTimeMillis()
                activity.updateSession(session.copy(phase = nextPhase, phaseStartedAt = timestamp))
            }
            1 -> {
                val nextPhase = SessionStage.BASELINE_MEASUREMENT
                val timestamp = System.currentTimeMillis()
                // The stage is saved before the measurement starts, so the returned result is
                // handled as a baseline.
                activity.updateSession(session.copy(phase = nextPhase, phaseStartedAt = timestamp))
                activity.launchMeasurement()
            }
            else -> {
                // One timestamp marks both the stage start and the standing time; the checkpoints
                // restart at index zero.
                val timestamp = System.currentTimeMillis()
                val nextPhase = SessionStage.TIMED_CHECKPOINTS
                activity.updateSession(
                    session.copy(
                        phase = nextPhase,
                        phaseStartedAt = timestamp,
                        standingAt = timestamp,
                        checkpointIndex = 0
                    )
                )
            }
        }
    }
}

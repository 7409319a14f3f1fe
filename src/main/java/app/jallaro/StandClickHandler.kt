/*
 * On tap, moves a captured session to a stand test stage chosen by kind, stamping the stage start
 * with the current time.
 */
package app.jallaro

import android.view.View
import com.solmero.heartrate.JallaRoActivity

class StandClickHandler(
    val activity: JallaRoActivity,
    val session: JallaRoSession,
    val kind: Int
) : (View) -> Unit {
    override fun invoke(v: View) {
        when (kind) {
            0 -> {
                activity.updateSession(session.copy(phase = SessionStage.BASELINE_REST, phaseStartedAt = System.currentTimeMillis()))
            }
            1 -> {
                activity.updateSession(session.copy(phase = SessionStage.BASELINE_MEASUREMENT, phaseStartedAt = System.currentTimeMillis()))
                // The stage is set to BASELINE_MEASUREMENT before the measurement starts, because
                // the result handler reads that stage to record a baseline.
                activity.launchMeasurement()
            }
            else -> {
                // One timestamp serves as both stage start and standing time, and checkpoints
                // restart at index 0.
                val timestamp = System.currentTimeMillis()
                activity.updateSession(
                    session.copy(
                        phase = SessionStage.TIMED_CHECKPOINTS,
                        phaseStartedAt = timestamp,
                        standingAt = timestamp,
                        checkpointIndex = 0
                    )
                )
            }
        }
    }
}

package app.jallaro

import com.solmero.heartrate.JallaRoActivity

class StandRestartAction(
    val activity: JallaRoActivity,
    val session: JallaRoSession,
    val value: Int
) : () -> Unit {
    override fun invoke() {
        val activity = activity
        // A skipped checkpoint is recorded as missing rather than estimated, then the schedule
        // advances from now.
        activity.store.saveCheckpoint(session.sessionId, JallaRoCheckpoint(value, missing = true))
        activity.updateSession(CheckpointSchedule.advance(session, System.currentTimeMillis()))
    }
}

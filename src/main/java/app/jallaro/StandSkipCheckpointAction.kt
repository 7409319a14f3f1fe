/*
 * Records the given minute's checkpoint as missing for the session, then advances the schedule at
 * the current time and updates the screen's session.
 */
package app.jallaro

import com.solmero.heartrate.JallaRoActivity

class StandSkipCheckpointAction(
    val activity: JallaRoActivity,
    val session: JallaRoSession,
    val minute: Int
) : () -> Unit {
    override fun invoke() {
        activity.store.saveCheckpoint(session.sessionId, JallaRoCheckpoint(minute, missing = true))
        activity.updateSession(CheckpointSchedule.advance(session, System.currentTimeMillis()))
    }
}

/*
 * Computes when the next standing checkpoint is due and steps a session through the checkpoint
 * list, moving it to the symptom context stage after the last one.
 */
package app.jallaro

/** Timed checkpoints, each a fixed number of minutes after the user started standing. */
object CheckpointSchedule {
    val checkpointMinutes: List<Int> = listOf(1, 3, 5, 10)

    fun nextCheckpointAt(session: JallaRoSession): Long? {
        if (session.phase != SessionStage.TIMED_CHECKPOINTS || session.standingAt <= 0L) return null
        // The index past the list end gives null, so no checkpoint is due then.
        val minute = checkpointMinutes.getOrNull(session.checkpointIndex) ?: return null
        // Example: index 2 picks 5 minutes, so standingAt plus 300,000 ms.
        return session.standingAt + minute * 60_000L
    }

    fun advance(session: JallaRoSession, at: Long): JallaRoSession {
        require(session.phase == SessionStage.TIMED_CHECKPOINTS)
        val nextIndex = session.checkpointIndex + 1
        // With four checkpoints, advancing from index 3 gives 4, which ends the timed stage.
        return if (nextIndex >= checkpointMinutes.size) {
            session.copy(
                phase = SessionStage.SYMPTOM_CONTEXT,
                phaseStartedAt = at,
                checkpointIndex = nextIndex,
            )
        } else {
            session.copy(phaseStartedAt = at, checkpointIndex = nextIndex)
        }
    }
}

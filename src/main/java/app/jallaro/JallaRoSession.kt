/*
 * Session state, which callers change only by copying it with new values, as the schedule and
 * symptom saver do.
 */
package app.jallaro

data class JallaRoSession(
    val sessionId: String,
    val status: SessionStatus,
    val phase: SessionStage,
    val startedAt: Long,
    val phaseStartedAt: Long,
    val standingAt: Long,
    val checkpointIndex: Int,
    val baselineValue: Int?,
    val baselineQuality: Int?,
    val baselineAt: Long?,
    val symptoms: Set<String>,
    val note: String,
)

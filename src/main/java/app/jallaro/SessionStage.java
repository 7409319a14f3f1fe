/*
 * Steps a session passes through, listed from preparation to completion.
 */
package app.jallaro;

public enum SessionStage {
    PREPARATION,
    BASELINE_REST,
    BASELINE_MEASUREMENT,
    STAND_TRANSITION,
    TIMED_CHECKPOINTS,
    SYMPTOM_CONTEXT,
    COMPLETE
}

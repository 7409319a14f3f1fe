/*
 * Holds one pending_results row, as built by SessionStore.readPendingResult.
 */
package app.jallaro

data class PendingResult(
    val receipt: String,
    val value: Int,
    val quality: Int,
    val timestamp: Long,
    val type: MeasurementType,
    val readyForHistory: Boolean,
)

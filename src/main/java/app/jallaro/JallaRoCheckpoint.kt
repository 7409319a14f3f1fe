/*
 * One reading taken at a checkpoint minute, or marked missing.
 */
package app.jallaro

data class JallaRoCheckpoint(
    val minute: Int,
    val value: Int? = null,
    val quality: Int? = null,
    val measuredAt: Long? = null,
    val missing: Boolean = false,
)

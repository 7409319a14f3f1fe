/*
 * Attaches one throwable to another as suppressed, skipping self-suppression and using a reflected
 * method on API levels below 19.
 */
package elretra

import platform.ApiLevel
import platform.SuppressionSupport

fun addSuppressed(cause: Throwable, exception: Throwable) {
    if (cause !== exception) {
        val apiLevel = ApiLevel.version
        // A null API level means the level is unknown, so the direct addSuppressed call is used.
        if (apiLevel != null && apiLevel < 19) {
            // Older platforms go through the reflected method instead.
            SuppressionSupport.addSuppressedMethod?.invoke(cause, exception)
            return
        }
        cause.addSuppressed(exception)
    }
}

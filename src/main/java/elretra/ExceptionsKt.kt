package elretra

import platform.ApiLevel
import platform.SuppressionSupport

fun addSuppressed(cause: Throwable, exception: Throwable) {
    if (cause !== exception) {
        val apiLevel = ApiLevel.version
        if (apiLevel != null && apiLevel < 19) {
            // Older platforms go through the reflected method instead.
            val function = SuppressionSupport.addSuppressedMethod
            function?.invoke(cause, exception)
            return
        }
        cause.addSuppressed(exception)
    }
}

package elretra

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View

/**
 * Plays the touch feedback of an app event on a view: 1 opens a screen, 2 starts a task, 4 a
 * success, 5 a blocked action, 6 a failure.
 */
object HapticFeedback {
    @JvmStatic
    fun apply(view: View, event: Int) {
        val feedback = when (event) {
            1 -> HapticFeedbackConstants.CLOCK_TICK
            4 -> if (Build.VERSION.SDK_INT >= 30) HapticFeedbackConstants.CONFIRM else HapticFeedbackConstants.VIRTUAL_KEY
            5, 6 -> if (Build.VERSION.SDK_INT >= 30) HapticFeedbackConstants.REJECT else HapticFeedbackConstants.LONG_PRESS
            else -> HapticFeedbackConstants.VIRTUAL_KEY
        }
        view.performHapticFeedback(feedback)
    }
}

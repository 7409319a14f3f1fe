package elretra

import android.view.View
import android.widget.TextView

/**
 * Tells accessibility services that a view's text changed, so a new reading is read out.
 */
object AccessibilityHelper {
    @JvmStatic
    fun notifyChanged(view: View) {
        view.announceForAccessibility((view as? TextView)?.text ?: view.contentDescription)
    }
}

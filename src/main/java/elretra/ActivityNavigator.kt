package elretra

import android.app.Activity
import dialogs.CheckoutDialog

/**
 * Opens the upgrade screen; the plan chosen there is kept for the checkout button.
 */
object ActivityNavigator {
    @JvmField
    var selectedPlan: String = "yearly"

    @JvmStatic
    fun openUpgrade(activity: Activity) = navigate(activity)

    @JvmStatic
    fun navigate(activity: Activity) {
        CheckoutDialog(activity).show()
    }
}

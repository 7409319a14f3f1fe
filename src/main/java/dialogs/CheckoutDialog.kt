package dialogs

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import app.jallaro.MainScreenClickListener
import com.google.android.material.button.MaterialButton
import elretra.ActivityNavigator
import ui.ActivationDialog

/**
 * The upgrade screen: the plans, the checkout button (its page opens in the browser) and the
 * licence activation and restore. Nothing here unlocks the app by itself.
 */
class CheckoutDialog(context: Context) : Dialog(context) {
    init {
        val density = context.resources.displayMetrics.density
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding((24 * density).toInt(), (24 * density).toInt(), (24 * density).toInt(), (24 * density).toInt())
        val title = TextView(context)
        title.text = "Upgrade to PulseTrace Pro"
        title.textSize = 22f
        layout.addView(title)
        val body = TextView(context)
        body.text = "Unlimited measurements. Choose a plan; checkout opens in your browser, then activate the licence key you receive."
        layout.addView(body)
        val plans = RadioGroup(context)
        listOf("monthly" to "Monthly", "yearly" to "Yearly", "lifetime" to "Lifetime", "promo" to "Founder offer").forEach { (key, label) ->
            val option = RadioButton(context)
            option.text = label
            option.isChecked = key == ActivityNavigator.selectedPlan
            option.setOnCheckedChangeListener { _, checked -> if (checked) ActivityNavigator.selectedPlan = key }
            plans.addView(option)
        }
        layout.addView(plans)
        val checkout = MaterialButton(context)
        checkout.text = "CONTINUE TO CHECKOUT"
        checkout.setOnClickListener(MainScreenClickListener(this, 4, context))
        layout.addView(checkout)
        val licence = MaterialButton(context)
        licence.text = "ACTIVATE OR RESTORE A LICENCE"
        licence.setOnClickListener {
            dismiss()
            ActivationDialog(context).show()
        }
        layout.addView(licence)
        setContentView(ScrollView(context).apply { addView(layout) })
    }
}

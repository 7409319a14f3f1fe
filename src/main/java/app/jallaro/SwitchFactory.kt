/*
 * Builds a settings switch by kind; live switches read their preference and get a
 * CheckedChangeHandler that writes the same key back.
 */
package app.jallaro

import com.solmero.heartrate.SettingsActivity
import com.google.android.material.switchmaterial.SwitchMaterial

class SwitchFactory(
    val activity: SettingsActivity,
    val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            1 -> {
                val switch = SwitchMaterial(activity)
                switch.isChecked = activity.settingsStore.prefs.getBoolean("show_status_bar", false)
                switch.setOnCheckedChangeListener(CheckedChangeHandler(activity, 1))
                switch
            }
            0 -> {
                val switch = SwitchMaterial(activity)
                // Kind 0 is a fixed switch, always on and disabled, with no listener.
                switch.isChecked = true
                switch.isEnabled = false
                switch
            }
            else -> {
                val switch = SwitchMaterial(activity)
                // Handler kinds differ from switch kinds: this switch uses handler kind 0, and
                // lastdose_integration reads as true until it is first written.
                switch.isChecked = activity.settingsStore.prefs.getBoolean("lastdose_integration", true)
                switch.setOnCheckedChangeListener(CheckedChangeHandler(activity, 0))
                switch
            }
        }
    }
}

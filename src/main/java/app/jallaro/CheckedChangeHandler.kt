/*
 * Writes a settings switch's checked state to preferences, with kind choosing the key; both live
 * branches cast target to the settings screen.
 */
package app.jallaro

import android.view.KeyEvent
import android.widget.CompoundButton
import com.solmero.heartrate.SettingsActivity
import com.google.android.material.chip.Chip

class CheckedChangeHandler(val target: KeyEvent.Callback, val kind: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            1 -> {
                val activity = target as SettingsActivity
                // Kind 1 is the status bar toggle, and the screen is recreated so the change shows
                // at once.
                activity.settingsStore.prefs.edit().putBoolean("show_status_bar", isChecked).apply()
                activity.recreate()
            }
            0 -> {
                // Kind 0 saves without recreating; any other kind does nothing.
                val activity = target as SettingsActivity
                activity.settingsStore.prefs.edit().putBoolean("lastdose_integration", isChecked).apply()
            }
            else -> {
            }
        }
    }
}

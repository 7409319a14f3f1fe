/*
 * On tap, saves value as the accent color preference, then recreates the settings screen to apply
 * it.
 */
package app.jallaro

import android.view.View
import com.solmero.heartrate.SettingsActivity

class AccentColorClickListener(
    val activity: SettingsActivity,
    val value: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.settingsStore.prefs.edit().putInt("accent_color", value).apply()
        activity.recreate()
    }
}

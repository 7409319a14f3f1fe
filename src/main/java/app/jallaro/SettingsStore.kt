/*
 * Wraps the private settings preferences and gives the accent color, falling back to the first
 * preset when none is stored.
 */
package app.jallaro

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity

class SettingsStore(context: AppCompatActivity) {
    val prefs: SharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    fun accentColor(): Int {
        // The default applies only while accent_color has never been written.
        val default = Color.parseColor(DEFAULT_ACCENT)
        return prefs.getInt("accent_color", default)
    }

    companion object {
        /**
         * Five fixed colors, the first being the default accent.
         */
        @JvmField
        val presetColors: List<Int> = listOf(
            Color.parseColor(DEFAULT_ACCENT),
            Color.parseColor("#48A9CF"),
            Color.parseColor("#8E48CF"),
            Color.parseColor("#CF6E48"),
            Color.parseColor("#8ECF48")
        )

        private const val DEFAULT_ACCENT = "#48CFAE"
    }
}

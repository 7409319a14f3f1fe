package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.jallaro.SettingsStore
import com.solmero.heartrate.R

/**
 * Base activity of the app's screens: applies the saved accent colour to the theme and shows or
 * hides the status bar by the saved setting.
 */
open class HostContext : AppCompatActivity() {
    /**
     * Lazy, so the store is built on first use in onCreate, once the activity has a context.
     */
    val settingsStore: SettingsStore by lazy { SettingsStore(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The overlay goes on before any view reads the theme; an unknown colour keeps the first preset.
        val preset = SettingsStore.presetColors.indexOf(settingsStore.accentColor()).coerceAtLeast(0)
        theme.applyStyle(accentStyles[preset], true)
        super.onCreate(savedInstanceState)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        // The status bar stays hidden unless the setting has been saved as true.
        if (settingsStore.prefs.getBoolean("show_status_bar", false)) {
            controller.show(WindowInsetsCompat.Type.statusBars())
        } else {
            controller.hide(WindowInsetsCompat.Type.statusBars())
        }
    }

    // Resolves a color attribute of the current theme.
    fun themeColor(attr: Int): Int {
        val array = obtainStyledAttributes(intArrayOf(attr))
        try {
            // If the attribute does not resolve to a color, -1 is returned, which is opaque white.
            // The array is recycled even when getColor throws.
            return array.getColor(0, -1)
        } finally {
            array.recycle()
        }
    }

    companion object {
        // One theme overlay per preset, in the order of SettingsStore.presetColors.
        private val accentStyles = intArrayOf(
            R.style.AccentPreset0, R.style.AccentPreset1, R.style.AccentPreset2,
            R.style.AccentPreset3, R.style.AccentPreset4
        )
    }
}

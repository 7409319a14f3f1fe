package com.solmero.heartrate

import app.jallaro.AccentColorClickListener
import app.jallaro.NavigationClickListener
import app.jallaro.ResultFactory
import app.jallaro.SettingsStore
import app.jallaro.SwitchFactory
import app.work.CallbackDispatcher
import base.HostContext
import elretra.AppContainer
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.google.android.material.button.MaterialButton

class SettingsActivity : HostContext() {
    private val statusBarSwitch by lazy(SwitchFactory(this, 1))
    private val localSwitch by lazy(SwitchFactory(this, 0))
    private val integrationSwitch by lazy(SwitchFactory(this, 2))
    private val manageButton by lazy(ResultFactory(this, AppContainer.getInstance().getBilling().getStatus(), 1))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(dpToPx(24f), 0, dpToPx(24f), 0)
        ViewCompat.setOnApplyWindowInsetsListener(layout, CallbackDispatcher(7, this))
        val title = TextView(this)
        title.text = "Settings"
        title.textSize = 32f
        title.typeface = Typeface.DEFAULT_BOLD
        layout.addView(title)

        addLabel(layout, "ACCENT COLOUR")
        val swatches = LinearLayout(this)
        val selected = settingsStore.accentColor()
        // The saved preset is drawn with a white ring; each swatch saves its colour and recreates.
        SettingsStore.presetColors.forEach { color ->
            val swatch = View(this)
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.OVAL
            drawable.setColor(color)
            if (color == selected) drawable.setStroke(dpToPx(3f), Color.WHITE)
            swatch.background = drawable
            swatch.isSelected = color == selected
            swatch.setOnClickListener(AccentColorClickListener(this, color))
            val params = LinearLayout.LayoutParams(dpToPx(44f), dpToPx(44f))
            params.rightMargin = dpToPx(12f)
            swatches.addView(swatch, params)
        }
        layout.addView(swatches)

        addLabel(layout, "DISPLAY")
        addRow(layout, "Show status bar", statusBarSwitch as View)
        addLabel(layout, "LASTDOSE")
        addRow(layout, "Send readings to LastDose", integrationSwitch as View)
        addRow(layout, "Readings stay on this device", localSwitch as View)
        addLabel(layout, "LICENCE")
        layout.addView(manageButton as View)

        val close = MaterialButton(this, null)
        close.text = "Done"
        close.setOnClickListener(NavigationClickListener(this, 0))
        layout.addView(close)
        setContentView(ScrollView(this).apply { addView(layout) })
    }

    private fun addLabel(layout: LinearLayout, text: String) {
        val view = TextView(this)
        view.text = text
        view.textSize = 12f
        view.setPadding(0, dpToPx(24f), 0, dpToPx(8f))
        layout.addView(view)
    }

    private fun addRow(layout: LinearLayout, text: String, switch: View) {
        val row = LinearLayout(this)
        val label = TextView(this)
        label.text = text
        label.textSize = 16f
        row.addView(label, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(switch)
        layout.addView(row)
    }

    // Truncates rather than rounds, like the other screens.
    fun dpToPx(value: Float): Int = (value * resources.displayMetrics.density).toInt()

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}

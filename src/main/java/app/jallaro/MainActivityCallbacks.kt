/*
 * Handles the result of a measurement screen and the window insets for MainActivity.
 * onActivityResult reads the returned extras, stores a valid reading through activity.store, then
 * refreshes the activity and updates haptics and accessibility. onApplyWindowInsets pads the view
 * so its content sits clear of the system bars.
 */
package app.jallaro

import android.app.Activity.RESULT_OK
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.solmero.heartrate.MainActivity
import elretra.AccessibilityHelper
import elretra.HapticFeedback

/**
 * MainActivity 的测量结果回调与窗口 insets 监听，统一持有 MainActivity 引用。
 */
class MainActivityCallbacks(val activity: MainActivity) :
    ActivityResultCallback<ActivityResult>, OnApplyWindowInsetsListener {

    override fun onActivityResult(result: ActivityResult) {
        // Cleared on every result, including cancelled ones, before the result code is checked.
        activity.dirty = false
        if (result.resultCode == RESULT_OK) {
            val intent = result.data
            val value = intent?.getIntExtra("value", 0) ?: 0
            val quality = intent?.getIntExtra("quality", 0) ?: 0
            // A missing or non-positive observed_at falls back to the current time in the
            // insertHistory call below.
            val measuredAt = intent?.getLongExtra("observed_at", 0L) ?: 0L
            // Only type 1 maps to RESPIRATORY; 0, a missing extra or any other number maps to
            // HEART.
            val kind = intent?.getIntExtra("type", 0) ?: 0
            val receipt = intent?.getStringExtra("completion_receipt").orEmpty()
            // A reading is stored only when it has a positive value and a non-blank receipt;
            // otherwise nothing below runs.
            if (value > 0 && receipt.isNotBlank()) {
                val saved = activity.store.insertHistory(
                    value,
                    quality,
                    measuredAt.takeIf { it > 0L } ?: System.currentTimeMillis(),
                    if (kind == 1) MeasurementType.RESPIRATORY else MeasurementType.HEART,
                    receipt,
                )
                // insertHistory also returns true when the receipt is already in history, so a
                // repeated result with the same receipt reaches settleCompletion again.
                if (saved) activity.settleCompletion(receipt)
                // Refresh, haptics and announcement run even when the save failed.
                activity.refreshData()
                HapticFeedback.apply(activity.latestValue, 4)
                AccessibilityHelper.notifyChanged(activity.latestValue)
            }
        }
    }

    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Left and right padding are kept; for example, if dp(20f) gives 60 and the top inset is
        // 72 px, top padding becomes 132.
        view.setPadding(
            view.paddingLeft, activity.dp(20f) + insets.top,
            view.paddingRight, activity.dp(28f) + insets.bottom,
        )
        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets
    }
}

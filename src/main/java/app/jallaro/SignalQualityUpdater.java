/*
 * Writes a status text and signal quality into the measurement screen, like mode 0 of
 * ReadingStatusUpdater but with separate numbers for the quality indicator and the signal view. It
 * does nothing without a status view or once the save button is visible, so the result screen is
 * left as it is.
 */
package app.jallaro;

import android.view.View;

import com.solmero.heartrate.MeasurementActivity;

/**
 * Updates the signal quality indicators and shared status text.
 */
public final class SignalQualityUpdater implements Runnable
{
    public final MeasurementActivity activity;
    
    /**
     * Drives the quality indicator after clamping to 0 to 100.
     */
    public final int quality;
    
    public final String text;
    
    /**
     * Drives the optional signal view, clamped separately, so the two displays can differ.
     */
    public final int value;
    
    public SignalQualityUpdater(final MeasurementActivity activity, final int quality, final String text, final int value) {
        super();
        this.activity = activity;
        this.quality = quality;
        this.text = text;
        this.value = value;
    }
    
    @Override
    public final void run() {
        final MeasurementActivity activity = this.activity;
        if (activity.statusText == null) {
            return;
        }
        // A visible save button means the finished result is shown, so status updates stop.
        if (activity.saveButton.getVisibility() == View.VISIBLE) {
            return;
        }
        final int clampedQuality = Math.max(0, Math.min(100, this.quality));
        activity.statusText.setText(this.text);
        activity.qualityIndicator.setProgressCompat(clampedQuality, true);
        activity.qualityIndicator.setContentDescription(this.text);
        if (activity.signalView != null) {
            // For example quality 80 with value 140 shows 80 on the indicator and 100 on the
            // signal view.
            activity.signalView.setSignalQuality(Math.max(0, Math.min(100, this.value)));
        }
    }
}

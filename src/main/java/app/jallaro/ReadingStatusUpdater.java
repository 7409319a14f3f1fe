/*
 * Pushes a status text and a progress value into the measurement screen, with the constructor's
 * parameter order choosing the mode. (activity, int, String) gives mode 0, which updates the
 * status text, the quality indicator and the optional signal view. (activity, String, int) gives
 * mode 1, which updates the breathing text and indicator. Both modes do nothing once the save
 * button is visible, so a late update cannot overwrite the finished result screen.
 */
package app.jallaro;

import android.view.View;

import com.solmero.heartrate.MeasurementActivity;

/**
 * Updates the current reading status and signal information.
 */
public final class ReadingStatusUpdater implements Runnable
{
    /**
     * Set only by the constructors: 0 for signal quality, 1 for breathing.
     */
    public final int mode;
    
    public final MeasurementActivity activity;
    
    public final int value;
    
    public final String text;
    
    /**
     * Same parameter types as the other constructor in a different order; the order alone selects
     * mode 0.
     */
    public ReadingStatusUpdater(final MeasurementActivity activity, final int value, final String text) {
        super();
        this.mode = 0;
        this.activity = activity;
        this.value = value;
        this.text = text;
    }
    
    public ReadingStatusUpdater(final MeasurementActivity activity, final String text, final int value) {
        super();
        this.mode = 1;
        this.activity = activity;
        this.text = text;
        this.value = value;
    }
    
    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                final MeasurementActivity activity = this.activity;
                // Without a status view the update is skipped entirely.
                if (activity.statusText == null) {
                    return;
                }
                // A visible save button means a result is shown, and status updates stop.
                if (activity.saveButton.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Quality is clamped to 0 to 100, so 130 shows as 100 and -5 as 0.
                final int clampedQuality = Math.max(0, Math.min(100, this.value));
                activity.statusText.setText(this.text);
                activity.qualityIndicator.setProgressCompat(clampedQuality, true);
                activity.qualityIndicator.setContentDescription(this.text);
                // The signal view is optional and gets the same clamped quality.
                if (activity.signalView != null) {
                    activity.signalView.setSignalQuality(clampedQuality);
                }
                return;
            }
            default: {
                final MeasurementActivity activity = this.activity;
                if (activity.saveButton.getVisibility() == View.VISIBLE) {
                    return;
                }
                activity.breathingText.setText(this.text);
                // The breathing value is passed without clamping.
                activity.breathingIndicator.setProgressCompat(this.value, true);
                activity.breathingIndicator.setContentDescription(this.text);
                return;
            }
        }
    }
}

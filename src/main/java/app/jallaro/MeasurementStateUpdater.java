/*
 * Runs one of two measurement-screen jobs on the thread it is posted to, chosen by mode. Mode 0
 * runs step value only while it still equals activity.stepToken, so a step posted earlier is
 * dropped once the token has moved on. Any other mode formats value into the result text with a
 * string resource and sets the title and hint to fixed resources.
 */
package app.jallaro;

import com.solmero.heartrate.MeasurementActivity;

/**
 * Runs a pending measurement step or updates the measurement labels.
 */
public final class MeasurementStateUpdater implements Runnable
{
    /**
     * 0 runs a step; any other value updates the labels.
     */
    public final int mode;
    
    public final MeasurementActivity activity;
    
    public final int value;
    
    public MeasurementStateUpdater(final MeasurementActivity activity, final int value, final int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
        this.value = value;
    }
    
    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                final MeasurementActivity activity = this.activity;
                final int value = this.value;
                // Ignore steps that were superseded in the meantime
                if (activity.stepToken == value) {
                    activity.runStep(value);
                }
                return;
            }
            default: {
                // value is the only format argument of the result string resource.
                this.activity.resultText.setText(this.activity.getString(2131689513, new Object[] { this.value }));
                this.activity.titleText.setText(2131689567);
                this.activity.hintText.setText(2131689531);
                return;
            }
        }
    }
}

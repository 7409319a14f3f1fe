package tasks;

import com.solmero.heartrate.MeasurementActivity;

/**
 * Result handler of a camera future, tied to the camera session that started it. Kind 2 handles
 * the torch result: without light the fingertip cannot be measured.
 */
public final class MeasurementTask {
    public final MeasurementActivity activity;
    public final long startedAt;
    public final int kind;

    public MeasurementTask(final MeasurementActivity activity, final long startedAt, final int kind) {
        this.activity = activity;
        this.startedAt = startedAt;
        this.kind = kind;
    }

    /**
     * Success needs no action; only a failure ends the measurement.
     */
    public void onSuccess(final Object result) {
    }

    public void onFailure(final Throwable error) {
        // A failure of an outdated session is ignored.
        if (activity.running && startedAt == activity.cameraSession) {
            // Ends the measurement with the string resource as its outcome.
            activity.settleCompletion(activity.getString(2131689527));
        }
    }
}

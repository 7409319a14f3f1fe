/*
 * Dialog button handler that ends the JallaRoActivity's current session by writing back a copy of
 * it marked as stopped.
 */
package app.jallaro;

import android.content.DialogInterface;

import com.solmero.heartrate.JallaRoActivity;

public final class StopSessionListener implements DialogInterface.OnClickListener {
    public StopSessionListener(JallaRoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        JallaRoActivity activity = this.activity;
        JallaRoSession session = activity.session;
        // With no session nothing happens, and the pressed button index is not checked. The copy
        // sets status to STOPPED and stage to COMPLETE, stamps the current time in the slot after
        // the start time, and carries every other field over unchanged.
        if (session != null) {
            activity.updateSession(
                    session.copy(
                            session.getSessionId(),
                            SessionStatus.STOPPED,
                            SessionStage.COMPLETE,
                            session.getStartedAt(),
                            System.currentTimeMillis(),
                            session.getStandingAt(),
                            session.getCheckpointIndex(),
                            session.getBaselineValue(),
                            session.getBaselineQuality(),
                            session.getBaselineAt(),
                            session.getSymptoms(),
                            session.getNote()));
        }
    }

    public final JallaRoActivity activity;
}

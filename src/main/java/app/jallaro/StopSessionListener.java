package app.jallaro;

import android.content.DialogInterface;

import com.solmero.heartrate.JallaRoActivity;

/**
 * Dialog action that ends the current session, marking it stopped and complete with the current
 * time.
 */
public final class StopSessionListener implements DialogInterface.OnClickListener {
    public StopSessionListener(JallaRoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        JallaRoActivity activity = this.activity;
        Session session = activity.session;
        // Does nothing if no session exists when the dialog is confirmed.
        if (session != null) {
            activity.publish(
                    Session.copy(
                            session,
                            SessionStatus.STOPPED,
                            SessionStage.COMPLETE,
                            System.currentTimeMillis(),
                            0L,
                            0,
                            null,
                            null,
                            null,
                            null,
                            null,
                            4073));
        }
    }

    public final JallaRoActivity activity;
}

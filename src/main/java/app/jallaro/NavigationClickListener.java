/*
 * Click listener for the settings screen: kind 0 closes the activity, and every other kind passes
 * it to ActivityNavigator.navigate.
 */
package app.jallaro;

import elretra.ActivityNavigator;

import android.app.Activity;
import android.view.View;

import com.solmero.heartrate.SettingsActivity;

public final class NavigationClickListener implements View.OnClickListener {

    public NavigationClickListener(SettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                ActivityNavigator.navigate(activity);
                return;
            // Kind 1 and any other value take the same path; ResultFactory builds its button with
            // kind 2.
            default:
                ActivityNavigator.navigate(activity);
                return;
        }
    }

    public final SettingsActivity activity;
    public final int kind;
}

/*
 * Deferred action that, when invoked, either installs a session on a JallaRoActivity and
 * re-renders it, or builds a settings button. The kind given at construction decides which, and
 * host and value must be the matching types or the casts throw.
 */
package app.jallaro;

import com.solmero.heartrate.JallaRoActivity;
import com.solmero.heartrate.SettingsActivity;
import com.google.android.material.button.MaterialButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import base.HostContext;
import app.support.AppStatus;

public final class ResultFactory implements Function0<Object> {
    public ResultFactory(HostContext host, Object value, int kind) {
        this.kind = kind;
        this.host = host;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        Object value = this.value;
        HostContext host = this.host;
        switch (kind) {
            // Returns Unit because only the side effect of storing the session and redrawing
            // matters here.
            case 0:
                JallaRoActivity activity = (JallaRoActivity) host;
                activity.session = (JallaRoSession) value;
                activity.render();
                return Unit.INSTANCE;
            default:
                int defaultFlags = SettingsActivity.DEFAULT_FLAGS;
                SettingsActivity settingsActivity = (SettingsActivity) host;
                // The third constructor argument is a style attribute id that the button's look is
                // taken from.
                MaterialButton manageButton =
                        new MaterialButton(
                                settingsActivity,
                                null,
                                2130903733);
                // The label depends on whether the AppStatus is active; clicks go through
                // NavigationClickListener kind 2, which calls ActivityNavigator.navigate.
                manageButton.setText(((AppStatus) value).active ? "Manage" : "Unlock");
                manageButton.setOnClickListener(
                        new NavigationClickListener(settingsActivity, 2));
                return manageButton;
        }
    }

    public final HostContext host;
    public final Object value;
    public final int kind;
}

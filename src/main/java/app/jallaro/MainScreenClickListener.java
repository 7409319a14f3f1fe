/*
 * Handles clicks for several main-screen controls with one class, where action picks the behaviour
 * and target and extra hold objects whose types depend on that action. Actions 0 and 3 open two
 * other screens, and actions 1 and 2 launch a measurement of type 0 or 1 when the billing status
 * allows it. Any other action dismisses a checkout dialog and opens a checkout page for the
 * selected plan. The main-screen actions do nothing while MainActivity.dirty is set, and the
 * measurement actions set it before launching, so a second tap cannot start another measurement.
 */
package app.jallaro;

import elretra.ActivityNavigator;
import elretra.AppContainer;
import elretra.PlanNames;
import elretra.HapticFeedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import dialogs.CheckoutDialog;
import app.support.AppStatus;

import com.solmero.heartrate.JallaRoActivity;
import com.solmero.heartrate.MainActivity;
import com.solmero.heartrate.MeasurementActivity;
import com.solmero.heartrate.PulseTraceApp;
import com.solmero.heartrate.SettingsActivity;
import com.google.android.material.button.MaterialButton;

public final class MainScreenClickListener implements View.OnClickListener
{
    /**
     * Values 0 to 3 are main-screen actions; any other value runs the checkout branch.
     */
    public final int action;
    
    /**
     * A MainActivity for actions 0 to 3, a CheckoutDialog for the checkout branch.
     */
    public final Object target;
    
    /**
     * The tapped MaterialButton for actions 0 to 3, used for haptic feedback; a Context for the
     * checkout branch, used to start the browser.
     */
    public final Object extra;
    
    public MainScreenClickListener(final Object target, final int action, final Object extra) {
        super();
        this.action = action;
        this.target = target;
        this.extra = extra;
    }
    
    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            default: {
                final Context context = (Context)this.extra;
                ((CheckoutDialog) this.target).dismiss();
                final String plan = ActivityNavigator.selectedPlan;
                // The same resolved key is appended as the plan parameter of the final URL.
                final String planKey = PlanNames.resolve(plan);
                int planIndex;
                // Plan keys map to indexes 0 to 3, and any unknown key maps to -1.
                switch (planKey) {
                    case "yearly":
                        planIndex = 3;
                        break;
                    case "promo":
                        planIndex = 2;
                        break;
                    case "lifetime":
                        planIndex = 1;
                        break;
                    case "monthly":
                        planIndex = 0;
                        break;
                    default:
                        planIndex = -1;
                        break;
                }
                String checkoutUrl;
                // Index -1 and index 3 both reach the default case, so an unknown plan opens the
                // same yearly address as "yearly"; for example "promo" gives index 2 and the third
                // address.
                switch (planIndex) {
                    case 0: {
                        checkoutUrl = "https://store.example/checkout?billing=monthly";
                        break;
                    }
                    case 1: {
                        checkoutUrl = "https://store.example/checkout?billing=lifetime";
                        break;
                    }
                    case 2: {
                        checkoutUrl = "https://store.example/checkout?billing=founder";
                        break;
                    }
                    default: {
                        checkoutUrl = "https://store.example/checkout?billing=yearly";
                        break;
                    }
                }
                // Each base address already contains "?", so the extra parameters are joined with
                // "&"; for plan key "monthly" the end becomes "&feature=pulsetrace&plan=monthly".
                final String url = checkoutUrl + (checkoutUrl.contains("?") ? "&" : "?") + "feature=" + "pulsetrace" + "&plan=" + PlanNames.resolve(plan);
                try {
                    final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setShowTitle(true);
                    final CustomTabsIntent request = builder.build();
                    final Uri parse = Uri.parse(url);
                    ((Intent)request.intent).setData(parse);
                    // The custom tab's animation bundle is passed along with its intent.
                    ContextCompat.startActivity(context, (Intent)request.intent, (Bundle)request.startAnimationBundle);
                    return;
                }
                catch (Exception ex) {
                    // Fall back to the default browser when custom tabs cannot be opened
                    try {
                        // The fallback is a plain VIEW intent with flag 268435456, which is
                        // FLAG_ACTIVITY_NEW_TASK and lets a non-activity context start it.
                        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        intent.addFlags(268435456);
                        context.startActivity(intent);
                        return;
                    }
                    catch (Exception ex2) {
                        // A toast with duration 0 (LENGTH_SHORT) is the last resort when no
                        // browser can open the page.
                        Toast.makeText(context, "Couldn't open the checkout page.", 0).show();
                    }
                }
                return;
            }
            case 3: {
                final MainActivity mainActivity = (MainActivity)this.target;
                if (!mainActivity.dirty) {
                    // Haptic kind 2 is used on the successful path here and in both measurement
                    // actions.
                    HapticFeedback.apply((MaterialButton)this.extra, 2);
                    mainActivity.startActivity(new Intent(mainActivity, JallaRoActivity.class));
                }
                return;
            }
            case 2: {
                final MainActivity mainActivity2 = (MainActivity)this.target;
                if (!mainActivity2.dirty) {
                    final PulseTraceApp instance = PulseTraceApp.instance;
                    // A measurement may start when the subscription is active or when remaining is
                    // above zero; otherwise the upgrade screen opens.
                    final AppStatus access = AppContainer.getInstance().getBilling().getStatus();
                    final MaterialButton materialButton = (MaterialButton)this.extra;
                    if (access.active || access.remaining > 0) {
                        HapticFeedback.apply(materialButton, 2);
                        final Intent intent2 = new Intent(mainActivity2, MeasurementActivity.class);
                        intent2.putExtra("type", 1);
                        // dirty is set before launching, which blocks every main-screen action
                        // until it is cleared.
                        mainActivity2.dirty = true;
                        mainActivity2.requestLauncher.launch(intent2);
                        return;
                    }
                    // Haptic kind 5 is used when access is refused.
                    HapticFeedback.apply(materialButton, 5);
                    ActivityNavigator.openUpgrade(mainActivity2);
                }
                return;
            }
            case 1: {
                final MainActivity mainActivity3 = (MainActivity)this.target;
                if (!mainActivity3.dirty) {
                    final PulseTraceApp instance2 = PulseTraceApp.instance;
                    final AppStatus access2 = AppContainer.getInstance().getBilling().getStatus();
                    final MaterialButton materialButton2 = (MaterialButton)this.extra;
                    if (access2.active || access2.remaining > 0) {
                        HapticFeedback.apply(materialButton2, 2);
                        final Intent intent3 = new Intent(mainActivity3, MeasurementActivity.class);
                        // Action 1 launches measurement type 0, and action 2 launches type 1.
                        intent3.putExtra("type", 0);
                        mainActivity3.dirty = true;
                        mainActivity3.requestLauncher.launch(intent3);
                        return;
                    }
                    HapticFeedback.apply(materialButton2, 5);
                    ActivityNavigator.openUpgrade(mainActivity3);
                }
                return;
            }
            case 0: {
                final MainActivity mainActivity4 = (MainActivity)this.target;
                if (!mainActivity4.dirty) {
                    // Action 0 uses haptic kind 1 before opening settings.
                    HapticFeedback.apply((MaterialButton)this.extra, 1);
                    mainActivity4.startActivity(new Intent(mainActivity4, SettingsActivity.class));
                }
                return;
            }
        }
    }
}

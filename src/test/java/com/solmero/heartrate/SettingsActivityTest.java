/*
 * Builds SettingsActivity and uses its swatches, switches and text buttons, found by walking the
 * view tree. It then checks what persists across recreate and across new instances: the theme
 * accent of this and other screens, the requested status-bar visibility and the switch states.
 * Unlock state is saved through EntitlementRepository before a screen is built, and it decides
 * whether the licence button reads Unlock or Manage.
 */
package com.solmero.heartrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.jallaro.SettingsStore;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import dialogs.CheckoutDialog;
import entitlement.EntitlementRepository;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen: accent colour presets, the status-bar and partner-app switches and the
 * licence button.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void settingsOpenedFromMainApplyAccentStatusBarSwitchesAndLicence() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The settings button launches with a plain start, and the captured intent is reused to
        // build SettingsActivity.
        find(main, MaterialButton.class, "SETTINGS").performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, opened).setup();
        // Each preset is saved, and after recreate the theme accent of this and the other screens follows it.
        for (int i = 0; i < SettingsStore.presetColors.size(); i++) {
            int color = SettingsStore.presetColors.get(i);
            // The swatch at child i matches preset i of SettingsStore.presetColors.
            swatches(controller.get()).getChildAt(i).performClick();
            // Recreates the screen, since the accent is read from the theme when the activity is
            // created; the selected swatch and the accent are checked afterwards.
            controller.recreate();
            assertTrue(swatches(controller.get()).getChildAt(i).isSelected());
            assertEquals(color, accent(controller.get()));
            // A freshly built JallaRoActivity shows the same accent, so the choice applies across
            // the app.
            assertEquals(color, accent(Robolectric.buildActivity(JallaRoActivity.class).setup().get()));
        }

        // Status bar: hidden by default, shown once its switch is on.
        assertFalse(statusBarShown(controller.get()));
        // In layout order: switch 0 (status bar) is off by default, switch 1 (partner integration)
        // is on, and switch 2 is on and disabled, so it cannot be changed.
        List<SwitchMaterial> switches = all(controller.get().getWindow().getDecorView(), SwitchMaterial.class);
        assertFalse(switches.get(0).isChecked());
        assertTrue(switches.get(1).isChecked());
        assertTrue(switches.get(2).isChecked());
        assertFalse(switches.get(2).isEnabled());
        // The status bar is shown only after the switch is turned on and the screen is recreated.
        switches.get(0).performClick();
        controller.recreate();
        assertTrue(statusBarShown(controller.get()));
        // Looks the switches up again, because recreate replaced the views, and turns the
        // integration off.
        all(controller.get().getWindow().getDecorView(), SwitchMaterial.class).get(1).performClick();

        // Both switches keep their state when the screen is started again.
        controller.pause().stop().destroy();
        // A new instance built without the intent still reads both stored switch states, and a new
        // main screen also shows the status bar.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        switches = all(again.getWindow().getDecorView(), SwitchMaterial.class);
        assertTrue(switches.get(0).isChecked());
        assertFalse(switches.get(1).isChecked());
        assertTrue(statusBarShown(again));
        assertTrue(statusBarShown(Robolectric.buildActivity(MainActivity.class).setup().get()));

        // Not unlocked: the licence button offers Unlock and opens the upgrade screen.
        find(again, MaterialButton.class, "Unlock").performClick();
        // Without an activation the licence button reads Unlock and opens the checkout dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CheckoutDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unlockedAppShowsManage() {
        // The activation is saved before the screen is built, so the licence button reads Manage.
        new EntitlementRepository(RuntimeEnvironment.getApplication())
                .saveActivation("licence-1", "****-1234", "pro", "pulsetrace", 0L, "signature");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        find(activity, MaterialButton.class, "Manage").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CheckoutDialog);
    }

    @Test
    public void doneClosesAndUnknownColourFallsBackToFirstPreset() {
        // Stores 0xFF123456 under accent_color with commit(), so the write finishes before the
        // screen is built; the screen then shows the first preset as its accent.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putInt("accent_color", 0xFF123456).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals((int) SettingsStore.presetColors.get(0), accent(activity));
        find(activity, MaterialButton.class, "Done").performClick();
        // Done finishes the activity.
        assertTrue(activity.isFinishing());
    }

    private static boolean statusBarShown(Activity activity) {
        // A non-zero result of the mask means the status bars are in the requested visible types.
        return (activity.getWindow().getInsetsController().getRequestedVisibleTypes() & WindowInsets.Type.statusBars()) != 0;
    }

    private static int accent(Activity activity) {
        // Reads the colour for this attribute id from the activity's theme, or -1 if it does not
        // resolve. The finally block recycles the TypedArray even when getColor throws.
        TypedArray array = activity.obtainStyledAttributes(new int[] {0x7f0300fe});
        try {
            return array.getColor(0, -1);
        } finally {
            array.recycle();
        }
    }

    private static LinearLayout swatches(SettingsActivity activity) {
        // The swatch row is taken to be the sibling directly after the "ACCENT COLOUR" label in
        // the same parent.
        TextView label = find(activity, TextView.class, "ACCENT COLOUR");
        ViewGroup parent = (ViewGroup) label.getParent();
        return (LinearLayout) parent.getChildAt(parent.indexOfChild(label) + 1);
    }

    /**
     * Returns the first view of the given type whose text equals the given one, compared with
     * contentEquals because getText returns a CharSequence. Throws AssertionError when no view
     * matches.
     */
    private static <T extends TextView> T find(Activity activity, Class<T> type, String text) {
        for (T view : all(activity.getWindow().getDecorView(), type)) {
            if (text.contentEquals(view.getText())) return view;
        }
        throw new AssertionError("No view with text " + text);
    }

    /**
     * Depth-first collection of every view of the given type, the root included, in layout order.
     */
    private static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(all(group.getChildAt(i), type));
        }
        return found;
    }
}

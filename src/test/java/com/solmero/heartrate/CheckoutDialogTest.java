/*
 * Checks the paid-plan flow of the main screen. With remaining_uses set to 0, the measure button
 * starts no activity and shows a CheckoutDialog. Choosing a plan and pressing continue dismisses
 * the dialog and starts an ACTION_VIEW Intent for that plan's checkout address. Two more tests
 * open the dialog directly through ActivityNavigator.navigate: one sets an unrecognised plan name,
 * and one makes Robolectric refuse to start activities that nothing resolves.
 */
package com.solmero.heartrate;

import static com.solmero.heartrate.MainActivityTest.click;
import static com.solmero.heartrate.MainActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import dialogs.CheckoutDialog;
import elretra.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The upgrade screen: opened by the measure button once the free uses are gone, each plan's
 * checkout page opened in a custom tab, and the message when nothing can open it.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutDialogTest {

    @Test
    public void noUsesLeftMeasureOpensUpgradeAndEachPlanOpensItsCheckout() {
        // commit writes synchronously, so the allowance is already 0 when MainActivity is built on
        // the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("arbh_monetization_allowance", 0).edit().putInt("remaining_uses", 0).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Each row pairs a plan's label in the dialog with the exact data URI expected for it. The
        // last row's plan parameter differs from its label.
        String[][] plans = {
                {"Monthly", "https://store.example/checkout?billing=monthly&feature=pulsetrace&plan=monthly"},
                {"Yearly", "https://store.example/checkout?billing=yearly&feature=pulsetrace&plan=yearly"},
                {"Lifetime", "https://store.example/checkout?billing=lifetime&feature=pulsetrace&plan=lifetime"},
                {"Founder offer", "https://store.example/checkout?billing=founder&feature=pulsetrace&plan=promo"},
        };
        for (String[] plan : plans) {
            // The same activity serves every plan, so each pass also checks that the dialog opens
            // again after the previous one was dismissed.
            click(activity, "MEASURE HEART RATE");
            // getNextStartedActivity removes the Intent it returns, so the check after continue
            // sees only the checkout Intent.
            assertNull(shadowOf(activity).getNextStartedActivity());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof CheckoutDialog);

            dialogClick(dialog, plan[0]);
            dialogClick(dialog, "CONTINUE TO CHECKOUT");

            assertFalse(dialog.isShowing());
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(plan[1], opened.getDataString());
            // A custom-tabs title visibility of 1 asks the tab to show the page title.
            assertEquals(1, opened.getIntExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 0));
        }
    }

    @Test
    public void unknownPlanOpensTheYearlyCheckout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityNavigator.navigate(activity);
        // The plan is set after navigate, so the dialog meets the unknown name only at continue.
        // The expected URI falls back to yearly billing but keeps the name, lower-cased, as the
        // plan.
        ActivityNavigator.selectedPlan = "Weekly";

        dialogClick(ShadowDialog.getLatestDialog(), "CONTINUE TO CHECKOUT");

        assertEquals("https://store.example/checkout?billing=yearly&feature=pulsetrace&plan=weekly", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutBrowserTheFallbackMessageShows() {
        // checkActivities(true) makes startActivity throw when no activity resolves the Intent, as
        // on a device without a browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityNavigator.navigate(activity);

        dialogClick(ShadowDialog.getLatestDialog(), "CONTINUE TO CHECKOUT");

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Couldn't open the checkout page.", ShadowToast.getTextOfLatestToast());
    }

    private static void dialogClick(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        // Passing the text as the message names the missing label when the lookup fails.
        assertTrue(text, view != null);
        view.performClick();
    }
}

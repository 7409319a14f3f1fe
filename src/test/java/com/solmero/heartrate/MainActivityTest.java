/*
 * Drives MainActivity under Robolectric through its buttons and through results delivered back to
 * it. It then checks the latest value on screen, the SessionStore history and the billing count of
 * remaining free uses. Each test builds its own activity. The measure helper clicks a button found
 * by its text and captures the intent started for a result. The returnReading helper answers that
 * intent with an OK result carrying value, type and receipt extras. The static helpers are also
 * used by SendReadingTest to reach the measurement screen the same way the main screen launches
 * it.
 */
package com.solmero.heartrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.jallaro.MeasurementEntry;
import app.jallaro.MeasurementType;
import app.jallaro.SessionStore;
import dialogs.CheckoutDialog;
import elretra.AppContainer;
import entitlement.EntitlementRepository;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen: measuring from it, the latest value and history, the free uses and the
 * recovery of readings saved while the result never came back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void heartRateMeasuredFromMainScreenShowsAsLatestAndInHistory() {
        // setup() runs the activity through create, start and resume, so its buttons exist and its
        // start-up work is done before anything is clicked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(10, remainingUses());

        Intent started = measure(activity, "MEASURE HEART RATE");
        assertEquals(MeasurementActivity.class.getName(), started.getComponent().getClassName());
        // The type extra is 0 for heart rate here and 1 for breathing in
        // breathingReadingIsToldApartFromHeartRate.
        assertEquals(0, started.getIntExtra("type", -1));
        // The activity is dirty while a launched measurement has not yet answered; both an OK
        // result and a cancel clear it again.
        assertTrue(activity.dirty);

        // Traced result: value 72, type 0 and receipt "receipt-1" give the text "72 BPM", one
        // HEART history entry and a use count going from 10 to 9.
        returnReading(activity, started, 72, 0, "receipt-1");

        assertFalse(activity.dirty);
        assertEquals("72 BPM", activity.latestValue.getText().toString());
        // hasText matches a substring anywhere in the view tree, so the history row may hold more
        // text around this part.
        assertTrue(hasText(activity.getWindow().getDecorView(), "Heart rate · 72 BPM"));
        List<MeasurementEntry> history = activity.store.loadRecentHistory(10);
        assertEquals(1, history.size());
        assertEquals(MeasurementType.HEART, history.get(0).type);
        assertEquals(9, remainingUses());
    }

    @Test
    public void eleventhMeasurementWithoutUnlockOpensUpgradeInstead() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ten readings with distinct receipts "receipt-1" to "receipt-10" and values 61 to 70 use
        // up all ten free uses. The receipts must differ, because a repeated receipt spends only
        // one use.
        for (int i = 1; i <= 10; i++) {
            returnReading(activity, measure(activity, "MEASURE HEART RATE"), 60 + i, 0, "receipt-" + i);
        }
        assertEquals(0, remainingUses());

        // With no uses left, the breathing button must launch no measurement, leave dirty false
        // and show the checkout dialog instead.
        click(activity, "MEASURE BREATHING RATE");

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(activity.dirty);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CheckoutDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsAndActiveStandOpenFromMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // These buttons use a plain start rather than start-for-result, so the launches are read
        // from getNextStartedActivity.
        click(activity, "SETTINGS");
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, "ACTIVE STAND");
        assertEquals(JallaRoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void breathingReadingIsToldApartFromHeartRate() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent started = measure(activity, "MEASURE BREATHING RATE");
        assertEquals(1, started.getIntExtra("type", -1));
        // Type 1 with value 14 is stored as RESPIRATORY and shown with the "br/min" unit rather
        // than "BPM".
        returnReading(activity, started, 14, 1, "breath-1");

        assertEquals("14 br/min", activity.latestValue.getText().toString());
        assertEquals(MeasurementType.RESPIRATORY, activity.store.loadRecentHistory(1).get(0).type);
    }

    @Test
    public void secondTapWhileMeasuringLaunchesNothingAndCancelStoresNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = measure(activity, "MEASURE HEART RATE");
        // filterEquals compares action, data, type, component and categories but not extras, so
        // this checks that the plain started-activity queue also holds the measurement launch.
        assertTrue(started.filterEquals(shadowOf(activity).getNextStartedActivity()));

        // While the measurement is outstanding, a second measure tap and a settings tap must both
        // start nothing, so both launch queues stay empty.
        click(activity, "MEASURE HEART RATE");
        click(activity, "SETTINGS");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A cancel with null data stores nothing: the latest value stays "--" and all 10 uses
        // remain.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertFalse(activity.dirty);
        assertEquals("--", activity.latestValue.getText().toString());
        assertEquals(10, remainingUses());
    }

    @Test
    public void sameReceiptDeliveredTwiceSpendsOneUse() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both results carry the receipt "same", and the end state is one history row and one use
        // spent (10 to 9), so the receipt is what deduplicates.
        returnReading(activity, measure(activity, "MEASURE HEART RATE"), 70, 0, "same");
        returnReading(activity, measure(activity, "MEASURE HEART RATE"), 70, 0, "same");

        assertEquals(1, activity.store.loadRecentHistory(10).size());
        assertEquals(9, remainingUses());
    }

    @Test
    public void unlockedAppSpendsNoUseButSettlesTheReading() {
        // The activation is saved before the activity is built, so the activity already sees the
        // unlocked state when it is created.
        new EntitlementRepository(RuntimeEnvironment.getApplication()).saveActivation("lic-1", "TEST-****", "lifetime", "pulsetrace_premium", 0L, "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        returnReading(activity, measure(activity, "MEASURE HEART RATE"), 65, 0, "unlocked-1");

        assertEquals(10, remainingUses());
        // Even with no use spent, the history row for the receipt has monetization_settled set to
        // 1.
        assertEquals(1, settledFlag(activity, "unlocked-1"));
    }

    @Test
    public void readyPendingResultIsMovedToHistoryOnStartOnce() {
        // Seeds pending_results straight through SessionStore before any activity exists. Both
        // rows are heart readings of 81; "ready" has ready_for_history 1 and "unsaved" has 0.
        SessionStore store = new SessionStore(RuntimeEnvironment.getApplication());
        SQLiteDatabase database = store.getWritableDatabase();
        database.insert("pending_results", null, pending("ready", 1));
        database.insert("pending_results", null, pending("unsaved", 0));
        // Closes the store so the activity opens the database through its own store.
        store.close();

        // On start only the ready row is moved: it shows as "81 BPM", becomes the only history
        // row, is settled and spends one use.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = first.get();
        assertEquals("81 BPM", activity.latestValue.getText().toString());
        assertEquals(1, activity.store.loadRecentHistory(10).size());
        assertEquals(1, settledFlag(activity, "ready"));
        assertEquals(9, remainingUses());
        // Destroys the first activity and starts a second, which must not move the same row again.
        // History stays at one row, uses stay at 9, and one row is left in pending_results.
        first.pause().stop().destroy();

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, again.store.loadRecentHistory(10).size());
        assertEquals(9, remainingUses());
        try (Cursor cursor = again.store.getReadableDatabase().query("pending_results", null, null, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
    }

    /**
     * Builds a heart row with value 81, quality 90 and the same fixed timestamp and update time;
     * only the receipt and the ready flag differ between calls.
     */
    private static ContentValues pending(String receipt, int ready) {
        ContentValues values = new ContentValues();
        values.put("completion_receipt", receipt);
        values.put("value", 81);
        values.put("quality", 90);
        values.put("timestamp", 1_700_000_000_000L);
        values.put("type", "heart");
        values.put("ready_for_history", ready);
        values.put("updated_at", 1_700_000_000_000L);
        return values;
    }

    /**
     * Reads monetization_settled from the history row with that receipt. The test fails, rather
     * than getting a default, when no such row exists.
     */
    private static int settledFlag(MainActivity activity, String receipt) {
        try (Cursor cursor = activity.store.getReadableDatabase().query("history", new String[] {"monetization_settled"}, "completion_receipt = ?", new String[] {receipt}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getInt(0);
        }
    }

    /**
     * Reads the count from the app-wide container's billing rather than from the activity.
     */
    static int remainingUses() {
        return AppContainer.getInstance().getBilling().getRemainingUses();
    }

    /**
     * The assertion makes the test fail if the click launched nothing for a result, so callers
     * always get a non-null intent.
     */
    static Intent measure(MainActivity activity, String button) {
        click(activity, button);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        return started.intent;
    }

    /**
     * Quality is always 85 and observed_at is the current time, so only value, type and receipt
     * vary between calls.
     */
    static void returnReading(MainActivity activity, Intent started, int value, int type, String receipt) {
        Intent data = new Intent()
                .putExtra("value", value)
                .putExtra("quality", 85)
                .putExtra("observed_at", System.currentTimeMillis())
                .putExtra("type", type)
                .putExtra("completion_receipt", receipt);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
    }

    /**
     * If no view shows exactly this text, the test fails with the text as its message.
     */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }

    /**
     * Depth-first search that returns the first TextView (buttons included, since they extend
     * TextView) whose whole text equals the given one. It returns null when nothing matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Same walk as find, but it matches a substring and only reports whether a match exists.
     */
    static boolean hasText(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), part)) return true;
            }
        }
        return false;
    }
}

/*
 * Drives the Active Stand flow end to end under Robolectric. It opens the stand screen through the
 * main screen's button, clicks buttons found by their text, and moves the main looper's clock past
 * rest periods and checkpoints. It also runs real measurements on generated fingertip frames.
 * Assertions read all visible text in the window and count rows in the SessionStore database. The
 * tests cover a full session with summary, sharing and history, a confirmed early stop, resuming
 * after destruction, and results that must not count as readings.
 */
package com.solmero.heartrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.jallaro.SessionStore;

// The stand screen's clocks read the wall clock; instrumenting its classes lets the test's
// looper time stand for it.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.solmero.heartrate.JallaRoActivity", "app.jallaro.JallaRo", "app.jallaro.Stand",
        "app.jallaro.SymptomSaveListener", "app.jallaro.StopSessionListener", "app.jallaro.SessionStore"})
public class ActiveStandTest {

    /** Opens the Active Stand screen the way the main screen's button does. */
    private static ActivityController<JallaRoActivity> openFromMainScreen() {
        // setup() takes the main screen through create, start and resume, so its buttons exist
        // before click searches for them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, "ACTIVE STAND");
        // The click only records the started intent. The stand screen is then built from that
        // intent, as the system would do.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(JallaRoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(JallaRoActivity.class, intent).setup();
    }

    private static void idle(Duration duration) {
        // Moves the looper clock forward and runs every task due in that span. The instrumented
        // stand classes read this clock.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    // Depth-first with the parent before its children, so find returns the first match in layout
    // order.
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private static List<View> views(Activity activity) {
        List<View> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static TextView find(Activity activity, String text) {
        for (View view : views(activity)) {
            // contentEquals compares any CharSequence, spanned text included, with the whole
            // label; a partial match does not count.
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        }
        // The failure message lists every text on screen, to show what was there instead.
        throw new AssertionError("No view with text " + text + " in:\n" + screenText(activity));
    }

    private static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        for (View view : views(activity)) {
            if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        }
        return out.toString();
    }

    private static void click(Activity activity, String text) {
        TextView view = find(activity, text);
        // Checking enabled first makes the test fail where a user could not tap the button yet.
        assertTrue(text + " is enabled", view.isEnabled());
        view.performClick();
        // Runs what the click posted to the main looper before the next assertion reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the measurement the stand screen just launched on camera frames of a fingertip pulsing
     * at the rate, saves the reading and hands MeasurementActivity's result back to the stand screen.
     */
    private static MeasurementActivity measure(JallaRoActivity stand, double perMinute) throws Exception {
        // Frames are generated for the requested rate. clearFrames removes the camera.frames
        // property after each test.
        FrameFiles.use(FrameFiles.write(FrameFiles.fingertip(perMinute), 30, 2.0));
        // The stand screen started measurement for a result. Building from that launched intent
        // gives the measurement screen the same extras.
        ShadowActivity.IntentForResult launched = shadowOf(stand).getNextStartedActivityForResult();
        assertNotNull(launched);
        assertEquals(MeasurementActivity.class.getName(), launched.intent.getComponent().getClassName());
        ActivityController<MeasurementActivity> controller = Robolectric.buildActivity(MeasurementActivity.class, launched.intent).setup();
        MeasurementActivity screen = controller.get();
        // Polls until the save button is shown, which means the measurement has a reading to save.
        FrameFiles.waitFor(() -> FrameFiles.shown(screen.saveButton));
        screen.saveButton.performClick();
        // The measurement screen's result code and data are delivered to the stand screen. idle
        // then lets the stand screen act on them.
        shadowOf(stand).receiveResult(launched.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The measurement screen is torn down so it does not keep running into the next step.
        controller.pause().stop().destroy();
        return screen;
    }

    private static void returnResult(JallaRoActivity stand, int resultCode, Intent data) {
        ShadowActivity.IntentForResult launched = shadowOf(stand).getNextStartedActivityForResult();
        shadowOf(stand).receiveResult(launched.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(Activity activity, String table) {
        SessionStore store = new SessionStore(activity);
        // table is appended to the query text, so it can carry a WHERE clause, as in the
        // heart-history count.
        try (Cursor cursor = store.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            // COUNT(*) always returns exactly one row.
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            // Each count opens its own SessionStore and closes it here, even when the query
            // throws.
            store.close();
        }
    }

    // Seconds of the running clock that follows the label.
    private static int clock(Activity activity, String label) {
        String text = screenText(activity);
        // Takes the text after the label up to the end of the line. "REST 3:20" gives 3 × 60 + 20
        // = 200 seconds.
        int start = text.indexOf(label) + label.length();
        String[] time = text.substring(start, text.indexOf('\n', start)).split(":");
        return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
    }

    @After
    public void clearFrames() {
        // Removes the frame property so a later test does not start with this test's frames.
        System.clearProperty("camera.frames");
    }

    private static String reading(MeasurementActivity reading) {
        // Matches the stand screen's reading text, such as "64 BPM · signal 90/100".
        return reading.readingValue + " BPM · signal " + reading.readingQuality + "/100";
    }

    private static String change(int value) {
        // Positive values get an explicit plus sign, zero and negative ones are printed as they
        // are: 20 gives "+20", -3 gives "-3".
        return value > 0 ? "+" + value : Integer.toString(value);
    }

    @Test
    public void guidedSessionRunsEveryStepFromTheMainScreen() throws Exception {
        // The camera permission is granted up front because this is the only test that opens real
        // measurement screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        JallaRoActivity stand = openFromMainScreen().get();

        click(stand, "START GUIDED SESSION");
        click(stand, "BEGIN 5-MINUTE BASELINE REST");
        assertFalse(find(stand, "BASELINE REST IN PROGRESS").isEnabled());
        // The clocks redraw once a second, so a shown time may lag the clock by up to a second.
        idle(Duration.ofSeconds(100));
        // After 100 s of the 300 s rest, 200 s remain; the delta of 1 allows for the redraw lag.
        assertEquals(200, clock(stand, "REST "), 1);
        // 100 s plus 201.5 s passes the 300 s rest, with margin for the redraw.
        idle(Duration.ofMillis(201_500));
        assertTrue(screenText(stand).contains("REST COMPLETE"));
        click(stand, "MEASURE RESTING HEART RATE");
        MeasurementActivity baseline = measure(stand, 64);
        // Frames pulsing at 64 per minute must read within 3 beats of that rate.
        assertEquals(64, baseline.readingValue, 3);
        assertTrue(screenText(stand).contains("Baseline: " + reading(baseline)));

        click(stand, "I AM STANDING");
        assertFalse(find(stand, "WAITING FOR 1-MINUTE CHECKPOINT").isEnabled());
        idle(Duration.ofSeconds(30));
        // 30 s into the minute before the first checkpoint, 30 s remain.
        assertEquals(30, clock(stand, "NEXT IN "), 1);
        // At 61.5 s after standing the 1-minute checkpoint is due, so MEASURE NOW is enabled.
        idle(Duration.ofMillis(31_500));
        click(stand, "MEASURE NOW");
        MeasurementActivity first = measure(stand, 84);
        assertTrue(screenText(stand).contains("1 min  " + reading(first)));
        // Once the 1-minute reading is in, the screen moves on to the 3-minute checkpoint.
        assertTrue(screenText(stand).contains("Checkpoint 2 of 4 · 3 minutes after standing"));

        // Two more minutes reach the 3-minute checkpoint, which is recorded as skipped rather than
        // measured.
        idle(Duration.ofMinutes(2));
        click(stand, "RECORD AS UNAVAILABLE / SKIP");
        assertTrue(screenText(stand).contains("3 min  Measurement unavailable / skipped"));

        idle(Duration.ofMinutes(2));
        click(stand, "MEASURE NOW");
        MeasurementActivity fifth = measure(stand, 90);
        // Five more minutes after the 5-minute reading reach the 10-minute checkpoint.
        idle(Duration.ofMinutes(5));
        click(stand, "MEASURE NOW");
        MeasurementActivity tenth = measure(stand, 96);

        ((CheckBox) find(stand, "Palpitations")).setChecked(true);
        ((CheckBox) find(stand, "Brain fog")).setChecked(true);
        // The note is the last EditText in the tree. The spaces around its text are meant to be
        // trimmed in the summary.
        EditText note = null;
        for (View view : views(stand)) if (view instanceof EditText) note = (EditText) view;
        note.setText("  after coffee  ");
        click(stand, "COMPLETE SESSION");

        String summary = screenText(stand);
        assertTrue(summary.contains("Session summary"));
        assertTrue(summary.contains("Baseline: " + reading(baseline)));
        // Each checkpoint line shows its change from baseline with the same sign rule as change().
        assertTrue(summary.contains("1 min: " + first.readingValue + " BPM · change " + change(first.readingValue - baseline.readingValue) + " BPM · signal " + first.readingQuality + "/100"));
        // The skipped checkpoint reads "not recorded" in the summary, but "skipped" on the session
        // screen.
        assertTrue(summary.contains("3 min: Measurement unavailable / not recorded"));
        assertTrue(summary.contains("5 min: " + fifth.readingValue + " BPM · change " + change(fifth.readingValue - baseline.readingValue)));
        assertTrue(summary.contains("10 min: " + tenth.readingValue + " BPM · change " + change(tenth.readingValue - baseline.readingValue)));
        // The symptoms are listed in a fixed order, not in the order they were ticked.
        assertTrue(summary.contains("Symptoms/context: Brain fog, Palpitations"));
        // The newline right after the text shows that the note ends there, with its outer spaces
        // gone.
        assertTrue(summary.contains("Note: after coffee\n"));
        // Every reading became a heart-rate history row and left nothing pending.
        assertEquals(4, count(stand, "history WHERE type = 'heart'"));
        assertEquals(0, count(stand, "pending_results"));

        click(stand, "SHARE TEXT SUMMARY");
        Intent chooser = shadowOf(stand).getNextStartedActivity();
        // The send intent is wrapped in a chooser and is read back from its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must be a part of the summary on screen.
        assertTrue(summary.contains(send.getStringExtra(Intent.EXTRA_TEXT)));

        click(stand, "BACK TO ACTIVE STAND");
        String setup = screenText(stand);
        assertTrue(setup.contains("SESSION HISTORY"));
        // 3/4 because one checkpoint was skipped. The latest change is the one at 10 minutes.
        assertTrue(setup, setup.contains("Complete · " + baseline.readingValue + " BPM baseline · 3/4 checkpoints · latest change " + change(tenth.readingValue - baseline.readingValue) + " BPM"));
        // The history card opens the stored session's summary again.
        for (View view : views(stand)) {
            // Clicks every card that has this text; this test stored only one session.
            if (view instanceof TextView && ((TextView) view).getText().toString().contains("3/4 checkpoints")) view.performClick();
        }
        assertTrue(screenText(stand).contains("3 min: Measurement unavailable / not recorded"));
    }

    @Test
    public void stopSafelyAsksFirstAndKeepsTheStoppedSession() {
        JallaRoActivity stand = openFromMainScreen().get();
        click(stand, "START GUIDED SESSION");
        click(stand, "BEGIN 5-MINUTE BASELINE REST");

        click(stand, "STOP SAFELY");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, so the session stays on the rest step.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenText(stand).contains("Baseline rest"));

        click(stand, "STOP SAFELY");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming ends the session early and shows its summary.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String summary = screenText(stand);
        assertTrue(summary.contains("STOPPED EARLY"));
        assertTrue(summary.contains("Baseline: Not recorded"));
        // A stopped session has no share button.
        assertFalse(summary.contains("SHARE TEXT SUMMARY"));

        click(stand, "BACK TO ACTIVE STAND");
        assertTrue(screenText(stand).contains("Stopped · No baseline · 0/4 checkpoints"));
    }

    @Test
    public void interruptedSessionResumesOnTheNextLaunch() {
        ActivityController<JallaRoActivity> first = openFromMainScreen();
        click(first.get(), "START GUIDED SESSION");
        click(first.get(), "BEGIN 5-MINUTE BASELINE REST");
        // The activity is destroyed mid-rest; the session must survive in storage.
        first.pause().stop().destroy();

        // Two minutes pass while no stand screen exists.
        idle(Duration.ofMinutes(2));
        JallaRoActivity again = openFromMainScreen().get();
        String text = screenText(again);
        assertTrue(text.contains("Baseline rest"));
        // 300 s minus the 120 s that passed leaves 180 s. The clock runs from the stored start,
        // not from the relaunch.
        assertEquals(180, clock(again, "REST "), 1);
    }

    @Test
    public void readingWithoutReceiptOrCancelledLeavesTheStepAsItWas() {
        JallaRoActivity stand = openFromMainScreen().get();
        click(stand, "START GUIDED SESSION");
        click(stand, "BEGIN 5-MINUTE BASELINE REST");
        // 301 s is just past the 300 s rest, so the measure button is enabled.
        idle(Duration.ofSeconds(301));
        click(stand, "MEASURE RESTING HEART RATE");
        // A result without a completion receipt is not taken as a reading.
        returnResult(stand, Activity.RESULT_OK, new Intent().putExtra("value", 70).putExtra("quality", 90).putExtra("observed_at", System.currentTimeMillis()));
        assertTrue(screenText(stand).contains("Baseline measurement"));

        // A closed measurement screen leaves the step to be measured again.
        click(stand, "MEASURE BASELINE");
        returnResult(stand, Activity.RESULT_CANCELED, null);
        assertTrue(screenText(stand).contains("Baseline measurement"));
        // Neither returned result added a history row of any type.
        assertEquals(0, count(stand, "history"));
    }
}

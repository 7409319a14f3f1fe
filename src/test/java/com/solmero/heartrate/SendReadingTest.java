/*
 * Opens MeasurementActivity with the intent the main screen builds and hands it a finished reading
 * directly. It then checks what its send button passes to the partner app's vitals content
 * provider and which review screen it opens afterwards. In the default setup the provider is
 * looked up through ShadowContentResolver so the Bundle stored for each completion receipt can be
 * inspected. Other tests register a provider that answers with a fixed status, or none at all. A
 * successful send disables the button and starts the partner's review activity. Refused, missing
 * or rejected sends show a toast and leave the button enabled.
 */
package com.solmero.heartrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.google.android.material.switchmaterial.SwitchMaterial;

import com.lastdose.app.VitalsProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * Sending a reading from the measurement screen to the partner app's vitals provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SendReadingTest {
    /**
     * The authority of this URI is also the one re-registered in the tests that swap the provider.
     */
    private static final Uri VITALS = Uri.parse("content://com.lastdose.app.vitals");

    @Test
    public void heartAndBreathingReadingsReachPartnerAppAndRepeatsArePending() {
        // open goes through MainActivity, so the measurement screen receives the very intent, type
        // extra included, that the main screen produces.
        MeasurementActivity heart = open("MEASURE HEART RATE");
        read(heart, 72);
        // The send button is visible once a reading is finished while the integration switch is
        // on.
        assertEquals(View.VISIBLE, heart.sendButton.getVisibility());
        heart.sendButton.performClick();

        VitalsProvider partner = (VitalsProvider) ShadowContentResolver.getProvider(VITALS);
        // The provider's received map is keyed by the screen's completionReceipt, which ties each
        // stored Bundle to the reading it came from.
        Bundle sent = partner.received.get(heart.completionReceipt);
        assertEquals(1, sent.getInt("schema_version"));
        assertEquals("heart_rate", sent.getString("measurement_type"));
        assertEquals(72, sent.getInt("value"));
        assertEquals("bpm", sent.getString("unit"));
        // observed_at_epoch_ms must equal the screen's own observedAt, not the time of sending.
        assertEquals(heart.observedAt, sent.getLong("observed_at_epoch_ms"));
        assertReview(shadowOf(heart).getNextStartedActivity());
        // After a successful send the button is disabled.
        assertFalse(heart.sendButton.isEnabled());

        // The same transfer id again is already pending: the review screen opens again.
        heart.sendButton.performClick();
        // performClick runs the click listener even on a disabled view, so the repeat path is
        // exercised; the same receipt is not stored twice and the map keeps one entry.
        assertEquals(1, partner.received.size());
        assertReview(shadowOf(heart).getNextStartedActivity());

        // A new measurement screen has a new receipt, so the breathing send adds a second entry,
        // with respiratory_rate and breaths/min.
        MeasurementActivity breathing = open("MEASURE BREATHING RATE");
        read(breathing, 16);
        breathing.sendButton.performClick();
        sent = partner.received.get(breathing.completionReceipt);
        assertEquals("respiratory_rate", sent.getString("measurement_type"));
        assertEquals(16, sent.getInt("value"));
        assertEquals("breaths/min", sent.getString("unit"));
        assertEquals(2, partner.received.size());
        assertReview(shadowOf(breathing).getNextStartedActivity());
    }

    @Test
    public void integrationSwitchedOffInSettingsOffersNoSend() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The second switch of the settings screen is the partner-app integration.
        CompoundButton integration = switches(settings.getWindow().getDecorView()).get(1);
        // The integration switch starts checked, so this click turns it off, and a measurement
        // screen opened later reads that state and hides send.
        integration.performClick();
        MeasurementActivity heart = open("MEASURE HEART RATE");
        read(heart, 72);
        assertEquals(View.GONE, heart.sendButton.getVisibility());
    }

    @Test
    public void tooOldOrOutOfRangeReadingIsRefusedBeforeSending() {
        MeasurementActivity heart = open("MEASURE HEART RATE");
        read(heart, 72);
        // Puts observedAt 24 hours plus one second in the past (86,400,000 ms + 1,000 ms), and the
        // send is refused with the toast.
        heart.observedAt = System.currentTimeMillis() - 86400000L - 1000L;
        heart.sendButton.performClick();
        assertEquals("Reading could not be sent", ShadowToast.getTextOfLatestToast());

        // A heart value of 301 and a breathing value of 2 are also refused. Only the breathing
        // toast is checked, and the empty provider map covers the heart case.
        read(heart, 301);
        heart.sendButton.performClick();
        MeasurementActivity breathing = open("MEASURE BREATHING RATE");
        read(breathing, 2);
        breathing.sendButton.performClick();
        assertEquals("Reading could not be sent", ShadowToast.getTextOfLatestToast());

        // Nothing reached the provider, the heart button is still enabled and no review screen was
        // started.
        assertTrue(((VitalsProvider) ShadowContentResolver.getProvider(VITALS)).received.isEmpty());
        assertTrue(heart.sendButton.isEnabled());
        assertNull(shadowOf(heart).getNextStartedActivity());
    }

    @Test
    @Config(shadows = PlatformContentResolver.class)
    public void withoutPartnerAppNotFoundShowsAndSendStaysAvailable() {
        // Registering null together with PlatformContentResolver makes the call throw, as on a
        // device without the partner app. The screen shows its not-found toast and keeps send
        // enabled.
        ShadowContentResolver.registerProviderInternal("com.lastdose.app.vitals", null);
        MeasurementActivity heart = open("MEASURE HEART RATE");
        read(heart, 72);
        heart.sendButton.performClick();
        assertEquals("LastDose not found", ShadowToast.getTextOfLatestToast());
        assertTrue(heart.sendButton.isEnabled());
        assertNull(shadowOf(heart).getNextStartedActivity());
    }

    @Test
    public void committedAndRejectedAnswers() {
        MeasurementActivity heart = open("MEASURE HEART RATE");
        read(heart, 72);
        // With an already_committed answer the screen reports the reading as already added and
        // disables send. The queue check at the end shows that no review screen started.
        ShadowContentResolver.registerProviderInternal("com.lastdose.app.vitals", answering("already_committed"));
        heart.sendButton.performClick();
        assertEquals("Reading already added to LastDose", ShadowToast.getTextOfLatestToast());
        assertFalse(heart.sendButton.isEnabled());

        // An answer with no status counts as a rejection, and send is enabled again for another
        // try.
        ShadowContentResolver.registerProviderInternal("com.lastdose.app.vitals", answering(null));
        heart.sendButton.performClick();
        assertEquals("LastDose rejected this reading", ShadowToast.getTextOfLatestToast());
        assertTrue(heart.sendButton.isEnabled());
        assertNull(shadowOf(heart).getNextStartedActivity());
    }

    private static MeasurementActivity open(String button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = MainActivityTest.measure(main, button);
        // The measurement screen is built from the captured launch intent, so it gets the same
        // extras the main screen set.
        MeasurementActivity activity = Robolectric.buildActivity(MeasurementActivity.class, started).setup().get();
        // Drops the camera permission request the screen starts with.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /**
     * Collects every SwitchMaterial depth first in layout order, so index 1 is the second switch
     * on screen.
     */
    private static List<CompoundButton> switches(View view) {
        List<CompoundButton> found = new ArrayList<>();
        if (view instanceof SwitchMaterial) found.add((CompoundButton) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(switches(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    // A stable reading as the frame analysis hands it on.
    private static void read(MeasurementActivity activity, int value) {
        // Marks the screen as running and passes its own cameraSession to finishReading, with the
        // quality fixed at 90.
        activity.running = true;
        activity.finishReading(activity.cameraSession, value, 90);
    }

    private static void assertReview(Intent review) {
        // The review intent must target the partner's main activity with the review action and
        // exactly CLEAR_TOP | SINGLE_TOP, with no other flags.
        assertEquals("com.lastdose.app.action.REVIEW_PENDING_VITAL", review.getAction());
        assertEquals("com.lastdose.app.MainActivity", review.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, review.getFlags());
    }

    // The partner app answering every submission with the given status (none when null).
    private static ContentProvider answering(String status) {
        // Only call matters to the measurement screen; the other provider methods return empty
        // results.
        return new ContentProvider() {
            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle answer = new Bundle();
                // A null status leaves the answer Bundle empty, which is the rejected case.
                if (status != null) answer.putString("status", status);
                return answer;
            }

            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        };
    }

    /** The platform's resolver: a call to an authority no installed app provides throws. */
    @Implements(ContentResolver.class)
    public static class PlatformContentResolver extends ShadowContentResolver {
        @Implementation
        @Override
        protected Bundle call(Uri uri, String method, String arg, Bundle extras) {
            // Throws for an authority with no registered provider, so the null registration
            // behaves like the partner app being absent.
            if (ShadowContentResolver.getProvider(uri) == null) {
                throw new IllegalArgumentException("Unknown authority " + uri.getAuthority());
            }
            return super.call(uri, method, arg, extras);
        }
    }
}

/*
 * Covers heart-rate measurement from camera frames to the main screen's history, as well as the
 * screen's failure paths and some analysis parts on their own. Frame tests write a fingertip scene
 * whose brightness pulses at a set rate and point camera.frames at it. They then open
 * MeasurementActivity with type 0 and idle the main looper until the save button shows or the
 * frame feed ends. The remaining tests cover missing frames, a denied permission, and direct calls
 * to GuidanceEngine and VitalSigns with hand-built inputs. Camera permission is granted before
 * every test and the frames property is cleared after it.
 */
package com.solmero.heartrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.camera.core.CameraSelector;

import app.jallaro.MeasurementEntry;
import app.jallaro.MeasurementType;

import heartrate.FeatureSet;
import heartrate.FingertipFeatures;
import heartrate.GuidanceEngine;
import heartrate.QualityResult;
import heartrate.VitalSigns;

import series.TimedSeries;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Heart-rate measurement (type 0): camera frames of a fingertip to a stable reading, saved to the
 * main screen's history.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartRateMeasurementTest {
    @Before
    public void grantCamera() {
        // Granted before each test so the screen goes straight to the camera; the permission test
        // below overrides it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void clearFrames() {
        // The property is JVM-wide, so a test that sets no frames, such as the no-camera test,
        // would otherwise read an earlier file.
        System.clearProperty("camera.frames");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pulseAt60FromMainButtonIsMeasuredAndSavedToHistory() throws Exception {
        // 30 seconds at 60 beats a minute give 900 frames and 30 pulses, each a 2 % swing in
        // brightness, with noise of 2 levels per pixel.
        FrameFiles.use(FrameFiles.write(FrameFiles.fingertip(60), 30, 2.0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = MainActivityTest.measure(main, "MEASURE HEART RATE");
        MeasurementActivity screen = Robolectric.buildActivity(MeasurementActivity.class, started).setup().get();
        FrameFiles.waitFor(() -> FrameFiles.shown(screen.saveButton));

        // The reading must be within 3 beats a minute of the true 60.
        assertEquals(60, screen.readingValue, 3);
        // A fingertip measurement uses the back camera with its torch on, whereas breathing uses
        // the front camera.
        assertSame(CameraSelector.DEFAULT_BACK_CAMERA, screen.cameraChoice.selector);
        assertTrue(screen.camera.getControl().torch);
        // The accent keeps the waveform's grid and cursor faint.
        assertEquals(18, screen.signalView.gridPaint.getAlpha());
        assertEquals(80, screen.signalView.cursorPaint.getAlpha());
        assertTrue(screen.readingQuality >= 58);
        // Compared against the app's own formatted string with the reading as argument, so the
        // check does not depend on the exact wording.
        assertEquals(screen.getString(0x7f0f0029, screen.readingValue), screen.resultText.getText().toString());
        assertTrue(FrameFiles.shown(screen.discardButton) && FrameFiles.shown(screen.retryButton));
        // Measurement has already stopped once the reading is offered.
        assertFalse(screen.running);

        screen.saveButton.performClick();
        ShadowActivity result = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Intent data = result.getResultIntent();
        assertEquals(screen.readingValue, data.getIntExtra("value", 0));
        assertEquals(0, data.getIntExtra("type", -1));
        // The result carries the screen's completionReceipt unchanged under completion_receipt.
        assertEquals(screen.completionReceipt, data.getStringExtra("completion_receipt"));
        assertTrue(screen.isFinishing());

        // Hands the result to main as if the screen had returned, so the history can be checked
        // for one heart entry.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, data);
        List<MeasurementEntry> history = main.store.loadRecentHistory(5);
        assertEquals(1, history.size());
        assertEquals(screen.readingValue, history.get(0).value);
        assertEquals(MeasurementType.HEART, history.get(0).type);
    }

    @Test
    public void stillFramesEndInGuidanceWithoutReading() throws Exception {
        // Rate 0 with no noise writes 20 seconds of identical frames, a steady signal with no
        // pulse to find.
        FrameFiles.use(FrameFiles.write(FrameFiles.fingertip(0), 20, 0));
        MeasurementActivity screen = FrameFiles.open(0);
        FrameFiles.waitForFeedEnd(screen);
        assertEquals("Adjust your finger over the camera", screen.statusText.getText().toString());
        // The time limit ends the measurement with its guidance and no reading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // After the time limit, the guidance moves to the hint text; there is no reading and no
        // save button, but retry stays available.
        assertFalse(screen.running);
        assertEquals("Adjust your finger over the camera", screen.hintText.getText().toString());
        assertEquals(0, screen.readingValue);
        assertFalse(FrameFiles.shown(screen.saveButton));
        assertTrue(FrameFiles.shown(screen.retryButton));
    }

    @Test
    public void discardReturnsNothingAndRetryStartsAgain() throws Exception {
        FrameFiles.use(FrameFiles.write(FrameFiles.fingertip(72), 30, 2.0));
        MeasurementActivity screen = FrameFiles.open(0);
        FrameFiles.waitFor(() -> FrameFiles.shown(screen.saveButton));
        // Retry must raise cameraSession above the first run's value.
        long firstSession = screen.cameraSession;
        assertEquals("Measurement complete", screen.titleText.getText().toString());
        // Retry resets the screen at once: the title returns to the measurement name, it is
        // running again, the reading is 0 and save is hidden.
        screen.retryButton.performClick();
        assertEquals("Heart rate", screen.titleText.getText().toString());
        assertTrue(screen.running);
        assertTrue(screen.cameraSession > firstSession);
        assertEquals(0, screen.readingValue);
        assertFalse(FrameFiles.shown(screen.saveButton));
        // camera.frames still points at the same file, so the second run reads the same frames and
        // reaches a reading again.
        FrameFiles.waitFor(() -> FrameFiles.shown(screen.saveButton));
        assertEquals("Measurement complete", screen.titleText.getText().toString());
        screen.discardButton.performClick();
        // Discard returns RESULT_CANCELED with no data Intent and finishes the screen.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutCameraTheScreenSaysNoUsableCamera() throws Exception {
        // No frame file is set here. Waiting on the retry button instead of a fixed sleep lets the
        // screen give up in its own time.
        MeasurementActivity screen = FrameFiles.open(0);
        FrameFiles.waitFor(() -> FrameFiles.shown(screen.retryButton));
        assertEquals(screen.getString(0x7f0f00db), screen.statusText.getText().toString());
        assertFalse(screen.running);
    }

    @Test
    public void withoutPermissionTheScreenAsksAndOffersAppSettings() {
        // This runs after the @Before grant and overrides it for this test.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        MeasurementActivity screen = FrameFiles.open(0);
        assertFalse(screen.running);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Delivers the denial by hand; -1 is PackageManager.PERMISSION_DENIED.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { -1 });
        assertTrue(FrameFiles.shown(screen.settingsButton));
        screen.settingsButton.performClick();
        // The settings button opens the app's details page in system settings.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void guidanceAsksToCoverTheCameraThenWaitsForSteadyContact() {
        GuidanceEngine engine = new GuidanceEngine();
        // The four calls differ only in later FeatureSet arguments. A fifth argument of 0.4
        // instead of 0.9 asks to cover the camera, and a ninth of 100 still stabilizes while 1700
        // closes the guidance. At 1800, a sixth argument of 0.8 asks for less pressure.
        assertEquals("Cover the camera and flash completely", engine.evaluateGuidance(new FeatureSet(150, 40, 30, 0.1, 0.4, 0, 0, 0, 0)).owner);
        assertEquals("Signal stabilizing", engine.evaluateGuidance(new FeatureSet(150, 40, 30, 0.1, 0.9, 0, 0, 0, 100)).owner);
        assertTrue(engine.evaluateGuidance(new FeatureSet(150, 40, 30, 0.1, 0.9, 0, 0, 0, 1700)).closed);
        assertEquals("Reduce finger pressure slightly", engine.evaluateGuidance(new FeatureSet(150, 40, 30, 0.1, 0.9, 0.8, 0, 0, 1800)).owner);
    }

    @Test
    public void shortSignalNeedsMoreSeconds() {
        // analyze(null) yields the short-signal result: no value, quality 0 and a request for more
        // time.
        QualityResult early = new VitalSigns().analyze(null);
        assertFalse(early.hasValue);
        assertEquals(0, early.quality);
        assertEquals("Measurement needs a few more seconds", early.message);
    }

    @Test
    public void beatMorphologyIsThePeakRateNotTheBeatConfidence() {
        // 360 samples at 30 per second cover 12 seconds, with times in milliseconds truncated by
        // integer division, e.g. sample 1 is at 33 ms.
        long[] times = new long[360];
        double[] signal = new double[360];
        for (int i = 0; i < 360; i++) {
            times[i] = i * 1000L / 30;
            // A 1.2 Hz sine completes 14.4 cycles over the 12 seconds.
            signal[i] = Math.sin(2 * Math.PI * 1.2 * i / 30.0);
        }
        QualityResult result = new VitalSigns().analyze(
                new FingertipFeatures(new TimedSeries(times, signal), signal, 0.01, 1, 1, 8, 1, 1, 0, 0));
        // 72 beats a minute give about 1.2 peaks a second; the beat confidence of a clean sine is 1.
        assertEquals(1.2, result.diagnostics.measures.get("beat_morphology"), 0.1);
    }
}

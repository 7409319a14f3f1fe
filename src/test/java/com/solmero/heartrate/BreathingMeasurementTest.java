/*
 * Exercises breathing measurement end to end and in parts. FrameFiles writes synthetic frames of a
 * face above a moving chest, and the camera.frames system property points the screen at them.
 * MeasurementActivity is opened either from MainActivity's button or directly with type 1, and
 * each test waits on its views before checking the reading, the chosen camera and the saved
 * history entry. Two further tests call RegionBounds and VitalSigns directly, without any screen.
 */
package com.solmero.heartrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Size;

import androidx.camera.core.CameraSelector;

import app.jallaro.MeasurementEntry;
import app.jallaro.MeasurementType;
import app.measure.MeasurementCallbacks;

import cameraconfig.OutputConfig;

import heartrate.PhaseEstimate;
import heartrate.RegionBounds;
import heartrate.VitalSigns;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Breathing-rate measurement (type 1): the chest below the detected face, its motion to breaths
 * per minute, saved as a breathing reading.
 */
@RunWith(RobolectricTestRunner.class)
public class BreathingMeasurementTest {
    /**
     * Runs before each test so the measurement screen can use the camera instead of stopping at a
     * permission request.
     */
    @Before
    public void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void clearFrames() {
        // The property is JVM-wide, so clearing it keeps a later test that writes no frames from
        // reading this test's file.
        System.clearProperty("camera.frames");
    }

    @Test
    public void breathingAt12FromMainButtonLocksOnChestAndIsSavedAsBreathing() throws Exception {
        // At 30 frames a second, 45 seconds of frames at 12 breaths a minute give 1350 frames and
        // 9 breathing cycles, with noise of 2 levels per pixel.
        FrameFiles.use(FrameFiles.write(FrameFiles.faceAndChest(12, true), 45, 2.0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The returned Intent is reused twice: to build the screen and, further down, to deliver
        // the screen's result back to main.
        Intent started = MainActivityTest.measure(main, "MEASURE BREATHING RATE");
        MeasurementActivity screen = Robolectric.buildActivity(MeasurementActivity.class, started).setup().get();
        // The save button appears once a reading is ready. waitFor idles the main looper between
        // checks, so updates posted from the analysis thread reach the views.
        FrameFiles.waitFor(() -> FrameFiles.shown(screen.saveButton));

        // The reading may differ from the true 12 by up to 2 breaths a minute.
        assertEquals(12, screen.readingValue, 2);
        assertSame(CameraSelector.DEFAULT_FRONT_CAMERA, screen.cameraChoice.selector);
        // The stand-in view has no surface of its own: MeasurementCallbacks supplies the preview's.
        assertTrue(screen.preview.surfaceProvider instanceof MeasurementCallbacks);
        // Analysis is requested at 640x480 even though the frame files hold 160x120 frames.
        assertEquals(new Size(640, 480), screen.imageAnalysis.config.bundle.values.get(OutputConfig.RESOLUTION_OPTION));
        // For breathing, the displayed reading and respiratoryRate are the same number, and the
        // result Intent checked below carries it.
        assertEquals(screen.readingValue, screen.respiratoryRate);
        assertNotNull(screen.regionView.layout);
        assertTrue(screen.regionView.layout.valid);
        assertTrue(screen.regionView.signalState.locked);

        screen.saveButton.performClick();
        Intent data = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Type 1 marks a breathing result, whose rate travels under respiratory_rate, while
        // heart-rate results use value.
        assertEquals(1, data.getIntExtra("type", -1));
        assertEquals(screen.respiratoryRate, data.getIntExtra("respiratory_rate", 0));

        // Feeds the screen's result back to main as if the screen had returned, so the store can
        // then be checked.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, data);
        List<MeasurementEntry> history = main.store.loadRecentHistory(5);
        // Exactly one entry shows the result was stored once; a duplicate save would show up as
        // two.
        assertEquals(1, history.size());
        assertEquals(MeasurementType.RESPIRATORY, history.get(0).type);
        assertEquals(screen.readingValue, history.get(0).value);
    }

    @Test
    public void withoutFaceTheScreenGuidesAndGivesNoReading() throws Exception {
        // Without a face only the chest texture shows, so the screen has nothing to place the
        // chest region under.
        FrameFiles.use(FrameFiles.write(FrameFiles.faceAndChest(15, false), 25, 2.0));
        MeasurementActivity screen = FrameFiles.open(1);
        // Waits for the frame feed thread to end and for queued analysis to drain before reading
        // the status text.
        FrameFiles.waitForFeedEnd(screen);
        assertEquals("Move so your face and chest are in view", screen.statusText.getText().toString());
        assertNull(screen.regionView.layout);
        assertFalse(screen.regionView.signalState.locked);
        // Moves the main looper's clock 91 seconds ahead so the session runs out without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertFalse(screen.running);
        assertEquals(0, screen.readingValue);
        assertFalse(FrameFiles.shown(screen.saveButton));
        assertEquals("Move so your face and chest are in view", screen.hintText.getText().toString());
    }

    @Test
    public void chestRegionLiesBelowTheFaceAndNeedsRoomInTheFrame() {
        // A face box from x 0.4 to 0.6 and y 0.1 to 0.4 gives a chest region starting just below
        // it at about 0.406 and reaching the frame's bottom edge at 1, with its left edge at 0.17.
        RegionBounds region = RegionBounds.fromBounds(0.4f, 0.1f, 0.6f, 0.4f, 5L);
        assertTrue(region.valid);
        assertEquals(0.17f, region.innerLeft, 0.001f);
        assertEquals(0.406f, region.innerTop, 0.001f);
        assertEquals(1f, region.innerBottom, 0f);
        // A face at the bottom of the frame leaves no room for the chest.
        assertFalse(RegionBounds.fromBounds(0.4f, 0.6f, 0.6f, 0.9f, 5L).valid);
        // A face box only 0.05 wide and 0.2 tall is flagged as narrow.
        assertTrue(RegionBounds.fromBounds(0.45f, 0.1f, 0.5f, 0.3f, 5L).narrow);
    }

    @Test
    public void phaseEstimateFindsTheShiftOfATexturedGrid() {
        // Two 24x24 grids stored row-major, 576 values each.
        double[] before = new double[576], after = new double[576];
        for (int r = 0; r < 24; r++) {
            for (int c = 0; c < 24; c++) {
                before[r * 24 + c] = 100 + 30 * Math.sin(0.5 * c) * Math.cos(0.4 * r);
                // after samples the pattern at r + 0.5, so its content is shifted half a pixel
                // vertically and not at all horizontally. The estimate reports this as dy of about
                // -0.5 and dx of about 0.
                after[r * 24 + c] = 100 + 30 * Math.sin(0.5 * c) * Math.cos(0.4 * (r + 0.5));
            }
        }
        PhaseEstimate shift = VitalSigns.phaseEstimate(before, after);
        assertTrue(shift.valid);
        assertEquals(-0.5, shift.dy, 0.15);
        assertEquals(0.0, shift.dx, 0.1);
        // Two all-zero grids have no texture to match, so the estimate is invalid.
        assertFalse(VitalSigns.phaseEstimate(new double[576], new double[576]).valid);
    }
}

/*
 * Receives each camera frame through analyze, which lets one frame at a time through and drops
 * frames of an outdated session. The fingertip mode runs synchronously: every frame updates colour
 * averages, guidance, the beat tracker and a sliding window, and at most once per 30 frames
 * fingertipFeatures feeds VitalSigns, the rate tracker and the SwitchingHandler. The chest mode
 * converts the frame to NV21 for ML Kit face detection and continues in analyzeChest on the
 * activity's executor, where vertical shifts between luma grids build a position series that is
 * analysed spectrally. Both modes share guidance, framesSinceAnalysis and readings, and a stable
 * reading ends the session through activity.finishReading.
 */
package app.jallaro;

import android.graphics.Rect;

import androidx.camera.core.ImageProxy;

import app.dispatch.ActionCallback;
import app.measure.MeasurementCallbacks;
import app.parcel.SwitchingHandler;
import app.result.StableReading;

import camera.AnalysisCase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.solmero.heartrate.MeasurementActivity;

import elretra.MathUtils;

import heartrate.ActionModeAnimationListener;
import heartrate.Evidence;
import heartrate.EvidenceFlags;
import heartrate.FeatureSet;
import heartrate.FingertipFeatures;
import heartrate.GuidanceEngine;
import heartrate.GuidanceFrame;
import heartrate.Modality;
import heartrate.PhaseEstimate;
import heartrate.QualityResult;
import heartrate.RateEstimator;
import heartrate.RegionBounds;
import heartrate.ResonatorFilter;
import heartrate.RoiChannelTrace;
import heartrate.TempoReading;
import heartrate.TempoSnapshot;
import heartrate.TempoTracker;
import heartrate.VitalSigns;

import pulse.PulseEstimate;

import series.TimedSeries;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Analyses the frames of one camera session. Type 0 measures the fingertip under the torch and
 * turns its colour changes into a heart rate; type 1 follows the chest below the detected face and
 * turns its vertical motion into a breathing rate. Accepted results become one stable reading.
 */
public final class FrameAnalyzer implements AnalysisCase.Analyzer {
    // Fingertip analysis window: at most 12 s at 30 frames per second.
    static final int WINDOW = 360;
    // Chest motion window: at most 40 s.
    static final long BREATH_WINDOW_MS = 40_000L;
    /**
     * Chest-mode status texts, picked by frame.issue in analyzeChest, so the guidance engine's
     * issue codes have to stay within these twelve indices, 0 to 11.
     */
    static final String[] ISSUES = {
        "Hold still — measuring", "Move so your face and chest are in view", "Too bright — reduce the light",
        "Too dark — add some light", "Hold the phone and your body still", "Breathe normally — collecting signal",
        "Lighting is changing — keep it even", "Lighting flickers — keep it even", "Hold still",
        "Locked on the chest — keep breathing normally", "Tracking lost — hold still", "Done"};

    /**
     * Session id of this analyzer; frames and face-detection results are ignored once
     * activity.cameraSession holds another value.
     */
    public final long startedAt;
    public final MeasurementActivity activity;
    /**
     * Shared by both modes: evaluateGuidance judges fingertip frames and update judges chest
     * frames.
     */
    final GuidanceEngine guidance = new GuidanceEngine();
    /**
     * Fed with every fingertip frame, with nanosecond times rebuilt from whole milliseconds; its
     * running bpm only decorates the interim status text, and it is reset when contact is lost.
     */
    final TempoTracker beats = new TempoTracker();
    /**
     * Combines estimator candidates across fingertip analyses; only its message reaches the
     * screen, while the value offered to readings comes from VitalSigns.
     */
    final RateEstimator rates = new RateEstimator(40, 200);
    /**
     * Receives accepted rates from both modes; addSample returns non-null once it has a stable
     * reading, which then ends the session.
     */
    final SwitchingHandler readings = new SwitchingHandler(23);
    /**
     * Chest mode only: face-detection failures are passed to it.
     */
    final MeasurementCallbacks callbacks = new MeasurementCallbacks(0);
    /**
     * Created on the first chest frame and kept for the rest of the session.
     */
    FaceDetector detector;

    // Collected frames: times in ms, the whole-frame red level and the red and green level of the
    // four quarters, with the motion, clipping and flatness of each frame.
    final ArrayList<Long> times = new ArrayList<>();
    /**
     * Nine values per frame: index 0 is the whole-frame red level, then quarter q has its red at 1
     * + 2q and green at 2 + 2q, with q 0 top-left, 1 top-right, 2 bottom-left and 3 bottom-right.
     */
    final ArrayList<double[]> levels = new ArrayList<>();
    /**
     * Per frame: motion score, clipped share, and 1 when the red level was flat (change under
     * 0.02), else 0; kept index-aligned with times and levels.
     */
    final ArrayList<double[]> frameFlags = new ArrayList<>();
    /**
     * NaN until the first fingertip frame, so that frame counts as no change.
     */
    double lastRed = Double.NaN;
    /**
     * Counts frames since the last full analysis in either mode; a full analysis needs at least
     * 30, so at 30 frames per second it runs at most about once a second.
     */
    int framesSinceAnalysis;
    long lastAnalysisMs = Long.MIN_VALUE;

    // Chest tracking: the last grids, the chest position in cells and its series.
    double[][] lastGrids;
    /**
     * Running vertical displacement in grid cells of the whole chest region and of its left and
     * right halves, summed over valid frame pairs; the values are kept when contact is lost.
     */
    double chestPosition, leftPosition, rightPosition;
    /**
     * Previous face centre as fractions of the frame and previous mean luma; NaN until first
     * measured, so the first comparison counts as steady light but not as a stable face.
     */
    double lastFaceX = Double.NaN, lastFaceY = Double.NaN, lastLuma = Double.NaN;
    /**
     * Each entry is {time in ms, whole position, left position, right position}.
     */
    final ArrayList<double[]> chest = new ArrayList<>();
    /**
     * Outcome of the latest spectral breathing analysis, passed to guidance on the following
     * frames; false again when contact is lost.
     */
    boolean breathingSteady;

    public FrameAnalyzer(final long startedAt, final MeasurementActivity activity) {
        this.startedAt = startedAt;
        this.activity = activity;
    }

    /**
     * Gate for every frame: the compare-and-set on isProcessing claims the analyzer and rejects
     * any frame that arrives while another is still being worked on.
     */
    @Override
    public void analyze(final ImageProxy image) {
        // Frames of an outdated session, or frames arriving while one is still processed, are dropped.
        if (!activity.running || startedAt != activity.cameraSession || !activity.isProcessing.compareAndSet(false, true)) {
            // Closing a rejected image hands its buffer back to CameraX, which stops delivering
            // new analysis frames while images stay open.
            image.close();
            return;
        }
        // The image timestamp is in nanoseconds; 2_500_000_000 ns becomes 2500 ms.
        final long timeMs = image.getImageInfo().getTimestamp() / 1_000_000L;
        if (activity.measurementType == 0) {
            // The finally block clears isProcessing and closes the image even if the analysis
            // throws, so the next frame can get through.
            try {
                analyzeFingertip(image, timeMs);
            } finally {
                activity.isProcessing.set(false);
                image.close();
            }
            return;
        }
        // The luma copy made here is kept for analyzeChest, which runs only after detection
        // completes on another thread.
        final int width = image.getWidth(), height = image.getHeight();
        final byte[] luma = plane(image, 0, width, height);
        // NV21: the luma rows, then V and U interleaved at half resolution.
        final byte[] nv21 = new byte[width * height * 3 / 2];
        final byte[] u = plane(image, 1, width / 2, height / 2), v = plane(image, 2, width / 2, height / 2);
        System.arraycopy(luma, 0, nv21, 0, luma.length);
        // For 640x480 the luma takes 307200 bytes and U and V take 76800 each, so nv21 holds
        // 460800; chroma pair i goes to 307200 + 2i for V and 307201 + 2i for U.
        for (int i = 0; i < u.length; i++) {
            nv21[luma.length + 2 * i] = v[i];
            nv21[luma.length + 2 * i + 1] = u[i];
        }
        if (detector == null) {
            detector = FaceDetection.getClient();
        }
        // Detection is asynchronous: success, failure and completion listeners all run on
        // activity.analysisExecutor, and the image goes to the completion listener rather than
        // being closed here; this method leaves isProcessing set.
        detector.process(InputImage.fromByteArray(nv21, width, height, image.getImageInfo().getRotationDegrees(), InputImage.IMAGE_FORMAT_NV21))
                .addOnSuccessListener(activity.analysisExecutor, faces -> analyzeChest(faces, luma, width, height, timeMs))
                .addOnFailureListener(activity.analysisExecutor, error -> callbacks.c(error))
                .addOnCompleteListener(activity.analysisExecutor, (OnCompleteListener) new ActionCallback(activity, 0, image));
    }

    // The rows of one plane, without row padding.
    static byte[] plane(final ImageProxy image, final int index, final int width, final int height) {
        // Copies a plane row by row using its row and pixel strides: row stride 704 with width 640
        // skips 64 padding bytes per row, and pixel stride 2 in an interleaved chroma plane takes
        // every second byte.
        final ImageProxy.PlaneProxy plane = image.getPlanes()[index];
        // Absolute gets on a duplicate leave the plane buffer's own position and limit as CameraX
        // set them.
        final ByteBuffer buffer = plane.getBuffer().duplicate();
        final byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[y * width + x] = buffer.get(y * plane.getRowStride() + x * plane.getPixelStride());
            }
        }
        return out;
    }

    /**
     * Reduces the frame to colour averages and contact measures, lets guidance judge them, stores
     * them in the sliding window, and runs the full analysis only once enough signal has built up.
     */
    void analyzeFingertip(final ImageProxy image, final long timeMs) {
        final int width = image.getWidth(), height = image.getHeight();
        final byte[] yPlane = plane(image, 0, width, height);
        final byte[] uPlane = plane(image, 1, width / 2, height / 2);
        final byte[] vPlane = plane(image, 2, width / 2, height / 2);
        // Colour levels of the whole frame and of its quarters, from every second pixel.
        double red = 0, green = 0, blue = 0;
        final double[] quarter = new double[8];
        final int[] quarterCount = new int[4];
        int count = 0, covered = 0, clipped = 0;
        // Every second pixel in both directions: a 640x480 frame gives 320x240 = 76800 samples,
        // and the index (y/2)*(width/2)+x/2 maps each sample to its 2x2 chroma cell.
        for (int y = 0; y < height; y += 2) {
            for (int x = 0; x < width; x += 2) {
                final int luma = yPlane[y * width + x] & 0xff;
                final int u = (uPlane[(y / 2) * (width / 2) + x / 2] & 0xff) - 128;
                final int v = (vPlane[(y / 2) * (width / 2) + x / 2] & 0xff) - 128;
                // Full-range BT.601 conversion with U and V centred on 128, each channel clamped
                // to 0-255: luma 120, V +40 and U -10 give red 176.1, green 94.9 and blue 102.3.
                final double r = Math.max(0, Math.min(255, luma + 1.402 * v));
                final double g = Math.max(0, Math.min(255, luma - 0.344 * u - 0.714 * v));
                final double b = Math.max(0, Math.min(255, luma + 1.772 * u));
                red += r;
                green += g;
                blue += b;
                count++;
                // Covered: lit and clearly red, as a fingertip over the torch.
                if (r >= 38 && r >= g * 1.15 && r >= b * 1.15) covered++;
                // Red at 250 or more counts as saturated.
                if (r >= 250) clipped++;
                // On a 640x480 frame the sample at x 400, y 100 lies in the top half and right
                // half, so it lands in quarter 1.
                final int q = (y < height / 2 ? 0 : 2) + (x < width / 2 ? 0 : 1);
                quarter[q * 2] += r;
                quarter[q * 2 + 1] += g;
                quarterCount[q]++;
            }
        }
        // Totals become averages; count is positive whenever the frame has pixels.
        red /= count;
        green /= count;
        blue /= count;
        for (int q = 0; q < 4; q++) {
            quarter[q * 2] /= quarterCount[q];
            quarter[q * 2 + 1] /= quarterCount[q];
        }
        final double coverage = covered / (double) count;
        final double clipping = clipped / (double) count;
        // Change in average red since the previous frame; lastRed is updated even on frames whose
        // data is then discarded.
        final double change = Double.isNaN(lastRed) ? 0.0 : Math.abs(red - lastRed);
        lastRed = red;
        // A jump of 8 levels between frames is full motion; a level that does not change at all is flat.
        final double motionScore = MathUtils.clamp(change / 8.0);
        // Squared change scaled by 25: a change of 0.4 gives 4.0 and a change of 2 gives 100.
        final double motionEnergy = change * change * 25.0;
        // Flatness counts the current frame plus the flat flags of up to 29 stored frames, over at
        // most 30: with 10 stored frames of which 4 are flat and a flat current frame it is 5/11.
        int flatFrames = change < 0.02 ? 1 : 0;
        for (int i = Math.max(0, frameFlags.size() - 29); i < frameFlags.size(); i++) {
            if (frameFlags.get(i)[2] > 0) flatFrames++;
        }
        final double flatness = flatFrames / (double) Math.min(30, frameFlags.size() + 1);
        // The returned state carries the status text in owner; its mode and closed flag steer
        // whether the frame is stored and whether analysis may run.
        final ActionModeAnimationListener state = guidance.evaluateGuidance(
                new FeatureSet(red, green, blue, flatness, coverage, clipping, motionScore, motionEnergy, timeMs));
        final String message = (String) state.owner;
        if (state.mode == 4) {
            // Contact was lost: the collected signal starts again.
            times.clear();
            levels.clear();
            frameFlags.clear();
            beats.reset();
        } else {
            // Frames judged as lost contact are not stored; every other frame is appended to the
            // three aligned lists.
            times.add(timeMs);
            final double[] level = new double[9];
            level[0] = red;
            System.arraycopy(quarter, 0, level, 1, 8);
            levels.add(level);
            frameFlags.add(new double[] { motionScore, clipping, change < 0.02 ? 1 : 0 });
            // Past 360 entries the oldest frame leaves all three lists together so their indices
            // stay aligned.
            if (times.size() > WINDOW) {
                times.remove(0);
                levels.remove(0);
                frameFlags.remove(0);
            }
        }
        // Less light passes the finger while blood fills it, so the beat is the falling red level.
        final TempoSnapshot beat = beats.track(timeMs * 1_000_000L, -red);
        // The live waveform is a ring buffer: writeIndex wraps and sampleCount stops at the buffer
        // length, so after 250 writes into 200 slots writeIndex is 50 and sampleCount 200; all
        // three fields change under the view's own lock.
        final WaveformView waveform = activity.signalView;
        if (waveform != null) {
            synchronized (waveform) {
                waveform.samples[waveform.writeIndex] = -red / 255.0;
                waveform.writeIndex = (waveform.writeIndex + 1) % waveform.samples.length;
                waveform.sampleCount = Math.min(waveform.samples.length, waveform.sampleCount + 1);
            }
            waveform.setSignalAvailable(state.closed);
        }
        framesSinceAnalysis++;
        // A full analysis needs contact, more than 300 stored frames spanning at least 10 s, and
        // 30 frames since the last one; at 30 frames per second the first comes after about 10 s
        // and later ones about every second.
        if (!state.closed || times.size() <= 300 || times.get(times.size() - 1) - times.get(0) < 10_000L || framesSinceAnalysis < 30) {
            // Interim progress: with contact it follows the window fill, capped at 95 (151 frames
            // give 150*100/300 = 50); without contact it is coverage scaled to 40 (coverage 0.6
            // gives 24).
            final int progress = state.closed ? (int) Math.min(95, (times.size() - 1) * 100L / 300) : (int) Math.round(coverage * 40);
            // The tracker's bpm is appended only with contact and once it is positive.
            final String text = state.closed && beat.bpm > 0 ? message + " · about " + Math.round(beat.bpm) + " BPM" : message;
            activity.runOnUiThread(new SignalQualityUpdater(activity, progress, text, progress));
            return;
        }
        // Reset before the analysis, so an inconclusive result also waits another 30 frames.
        framesSinceAnalysis = 0;
        final QualityResult result = new VitalSigns().analyze(fingertipFeatures());
        // Without a value, VitalSigns' message replaces the quality text.
        String text = result.hasValue ? "Signal quality " + result.quality + "/100" : result.message;
        if (result.hasValue) {
            // The rate tracker only contributes text here; the value offered to readings is
            // result.primaryRate.
            final PulseEstimate estimate = rates.estimate(timeMs, evidence(result), evidenceQuality(result));
            text = text + " · " + estimate.message;
            // A non-null StableReading ends the session and skips the final status update.
            final StableReading stable = readings.addSample(timeMs, result.primaryRate, result.quality);
            if (stable != null) {
                // Copied into locals now because StableReading's fields are public and mutable and
                // the UI runnable runs later.
                final int value = stable.value, quality = stable.quality;
                activity.runOnUiThread(() -> activity.finishReading(startedAt, value, quality));
                return;
            }
        }
        activity.runOnUiThread(new SignalQualityUpdater(activity, result.quality, text, result.quality));
    }

    // The window's signal, from the falling red level band-passed to 40-210 per minute, and its measures.
    FingertipFeatures fingertipFeatures() {
        // Called only after analyzeFingertip has confirmed more than 300 frames, so n and the gap
        // array are not empty here.
        final int n = times.size();
        final long[] t = new long[n];
        final double[][] channels = new double[9][n];
        double motion = 0, clipped = 0, flat = 0, redMean = 0;
        for (int i = 0; i < n; i++) {
            t[i] = times.get(i);
            // Negated like the beat tracker input, so the level rises as blood fills the
            // fingertip.
            for (int c = 0; c < 9; c++) channels[c][i] = -levels.get(i)[c];
            motion += frameFlags.get(i)[0];
            clipped += frameFlags.get(i)[1];
            flat += frameFlags.get(i)[2];
            redMean += levels.get(i)[0];
        }
        redMean /= n;
        // The band-pass assumes 30 samples per second; 0.7-3.5 Hz is 42-210 per minute.
        final double[] signal = MathUtils.bandpass(channels[0], 30.0, 0.7, 3.5);
        // Pulse amplitude relative to the red level, taken before normalisation: a standard
        // deviation of 0.6 over a mean red of 150 gives 0.004; the mean is floored at 1 so a
        // near-black frame cannot blow the ratio up.
        final double perfusion = MathUtils.standardDeviation(signal) / Math.max(1.0, redMean);
        final ArrayList<RoiChannelTrace> traces = new ArrayList<>();
        int fused = 0;
        for (int c = 1; c < 9; c++) {
            final double[] trace = MathUtils.bandpass(channels[c], 30.0, 0.7, 3.5);
            // (c - 1) / 2 is the quarter and (c - 1) % 2 the colour, 0 red and 1 green: c 4
            // becomes quarter 1, green.
            traces.add(new RoiChannelTrace((c - 1) / 2, (c - 1) % 2, trace));
            // fused counts how many of the eight quarter traces follow the whole-frame signal with
            // a correlation magnitude of at least 0.5.
            if (Math.abs(VitalSigns.pearsonCorrelation(trace, signal)) >= 0.5) fused++;
        }
        // Normalised only after perfusion has used the raw amplitude.
        MathUtils.normalizeInPlace(signal);
        // Frame timing: the share of frame gaps within a quarter of their median.
        final double[] gaps = new double[n - 1];
        for (int i = 1; i < n; i++) gaps[i - 1] = t[i] - t[i - 1];
        // A gap is on time within 25% of the median: with a 33 ms median, 40 ms counts (7 is
        // within 8.25) and 45 ms does not.
        final double median = MathUtils.quantile(gaps, 0.5);
        int onTime = 0;
        for (double gap : gaps) if (Math.abs(gap - median) <= median * 0.25) onTime++;
        // Motion quality is 1 minus twice the mean motion score before clamping, so a mean of 0.2
        // gives 0.6; clipping and flatness are averaged over the window.
        return new FingertipFeatures(new TimedSeries(t, signal), signal, perfusion,
                VitalSigns.meanCrossCorrelation(traces, true), VitalSigns.meanCrossCorrelation(traces, false), fused,
                onTime / (double) gaps.length, MathUtils.clamp(1.0 - motion / n * 2.0), clipped / n, flat / n);
    }

    // Each estimator's candidate is evidence of its own kind for the rate tracker.
    static ArrayList evidence(final QualityResult result) {
        // Invalid candidates are skipped; the label "spectral" maps to SPECTRAL, "autocorrelation"
        // to PERIODICITY and any other label to MORPHOLOGY.
        final ArrayList<Evidence> list = new ArrayList<>();
        for (TempoReading reading : result.diagnostics.candidates) {
            if (!reading.isValid()) continue;
            final Modality modality = "spectral".equals(reading.label) ? Modality.SPECTRAL
                    : "autocorrelation".equals(reading.label) ? Modality.PERIODICITY : Modality.MORPHOLOGY;
            list.add(new Evidence(modality, reading.rate, reading.confidence, 3.0));
        }
        return list;
    }

    // The rate tracker's view of the signal: strength, periodicity, agreement between regions and
    // estimators, timing, motion and harmonic ambiguity.
    static ResonatorFilter evidenceQuality(final QualityResult result) {
        // The motion and spectral_concentration entries are unboxed by the subtraction, so both
        // keys have to be present; both are passed as one minus their value.
        final java.util.Map<String, Double> m = result.diagnostics.measures;
        return new ResonatorFilter(m.get("perfusion_ac_dc"), m.get("periodicity"), m.get("roi_agreement"),
                m.get("estimator_agreement"), m.get("frame_timing"), 1.0 - m.get("motion"), 1.0 - m.get("spectral_concentration"));
    }

    /**
     * Runs on the analysis executor after face detection and works on the luma copy made in
     * analyze, not on the image.
     */
    void analyzeChest(final List<Face> faces, final byte[] luma, final int width, final int height, final long timeMs) {
        // Checked again because the session may have ended while detection was running.
        if (!activity.running || startedAt != activity.cameraSession) return;
        double mean = 0;
        int bright = 0;
        // Mean luma and the number of near-saturated pixels, 250 or more, over the whole frame.
        for (byte b : luma) {
            mean += b & 0xff;
            if ((b & 0xff) >= 250) bright++;
        }
        mean /= luma.length;
        final SignalStatusView overlay = activity.regionView;
        Face face = null;
        // The widest face wins; on equal widths the earlier one stays.
        for (Face candidate : faces) {
            if (face == null || candidate.getBoundingBox().width() > face.getBoundingBox().width()) face = candidate;
        }
        RegionBounds region = null;
        boolean stable = false;
        if (face != null) {
            final Rect box = face.getBoundingBox();
            // The face box becomes fractions of the frame; the returned region supplies the inner
            // rectangle used as the chest and the valid, centred and narrow flags.
            region = RegionBounds.fromBounds(box.left / (float) width, box.top / (float) height,
                    box.right / (float) width, box.bottom / (float) height, timeMs);
            final double faceX = box.exactCenterX() / width, faceY = box.exactCenterY() / height;
            // The face is stable when its centre moved less than 3% of the frame on both axes:
            // 0.50 to 0.52 is stable, 0.50 to 0.54 is not. Without a face the last centre is kept.
            stable = !Double.isNaN(lastFaceX) && Math.abs(faceX - lastFaceX) < 0.03 && Math.abs(faceY - lastFaceY) < 0.03;
            lastFaceX = faceX;
            lastFaceY = faceY;
        }
        // Chest tracking needs a valid, centred region that is not narrow.
        final boolean contact = region != null && region.valid && region.centered && !region.narrow;
        if (contact) {
            // The chest region as a whole and as its left and right halves, each on a 24x24 grid.
            final int left = Math.round(region.innerLeft * width), top = Math.round(region.innerTop * height);
            final int right = Math.round(region.innerRight * width), bottom = Math.round(region.innerBottom * height);
            final int middle = (left + right) / 2;
            final double[][] grids = { grid(luma, width, left, top, right, bottom), grid(luma, width, left, top, middle, bottom),
                    grid(luma, width, middle, top, right, bottom) };
            if (lastGrids != null) {
                // Vertical shift between consecutive whole-region grids; the halves are added only
                // when this shift is valid.
                final PhaseEstimate whole = VitalSigns.phaseEstimate(lastGrids[0], grids[0]);
                if (whole.valid) {
                    // Rising chest moves up in the frame; the position counts upward.
                    chestPosition -= whole.dy;
                    leftPosition -= VitalSigns.phaseEstimate(lastGrids[1], grids[1]).dy;
                    rightPosition -= VitalSigns.phaseEstimate(lastGrids[2], grids[2]).dy;
                    // Older samples leave once they are more than 40 s older than the newest, but
                    // at least two are kept.
                    chest.add(new double[] { timeMs, chestPosition, leftPosition, rightPosition });
                    while (chest.size() > 2 && timeMs - (long) chest.get(0)[0] > BREATH_WINDOW_MS) chest.remove(0);
                }
            }
            // Replaced on every contact frame, valid shift or not, so each comparison uses the
            // immediately preceding frame.
            lastGrids = grids;
        } else {
            // Losing contact restarts the series and the breathing state; the accumulated
            // positions keep their values.
            lastGrids = null;
            chest.clear();
            breathingSteady = false;
        }
        // Light is steady when mean luma moved less than 4 levels since the previous frame; the
        // first frame counts as steady.
        final boolean lightSteady = Double.isNaN(lastLuma) || Math.abs(mean - lastLuma) < 4.0;
        lastLuma = mean;
        // Too dark below a mean luma of 25; too bright when more than a quarter of pixels are near
        // saturation, over 76800 on a 640x480 frame. lightSteady fills two flags.
        final GuidanceFrame frame = guidance.update(timeMs, new EvidenceFlags(contact, mean < 25.0, bright > luma.length / 4,
                stable, breathingSteady, lightSteady, lightSteady));
        if (overlay != null) {
            // The overlay's layout fields are set without its lock; only the ring buffer writes
            // take it, as with the fingertip waveform.
            overlay.aspectRatio = width / (float) height;
            overlay.layout = region;
            overlay.signalState = frame;
            synchronized (overlay) {
                overlay.samples[overlay.writeIndex] = chestPosition;
                overlay.writeIndex = (overlay.writeIndex + 1) % overlay.samples.length;
                overlay.sampleCount = Math.min(overlay.samples.length, overlay.sampleCount + 1);
            }
            overlay.postInvalidateOnAnimation();
        }
        // The status uses guidance's confidence and the text for its issue code.
        activity.runOnUiThread(new ReadingStatusUpdater(activity, frame.confidence, ISSUES[frame.issue]));
        framesSinceAnalysis++;
        // A breathing analysis needs two samples spanning at least 20 s and 30 frames since the
        // last one.
        if (chest.size() < 2 || timeMs - (long) chest.get(0)[0] < 20_000L || framesSinceAnalysis < 30) return;
        framesSinceAnalysis = 0;
        // The chest position at 5 samples per second, band-passed to 5-45 per minute.
        final int n = chest.size();
        final long[] t = new long[n];
        final double[][] series = new double[3][n];
        for (int i = 0; i < n; i++) {
            t[i] = (long) chest.get(i)[0];
            for (int c = 0; c < 3; c++) series[c][i] = chest.get(i)[c + 1];
        }
        final ArrayList<RoiChannelTrace> halves = new ArrayList<>();
        final double[][] filtered = new double[3][];
        for (int c = 0; c < 3; c++) {
            // Resampling first turns the irregular frame times into the uniform series that a
            // band-pass at a fixed rate expects.
            filtered[c] = MathUtils.bandpass(MathUtils.resample(new TimedSeries(t, series[c]), 5.0), 5.0, 0.08, 0.75);
            // Only the left and right halves enter the agreement measure.
            if (c > 0) halves.add(new RoiChannelTrace(c, 0, filtered[c]));
        }
        final TempoReading reading = VitalSigns.spectralCandidate(filtered[0], "rr_camera_spectral");
        final double band = VitalSigns.bandRatio(filtered[0]);
        final double agreement = VitalSigns.meanCrossCorrelation(halves, true);
        // Confidence weighs half, band ratio and agreement a quarter each: 0.8, 0.6 and 0.4 give
        // 0.4 + 0.15 + 0.1 = 0.65, shown as 65.
        final int quality = (int) Math.round(MathUtils.clamp(reading.confidence * 0.5 + band * 0.25 + agreement * 0.25) * 100.0);
        // Set before the validity check, so a weak signal also clears it for the next guidance
        // updates.
        breathingSteady = reading.isValid() && quality >= 50;
        if (!reading.isValid()) {
            activity.runOnUiThread(new ReadingStatusUpdater(activity, "Breathing signal too weak — breathe normally", quality));
            return;
        }
        final int rate = (int) Math.round(reading.rate);
        activity.runOnUiThread(new ReadingStatusUpdater(activity, "Breathing about " + rate + " per minute · signal " + quality + "/100", quality));
        // A rate is offered to readings only once guidance has locked and the breathing analysis
        // was steady.
        if (frame.locked && breathingSteady) {
            final StableReading stableReading = readings.addSample(timeMs, rate, quality);
            if (stableReading != null) {
                // Copied for the later UI runnable, as in the fingertip path.
                final int value = stableReading.value, result = stableReading.quality;
                activity.runOnUiThread(() -> activity.finishReading(startedAt, value, result));
            }
        }
    }

    // Mean luma of 24x24 cells over the rectangle.
    static double[] grid(final byte[] luma, final int width, final int left, final int top, final int right, final int bottom) {
        // 576 cells, row-major. Sides shorter than 24 pixels are widened to 24 so each cell has at
        // least one row and column, and pixels beyond the frame are skipped: on a 120-pixel-wide
        // region cell c covers columns left+5c to left+5c+4.
        final double[] cells = new double[24 * 24];
        final int w = Math.max(24, right - left), h = Math.max(24, bottom - top);
        // Frame height follows from the luma length and width, since the luma array carries no
        // height of its own.
        final int height = luma.length / width;
        for (int r = 0; r < 24; r++) {
            for (int c = 0; c < 24; c++) {
                final int x0 = left + c * w / 24, x1 = Math.max(x0 + 1, left + (c + 1) * w / 24);
                final int y0 = top + r * h / 24, y1 = Math.max(y0 + 1, top + (r + 1) * h / 24);
                double sum = 0;
                int count = 0;
                for (int y = y0; y < y1 && y < height; y++) {
                    for (int x = x0; x < x1 && x < width; x++) {
                        sum += luma[y * width + x] & 0xff;
                        count++;
                    }
                }
                cells[r * 24 + c] = count == 0 ? 0 : sum / count;
            }
        }
        return cells;
    }
}

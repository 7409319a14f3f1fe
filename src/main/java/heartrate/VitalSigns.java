/*
 * Estimates heart rate from a fingertip camera signal and breathing rate from microphone audio,
 * and scores how far each estimate can be trusted. For heart rate, `analyze` builds three
 * independent readings: a Welch spectral peak, an autocorrelation lag and a beat-interval count.
 * `fuse` then merges them into one weighted rate with an agreement score. Eighteen normalised
 * quality metrics, together with that score, become a 0–100 quality and a retry reason. `estimate`
 * does the same for breathing, using a spectral peak and an autocorrelation lag on audio resampled
 * to 5 Hz. The public helpers give correlation, band-power and image-shift estimates for callers
 * elsewhere.
 */
package heartrate;

import diagnostics.Diagnostics;
import elretra.MathUtils;
import series.TimedSeries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Camera heart-rate and microphone breathing-rate estimators.
 */
public final class VitalSigns {
    public static final String[] CHANNEL_NAMES = {"R", "G", "B"};
    /**
     * Sampling rate, in frames per second, assumed for every camera-signal lag, interval and
     * frequency conversion here; for example, a lag of 24 frames is read as 1800/24 = 75 bpm.
     */
    static final double FRAME_RATE = 30.0;
    /**
     * `analyze` and `beatCandidate` treat any signal with fewer samples than this as too short to
     * measure.
     */
    static final int WINDOW = 300; // 10 s core measurement

    /** Mean absolute correlation over pairs of traces that differ in ROI (or, otherwise, in channel). */
    public static double meanCrossCorrelation(ArrayList<RoiChannelTrace> traces, boolean acrossRois) {
        // Both 0.5 returns give a neutral score when no pair can be formed, so a lone trace is
        // neither rewarded nor penalised.
        if (traces.size() < 2) return 0.5;
        double sum = 0.0;
        int pairs = 0;
        for (int i = 0; i < traces.size(); i++) for (int j = i + 1; j < traces.size(); j++) {
            RoiChannelTrace first = traces.get(i), second = traces.get(j);
            // With `acrossRois` set, only pairs from different regions count; otherwise only pairs
            // from different colour channels count, so same-region or same-channel pairs never
            // enter the mean.
            if (acrossRois ? first.roi != second.roi : first.channel != second.channel) {
                sum += Math.abs(pearsonCorrelation(first.values, second.values));
                pairs++;
            }
        }
        return pairs != 0 ? MathUtils.clamp01(sum / pairs) : 0.5;
    }

    public QualityResult analyze(FingertipFeatures features) {
        // Duration is taken before the length check so that even the early rejection reports how
        // long the recording lasted.
        long duration = features == null ? 0L : features.source.durationMs();
        // All three conditions must pass: at least `WINDOW` samples and at least 10 s of
        // wall-clock time. This covers cases where timestamps span less time than the sample count
        // implies.
        if (features == null || features.signal.length < WINDOW || duration < 10_000L) {
            return QualityResult.ofPrimary(null, 0, duration, "Measurement needs a few more seconds",
                    new Diagnostics(new LinkedHashMap<String,Double>(), Collections.<TempoReading>emptyList(),
                            Collections.<String>singletonList("Measurement needs a few more seconds")));
        }
        List<TempoReading> cands = new ArrayList<TempoReading>();
        cands.add(welchSpectralCandidate(features.signal));
        cands.add(autocorrelationCandidate(features.signal));
        cands.add(beatCandidate(features));
        ReadingBatch fusion = fuse(cands);
        // Duration credit saturates at 12 s; for example, 9 s of recording gives 0.75.
        double duration12 = Math.min(1.0, duration / 12000.0);
        double periodicity = maxAutocorrelation(features.signal);
        double spectralSnr = 0.0, spectralConc = 0.0, beatMorphology = 0.0, ibiConsistency = 0.0;
        for (TempoReading c : cands) {
            if ("spectral".equals(c.label)) {
                // A spectral SNR of 3 dB maps to 0 and 18 dB maps to 1; for example, 10.5 dB gives
                // 0.5.
                spectralSnr = MathUtils.clamp01((c.snr - 3.0) / 15.0);
                spectralConc = MathUtils.clamp01(c.start);
            }
            if ("beat".equals(c.label)) {
                beatMorphology = c.start;
                // Interval spread is judged against 22% of the mean interval, but never against
                // less than 80 ms. For example, a mean of 0.8 s and a standard deviation of 0.05 s
                // give 1 − 0.05/0.176 ≈ 0.72. At least two intervals are needed for a spread.
                if (c.intervals.length > 1) ibiConsistency = MathUtils.clamp01(1.0 - MathUtils.standardDeviation(c.intervals) / Math.max(0.08, MathUtils.mean(c.intervals) * 0.22));
            }
        }
        LinkedHashMap<String,Double> d = new LinkedHashMap<String,Double>();
        d.put("spectral_snr", spectralSnr);
        d.put("spectral_concentration", spectralConc);
        // Perfusion reaches full credit at an AC/DC ratio of 0.020.
        d.put("perfusion_ac_dc", MathUtils.clamp01(features.perfusion / 0.020));
        d.put("periodicity", MathUtils.clamp01(periodicity));
        d.put("beat_morphology", beatMorphology);
        d.put("ibi_consistency", ibiConsistency);
        d.put("roi_agreement", features.roiAgreement);
        d.put("channel_agreement", features.channelAgreement);
        d.put("fused_candidates", MathUtils.clamp01(features.fusedCandidates / 5.0));
        d.put("estimator_agreement", fusion.confidence);
        d.put("frame_timing", features.frameTiming);
        d.put("motion", features.motion);
        d.put("valid_duration", MathUtils.clamp01(duration12));
        // Clipping and flatness are penalised at double rate, so a clipped fraction of 0.5 or more
        // already scores 0.
        d.put("not_clipped", MathUtils.clamp01(1.0 - features.clipped * 2.0));
        d.put("not_flat", MathUtils.clamp01(1.0 - features.flat * 2.0));
        // Histogram entropy is scored by its distance from 0.72, so both a near-constant signal
        // and a noise-like, near-uniform one lose credit.
        d.put("entropy_shape", MathUtils.clamp01(1.0 - Math.abs(entropy(features.signal) - 0.72) / 0.72));
        d.put("skewness_shape", MathUtils.clamp01(1.0 - Math.abs(skewness(features.signal)) / 3.0));
        d.put("kurtosis_shape", MathUtils.clamp01(1.0 - Math.abs(excessKurtosis(features.signal)) / 8.0));

        // The eighteen weights sum to exactly 1.0, so `q` is a weighted average. Estimator
        // agreement (0.12) and spectral SNR (0.10) carry the most weight.
        double q = 0.0;
        q += d.get("spectral_snr") * 0.10;
        q += d.get("spectral_concentration") * 0.09;
        q += d.get("perfusion_ac_dc") * 0.08;
        q += d.get("periodicity") * 0.09;
        q += d.get("beat_morphology") * 0.07;
        q += d.get("ibi_consistency") * 0.06;
        q += d.get("roi_agreement") * 0.05;
        q += d.get("channel_agreement") * 0.04;
        q += d.get("fused_candidates") * 0.02;
        q += d.get("estimator_agreement") * 0.12;
        q += d.get("frame_timing") * 0.07;
        q += d.get("motion") * 0.07;
        q += d.get("valid_duration") * 0.05;
        q += d.get("not_clipped") * 0.04;
        q += d.get("not_flat") * 0.02;
        q += d.get("entropy_shape") * 0.01;
        q += d.get("skewness_shape") * 0.01;
        q += d.get("kurtosis_shape") * 0.01;
        int quality = (int)Math.round(MathUtils.clamp01(q) * 100.0);

        int agreeing = 0;
        // Counts readings that produced a rate with at least minimal confidence; the reason chain
        // below needs two of them.
        for (TempoReading c : cands) if (c.isValid() && c.confidence >= 0.18) agreeing++;
        String reason = null;
        // Checks run in priority order and the first match sets the reason. Physical causes such
        // as pressure, motion and timing are reported before the generic low-quality messages.
        if (features.clipped > 0.45) reason = "Lighten finger pressure slightly";
        else if (features.motion < 0.38) reason = "Keep your fingertip and phone still";
        else if (features.frameTiming < 0.35) reason = "Camera timing was unstable — try again";
        else if (features.perfusion < 0.0008) reason = "Pulse signal was too weak — adjust finger and retry";
        else if (features.fusedCandidates < 3) reason = "Pulse signal was not consistent across the camera — retry";
        else if (agreeing < 2) reason = "Signal quality too low — adjust finger and retry";
        else if (fusion.rate <= 0.0 || fusion.confidence < 0.52) reason = "Pulse estimates disagreed — retry with a steady finger";
        else if (quality < 58) reason = "Signal quality too low — retry";

        Diagnostics diagnostics = new Diagnostics(d, cands, fusion.notes);
        // A failed check still returns the computed quality and diagnostics, but with no rate, so
        // callers can show why the measurement was withheld.
        if (reason != null) {
            return QualityResult.ofPrimary(null, quality, duration, reason, diagnostics);
        }
        return QualityResult.ofPrimary((int)Math.round(fusion.rate), quality, duration, "", diagnostics);
    }

    private static TempoReading welchSpectralCandidate(double[] x) {
        List<Double> powers = new ArrayList<Double>();
        List<Double> freqs = new ArrayList<Double>();
        int bestIndex = -1;
        double best = -1.0;
        // Scans from 40 bpm to about 200 bpm in 0.5 bpm steps, keeping every bin's power for the
        // SNR and concentration figures below.
        for (double f = 0.6666666666666666; f <= 3.3333333343333336; f += 0.008333333333333333) {
            double p = welchPower(x, f);
            powers.add(Double.valueOf(p));
            freqs.add(Double.valueOf(f));
            if (p > best) { bestIndex = powers.size() - 1; best = p; }
        }
        if (bestIndex < 0) return new TempoReading("spectral", null, 0.0, 0.0, 0.0, 0.0, null, null);
        double peakF = freqs.get(bestIndex).doubleValue();
        // If the strongest peak is at 2f, the true pulse may be at f; the check only runs when f
        // is still at or above the 40 bpm floor.
        double f = peakF / 2.0;
        double harmonic;
        // Switch to the half-rate component when both its power and the
        // autocorrelation at its period are strong enough.
        if (f >= 0.6666666666666666) {
            double halfPower = welchPower(x, f);
            // At 30 frames per second, one period of f Hz lasts 30/f frames, so this is the
            // autocorrelation at the candidate's beat period.
            double halfAc = MathUtils.autocorrelation(x, (int)Math.round(30.0 / f));
            double ratio = halfPower / Math.max(1e-12, best);
            // The harmonic score is recorded whether or not the switch happens, and it raises
            // confidence slightly.
            harmonic = MathUtils.clamp01(Math.max(0.0, halfAc) * 0.55 + ratio);
            if (halfPower >= best * 0.22 && halfAc >= 0.42) best = halfPower;
            else f = peakF;
        } else {
            f = peakF;
            harmonic = 0.0;
        }
        // Parabolic interpolation of the peak between neighbouring bins.
        double below = welchPower(x, f - 0.008333333333333333);
        double at = welchPower(x, f);
        double above = welchPower(x, f + 0.008333333333333333);
        double curvature = below - at * 2.0 + above;
        // The vertex offset is 0.5·(below−above)/curvature bins, clamped to ±0.5 bin. For example,
        // powers 4, 10 and 8 give (−4·0.5)/(−8) = +0.25 bin, which moves the estimate toward the
        // stronger upper neighbour.
        double refined = Math.abs(curvature) < 1e-18 ? f
                : Math.max(-0.5, Math.min(0.5, (below - above) * 0.5 / curvature)) * 0.008333333333333333 + f;
        List<Double> offPeak = new ArrayList<Double>();
        double offPeakMax = 0.0;
        for (int i = 0; i < powers.size(); i++) {
            // Bins within 0.16 Hz (about 9.6 bpm) of the chosen frequency are excluded, so the
            // peak's own skirt does not raise the noise reference.
            if (!(Math.abs(freqs.get(i).doubleValue() - f) < 0.16)) {
                offPeak.add(powers.get(i));
                offPeakMax = Math.max(offPeakMax, powers.get(i).doubleValue());
            }
        }
        double[] rest = new double[offPeak.size()];
        for (int i = 0; i < rest.length; i++) rest[i] = offPeak.get(i).doubleValue();
        // SNR is the peak power over the median off-peak power, in dB and floored at 0. The 1e-12
        // guard avoids dividing by zero on a flat spectrum.
        double snr = Math.log10(Math.max(1.0, best / Math.max(1e-12, MathUtils.quantile(rest, 0.5)))) * 10.0;
        double concentration = MathUtils.clamp01((best - offPeakMax) / Math.max(1e-12, best));
        // For example, with harmonic 0, concentration 0.5 and SNR 12 dB, confidence is 0.14 +
        // 9·0.62/15 ≈ 0.51.
        double conf = MathUtils.clamp01(harmonic * 0.1 + (concentration * 0.28 + (snr - 3.0) * 0.62 / 15.0));
        return new TempoReading("spectral", refined * 60.0, conf, concentration, harmonic, snr, null, null);
    }

    public static TempoReading spectralCandidate(double[] x, String label) {
        List<Double> powers = new ArrayList<Double>();
        double best = -1.0, bestF = 0.0;
        // Scans 6–36 cycles per minute in quarter steps. `spectralPowerAlt` treats the series as
        // sampled at 5 Hz.
        for (double f = 6.0; f <= 36.0; f += 0.25) {
            double p = spectralPowerAlt(x, f / 60.0);
            powers.add(Double.valueOf(p));
            if (p > best) { best = p; bestF = f; }
        }
        // Harmonic check: switch to the half-rate component when its power is
        // close enough to the dominant peak and the autocorrelation at its lag
        // is strong enough.
        double half = bestF / 2.0;
        if (half >= 6.0) {
            double halfPower = spectralPowerAlt(x, half / 60.0);
            // At 5 samples per second, a period of 60/half seconds is 300/half samples.
            int lag = (int)Math.round(300.0 / half);
            if (halfPower >= best * 0.45 && MathUtils.autocorrelation(x, lag) >= 0.45) {
                best = halfPower;
                bestF = half;
            }
        }
        double[] p = new double[powers.size()];
        for (int i = 0; i < p.length; i++) p[i] = powers.get(i).doubleValue();
        double median = MathUtils.quantile(p, 0.5);
        double snr = 10.0 * Math.log10(Math.max(1.0, best / Math.max(1e-12, median)));
        double conf = MathUtils.clamp01((snr - 3.0) / 15.0);
        // A confidence below 0.15, meaning SNR under 5.25 dB, leaves the rate null. The confidence
        // is also stored as the reading's concentration.
        return new TempoReading(label, conf < 0.15 ? null : Double.valueOf(bestF), conf, conf, 0.0, snr, null, null);
    }

    /** Hann-windowed power at frequency {@code f} for a 5 Hz series. */
    public static double breathingPower(double[] x, double f) {
        double r = 0.0, im = 0.0;
        for (int i = 0; i < x.length; i++) {
            // A Hann window tapers the ends to zero, reducing leakage from the abrupt start and
            // end of the series; `Math.max(1, …)` keeps a one-sample input from dividing by zero.
            double w = 0.5 - 0.5 * Math.cos(2.0 * Math.PI * i / Math.max(1, x.length - 1));
            double phase = 2.0 * Math.PI * f * i / 5.0;
            r += x[i] * w * Math.cos(phase);
            im -= x[i] * w * Math.sin(phase);
        }
        // The squared magnitude of a single-frequency DFT term, so any frequency can be probed,
        // not just FFT bin centres.
        return r * r + im * im;
    }

    public static double spectralPowerAlt(double[] x, double f) {
        double r = 0.0, im = 0.0;
        for (int i = 0; i < x.length; i++) {
            double w = 0.5 - 0.5 * Math.cos(2.0 * Math.PI * i / Math.max(1, x.length - 1));
            double phase = 2.0 * Math.PI * f * i / 5.0;
            r += x[i] * w * Math.cos(phase);
            im -= x[i] * w * Math.sin(phase);
        }
        return r * r + im * im;
    }

    private static TempoReading autocorrelationCandidate(double[] x) {
        // Lags 9 to 45 frames correspond to 200 and 40 bpm at 30 frames per second.
        int lo = (int)Math.floor(60.0 * FRAME_RATE / 200.0);
        int hi = (int)Math.ceil(60.0 * FRAME_RATE / 40.0);
        double[] ac = new double[hi + 1];
        int bestLag = lo; double best = -1.0;
        // Lags above half the signal length are not computed and keep their zero default in `ac`.
        for (int lag = lo; lag <= Math.min(hi, x.length / 2); lag++) {
            ac[lag] = MathUtils.autocorrelation(x, lag);
            if (ac[lag] > best) { best = ac[lag]; bestLag = lag; }
        }
        // Prefer the first qualifying local peak so a multiple of the beat
        // period is not chosen over the period itself.
        double lagThreshold = Math.max(0.28, best * 0.72);
        int firstPeak = 0;
        for (int i = lo + 1; i < hi; i++) {
            if (ac[i] >= lagThreshold && ac[i] >= ac[i-1] && ac[i] > ac[i+1]) { firstPeak = i; break; }
        }
        if (firstPeak != 0) bestLag = firstPeak;
        // Parabolic interpolation of the lag between neighbouring values.
        double refinedLag;
        // Interpolation needs a neighbour on each side, so lags at either end of the range are
        // used unrefined.
        if (bestLag > lo && bestLag < hi) {
            double before = ac[bestLag - 1], at = ac[bestLag], after = ac[bestLag + 1];
            double curvature = before - at * 2.0 + after;
            if (Math.abs(curvature) < 1e-12) refinedLag = bestLag;
            else refinedLag = Math.max(-0.5, Math.min(0.5, (before - after) * 0.5 / curvature)) + bestLag;
        } else {
            refinedLag = bestLag;
        }
        double peak = ac[bestLag];
        // The stronger of the values two lags away measures how sharp the peak is. The index is
        // clamped to the valid lag range.
        double neighbours = Math.max(ac[Math.max(lo, bestLag - 2)], ac[Math.min(hi, bestLag + 2)]);
        // For example, a peak of 0.6 with neighbours at 0.3 gives sharpness clamp(0.45/0.35) = 1,
        // and confidence 0.28 + 0.4·0.72/0.65 ≈ 0.72.
        double conf = MathUtils.clamp01(MathUtils.clamp01((peak - neighbours + 0.15) / 0.35) * 0.28 + (peak - 0.20) * 0.72 / 0.65);
        // The rate is 1800/lag bpm; for example, lag 24 gives 75 bpm. Peaks below 0.25 give no
        // rate, although the confidence is still reported.
        return new TempoReading("autocorrelation", peak < 0.25 ? null : Double.valueOf(60.0 * FRAME_RATE / refinedLag), conf, peak, 0.0, 0.0, null, null);
    }

    private static TempoReading beatCandidate(FingertipFeatures f) {
        long firstTime = f.source.timestamps[0];
        if (f.signal.length < WINDOW) return new TempoReading("beat", null, 0.0, 0.0, 0.0, 0.0, null, null);
        double[] smooth = new double[f.signal.length];
        for (int i = 0; i < smooth.length; i++) {
            // A 31-sample (about 1 s) running median serves as a local baseline that follows slow
            // drift without being pulled up by individual beats.
            double[] neighborhood = Arrays.copyOfRange(f.signal, Math.max(0, i - 15), Math.min(f.signal.length, i + 16));
            smooth[i] = MathUtils.quantile(neighborhood, 0.5);
        }
        double med = MathUtils.quantile(f.signal, 0.5);
        double[] absDev = new double[f.signal.length];
        for (int i = 0; i < absDev.length; i++) absDev[i] = Math.abs(f.signal[i] - med);
        // The median absolute deviation scaled by 1.4826 is a robust standard-deviation estimate.
        // The 0.15 floor keeps the peak threshold from collapsing on very quiet signals.
        double scale = Math.max(0.15, MathUtils.quantile(absDev, 0.5) * 1.4826);
        // Peaks closer than 9 frames (0.3 s, 200 bpm) are treated as one beat.
        int refractory = (int)Math.floor(60.0 / 200.0 * FRAME_RATE);
        List<Integer> peaks = new ArrayList<Integer>();
        for (int i = 2; i < f.signal.length - 2; i++) {
            double localFloor = smooth[i] + 0.28 * scale;
            if (f.signal[i] < localFloor || f.signal[i] < f.signal[i-1] || f.signal[i] <= f.signal[i+1]) continue;
            // Inside the refractory window, the higher of two candidate peaks replaces the earlier
            // one rather than adding a second beat.
            if (peaks.isEmpty() || i - peaks.get(peaks.size()-1) >= refractory) peaks.add(i);
            else if (f.signal[i] > f.signal[peaks.get(peaks.size()-1)]) peaks.set(peaks.size()-1, i);
        }
        if (peaks.size() < 5) return new TempoReading("beat", null, 0.0, 0.0, 0.0, 0.0, null, null);
        double[] ibi = new double[peaks.size() - 1];
        for (int i = 1; i < peaks.size(); i++) ibi[i-1] = (peaks.get(i) - peaks.get(i-1)) / FRAME_RATE;
        double ibiMed = MathUtils.quantile(ibi, 0.5);
        double[] ibiDev = new double[ibi.length];
        for (int i = 0; i < ibi.length; i++) ibiDev[i] = Math.abs(ibi[i] - ibiMed);
        double ibiMad = Math.max(0.025, 1.4826 * MathUtils.quantile(ibiDev, 0.5));
        List<Double> valid = new ArrayList<Double>();
        int rejected = 0;
        for (double v : ibi) {
            // An interval is dropped if it implies a rate outside 40–200 bpm, or if it lies
            // farther from the median than max(0.16 s, 3.5·MAD).
            if (60.0 / v < 40.0 || 60.0 / v > 200.0 || Math.abs(v - ibiMed) > Math.max(0.16, 3.5 * ibiMad)) rejected++;
            else valid.add(Double.valueOf(v));
        }
        // The raw intervals are still returned, so the consistency check in `analyze` can use them
        // even when no rate is produced.
        if (valid.size() < 4) return new TempoReading("beat", null, 0.0, 0.0, 0.0, 0.0, null, ibi);
        double[] kept = new double[valid.size()];
        for (int i = 0; i < kept.length; i++) kept[i] = valid.get(i).doubleValue();
        // Trimmed mean of the accepted intervals; the untrimmed intervals are
        // kept in the reading.
        double[] ordered = Arrays.copyOf(kept, kept.length);
        Arrays.sort(ordered);
        // One interval is trimmed from each end only when at least eight remain, so short runs
        // keep all their data.
        int trim = ordered.length >= 8 ? 1 : 0;
        double sum = 0.0;
        for (int i = trim; i < ordered.length - trim; i++) sum += ordered[i];
        double mean = sum / Math.max(1, ordered.length - trim * 2);
        long[] times = new long[peaks.size()];
        // Peak indices become absolute times in ms from the first timestamp, at the assumed 30
        // frames per second.
        for (int i = 0; i < times.length; i++) times[i] = firstTime + Math.round(peaks.get(i) * 1000.0 / FRAME_RATE);
        // Each rejected interval costs double; for example, 1 rejected out of 10 gives 0.8, and a
        // rejection rate of 50% or more drives this to 0 or below.
        double completeness = 1.0 - rejected / (double)ibi.length * 2.0;
        double cv = MathUtils.standardDeviation(kept) / Math.max(0.1, MathUtils.mean(kept));
        double conf = MathUtils.clamp01(completeness * 0.35 + (1.0 - cv / 0.18) * 0.65);
        // The fourth field holds detected peaks per second of signal; for example, 12 peaks in 300
        // samples give 12/10 = 1.2, with the divisor held at no less than 5.
        return new TempoReading("beat", 60.0 / mean, conf, peaks.size() / (double)Math.max(5, f.signal.length / 30), 0.0, 0.0, times, kept);
    }

    private static ReadingBatch fuse(List<TempoReading> candidates) {
        List<String> warnings = new ArrayList<String>();
        List<Double> p = new ArrayList<Double>();
        List<Double> w = new ArrayList<Double>();
        List<String> labels = new ArrayList<String>();
        // Squaring confidence strongly favours confident readings; the 0.05 floor keeps a weak
        // reading from dropping out of the weighted centre completely.
        for (TempoReading c : candidates) if (c.isValid() && c.rate >= 40.0 && c.rate <= 200.0) { p.add(c.rate); w.add(Math.max(0.05, c.confidence * c.confidence)); labels.add(c.label); }
        if (p.size() < 2) return new ReadingBatch(0.0, 0.0, warnings);
        // Halve or double a reading that is a harmonic of two other agreeing readings.
        for (int i = 0; i < p.size(); i++) for (int j = 0; j < p.size(); j++) for (int k = j+1; k < p.size(); k++) {
            if (i == j || i == k) continue;
            if (Math.abs(p.get(j).doubleValue() - p.get(k).doubleValue()) > 6.0) continue;
            double pairMean = (p.get(j).doubleValue() + p.get(k).doubleValue()) / 2.0;
            if (Math.abs(p.get(i).doubleValue() - 2.0 * pairMean) <= 8.0) { warnings.add("Corrected 2x harmonic from " + labels.get(i)); p.set(i, p.get(i)/2.0); }
            else if (Math.abs(p.get(i).doubleValue()*2.0 - pairMean) <= 8.0) { warnings.add("Corrected 0.5x harmonic from " + labels.get(i)); p.set(i, p.get(i)*2.0); }
        }
        double center = MathUtils.weightedCenter(p, w), err = 0.0, wsum = 0.0, inlierWeight = 0.0;
        for (int i = 0; i < p.size(); i++) {
            double error = Math.abs(p.get(i).doubleValue() - center);
            err += w.get(i).doubleValue() * error;
            wsum += w.get(i).doubleValue();
            // A reading counts as an inlier within 6 bpm, or within 8% of the centre when that is
            // larger.
            if (error <= Math.max(6.0, center * 0.08)) inlierWeight += w.get(i).doubleValue();
        }
        // The weighted mean deviation is compared with 12% of the centre. The result is then
        // scaled by the inlier weight fraction, so one strong outlier lowers the score twice.
        double confidence = MathUtils.clamp01(1.0 - err / Math.max(6.0, wsum * center * 0.12));
        confidence *= MathUtils.clamp01(inlierWeight / Math.max(1e-12, wsum));
        return new ReadingBatch(center, confidence, warnings);
    }

    private static double maxAutocorrelation(double[] x) {
        double best = 0.0;
        // Searches the same 40–200 bpm lag range as `autocorrelationCandidate`, capped at half the
        // signal length; returns 0 if no lag gives a positive value.
        for (int lag = (int)Math.floor(60.0 * FRAME_RATE / 200.0); lag <= Math.min((int)Math.ceil(60.0 * FRAME_RATE / 40.0), x.length / 2); lag++) best = Math.max(best, MathUtils.autocorrelation(x, lag));
        return best;
    }
    private static double entropy(double[] x) {
        if (x.length == 0) return 1.0;
        // Histogram bounds at the 1st and 99th percentiles keep outliers from stretching the bins.
        // Values beyond them are counted in the end bins.
        int[] hist = new int[24]; double lo = MathUtils.quantile(x, 0.01), hi = MathUtils.quantile(x, 0.99), range = hi - lo;
        if (range < 1e-12) return 0.0;
        for (double v : x) hist[Math.max(0, Math.min(23, (int)((v - lo) * 24 / range)))]++;
        double h = 0.0; for (int c : hist) if (c > 0) { double p = c / (double)x.length; h -= p * Math.log(p); }
        // Dividing by ln 24 scales the result to 0–1, where 1 means all 24 bins are equally full;
        // a near-constant signal returns 0.
        return h / Math.log(24);
    }
    /**
     * Returns 0 when the spread is negligible, which avoids dividing by a near-zero standard
     * deviation.
     */
    private static double skewness(double[] x) { double m = MathUtils.mean(x), s = MathUtils.standardDeviation(x); if (s < 1e-12) return 0.0; double z = 0.0; for (double v : x) z += Math.pow((v-m)/s, 3.0); return z / x.length; }
    /**
     * Subtracting 3 makes a normally distributed signal score about 0, which `analyze` treats as
     * the ideal.
     */
    private static double excessKurtosis(double[] x) { double m = MathUtils.mean(x), s = MathUtils.standardDeviation(x); if (s < 1e-12) return 0.0; double z = 0.0; for (double v : x) z += Math.pow((v-m)/s, 4.0); return z / x.length - 3.0; }
    public static QualityResult rejected(long duration, String reason, List<TempoReading> c, LinkedHashMap<String,Double> d) { return QualityResult.ofSecondary(null, 0, duration, reason, new Diagnostics(d, c, Collections.<String>singletonList(reason))); }
    public static QualityResult failed(long duration, String reason, List<TempoReading> c, LinkedHashMap<String,Double> d) { return QualityResult.ofSecondary(null, 0, duration, reason, new Diagnostics(d, c, Collections.<String>singletonList(reason))); }

    /**
     * Timestamps are in ms and must pair one-to-one with audio samples; a length mismatch is
     * rejected outright.
     */
    public static QualityResult estimate(long[] timestamps, double[] audio) {
        List<TempoReading> no = Collections.<TempoReading>emptyList();
        if (timestamps.length < 2 || audio.length != timestamps.length) return rejected(0L, "Measurement needs a few more seconds", no, new LinkedHashMap<String,Double>());
        // A gap over 650 ms (or a non-increasing timestamp) breaks the
        // fixed-rate audio assumption, so only the newest contiguous segment
        // is used.
        int start = 0;
        // `start` ends up after the last break, so only the newest contiguous run is kept.
        for (int i = 1; i < timestamps.length; i++) {
            long delta = timestamps[i] - timestamps[i-1];
            if (delta <= 0L || delta > 650L) start = i;
        }
        timestamps = Arrays.copyOfRange(timestamps, start, timestamps.length);
        audio = Arrays.copyOfRange(audio, start, audio.length);
        long duration = timestamps.length < 2 ? 0L : timestamps[timestamps.length-1] - timestamps[0];
        // Breathing needs at least 30 s. If the run is short because of a gap, the message blames
        // the interruption rather than the length.
        if (duration < 30_000L) return rejected(duration, start != 0 ? "Audio timing was interrupted — keep the phone still" : "Measurement needs a few more seconds", no, new LinkedHashMap<String,Double>());
        double timing = 0.0;
        if (timestamps.length >= 3) {
            double[] deltas = new double[timestamps.length - 1];
            for (int i = 1; i < timestamps.length; i++) deltas[i-1] = timestamps[i] - timestamps[i-1];
            double median = MathUtils.quantile(deltas, 0.5);
            int outside = 0;
            // A step counts as irregular if it exceeds 450 ms or 2.5 times the median step, or if
            // it does not increase.
            for (double d : deltas) if (d > Math.max(450.0, median * 2.5) || d <= 0.0) outside++;
            // Each irregular step costs four times its share; 25% irregular steps give 0, and the
            // 0.45 cut-off below allows at most about 13.75%.
            timing = MathUtils.clamp01(1.0 - outside / (double)deltas.length * 4.0);
        }
        LinkedHashMap<String,Double> d = new LinkedHashMap<String,Double>();
        d.put("audio_timing", timing);
        if (timing < 0.45) return rejected(duration, "Audio timing was unstable — try again", no, d);
        if (MathUtils.standardDeviation(audio) < 0.005) return rejected(duration, "No breathing sound detected — hold the phone closer", no, d);
        // Resamples to a uniform 5 Hz and keeps 0.08–0.75 Hz (about 4.8–45 breaths per minute).
        // The power scans below assume this 5 Hz rate.
        double[] smooth = MathUtils.bandpass(MathUtils.resample(new TimedSeries(timestamps, audio), 5.0), 5.0, 0.08, 0.75);
        List<Double> powers = new ArrayList<Double>(); double bestP = -1.0, bestF = 0.0;
        for (double bpm = 6.0; bpm <= 36.0; bpm += 0.25) {
            double p = breathingPower(smooth, bpm / 60.0);
            powers.add(p);
            if (p > bestP) { bestP = p; bestF = bpm; }
        }
        // Prefer the half-rate component when its power and autocorrelation
        // are both strong enough.
        double half = bestF / 2.0;
        if (half >= 6.0) {
            double halfPower = breathingPower(smooth, half / 60.0);
            int lag = (int)Math.round(300.0 / half);
            if (halfPower >= bestP * 0.45 && MathUtils.autocorrelation(smooth, lag) >= 0.45) { bestP = halfPower; bestF = half; }
        }
        double[] binPowers = new double[powers.size()]; for (int i = 0; i < binPowers.length; i++) binPowers[i] = powers.get(i).doubleValue();
        double snr = 10.0 * Math.log10(Math.max(1.0, bestP / Math.max(1e-12, MathUtils.quantile(binPowers, 0.5))));
        double spectralConf = MathUtils.clamp01((snr - 3.0) / 15.0);
        TempoReading spectral = new TempoReading("rr_mic_spectral", spectralConf < 0.15 ? null : Double.valueOf(bestF), spectralConf, spectralConf, 0.0, snr, null, null);
        // At 5 Hz, lags 8 to 50 samples cover 36 down to 6 breaths per minute. `hi` is also capped
        // at half the series.
        int lo = (int)Math.floor(300.0 / 36.0), hi = Math.min(smooth.length / 2, (int)Math.ceil(300.0 / 6.0));
        double[] ac = new double[hi + 1]; int lag = 0; double peak = -1.0;
        for (int candidate = lo; candidate <= hi; candidate++) { ac[candidate] = MathUtils.autocorrelation(smooth, candidate); if (ac[candidate] > peak) { peak = ac[candidate]; lag = candidate; } }
        // Same first-qualifying-peak rule as the camera autocorrelation, with a 70% relative
        // threshold and a 0.25 floor.
        double candidatePeak = Math.max(0.25, peak * 0.70); int firstLag = 0;
        for (int i = lo + 1; i < hi; i++) if (ac[i] >= candidatePeak && ac[i] >= ac[i-1] && ac[i] > ac[i+1]) { firstLag = i; break; }
        if (firstLag != 0) lag = firstLag;
        // Lag 0 means no lag was scanned, so the peak is set to −1 and the reading gets no rate.
        double lagPeak = lag == 0 ? -1.0 : ac[lag];
        double acConf = MathUtils.clamp01((lagPeak - 0.2) / 0.6);
        TempoReading ac2 = new TempoReading("rr_mic_autocorrelation", lag == 0 || lagPeak < 0.25 ? null : Double.valueOf(300.0 / lag), acConf, lagPeak, 0.0, 0.0, null, null);
        List<TempoReading> c = new ArrayList<TempoReading>(Arrays.asList(spectral, ac2));
        List<Double> p = new ArrayList<Double>(), w = new ArrayList<Double>(); List<String> warnings = new ArrayList<String>();
        for (TempoReading r : c) if (r.isValid()) { p.add(r.rate); w.add(Math.max(0.05, r.confidence * r.confidence)); }
        ReadingBatch batch;
        if (p.size() < 2) batch = new ReadingBatch(0.0, 0.0, warnings);
        else {
            double center = MathUtils.weightedCenter(p, w), err = 0.0, ws = 0.0;
            for (int i = 0; i < p.size(); i++) { err += w.get(i).doubleValue() * Math.abs(p.get(i).doubleValue() - center); ws += w.get(i).doubleValue(); }
            // The weighted mean deviation is compared with 3 breaths per minute; for example,
            // readings 1.5 apart with equal weight give 1 − 0.75/3 = 0.75.
            batch = new ReadingBatch(center, MathUtils.clamp01(1.0 - err / Math.max(1.0, ws * 3.0)), warnings);
        }
        d.put("mic_agreement", batch.confidence); d.put("mic_snr", spectral.snr); d.put("valid_duration", MathUtils.clamp01(duration / 36_000.0));
        // Weights 0.30, 0.40, 0.20 and 0.10 sum to 1.0; full duration credit starts at 36 s.
        double q = 0.30 * MathUtils.clamp01((spectral.snr - 3.0) / 15.0) + 0.40 * batch.confidence + 0.20 * MathUtils.clamp01(duration / 36_000.0) + 0.10 * timing;
        int quality = (int)Math.round(MathUtils.clamp01(q) * 100.0);
        Diagnostics diagnostics = new Diagnostics(d, c, batch.notes);
        int valid = 0; for (TempoReading r : c) if (r.isValid() && r.confidence >= 0.18) valid++;
        // Besides agreement and quality, the estimate is withheld unless the recording spans at
        // least three breaths at the fused rate; for example, 10 per minute needs 18 s.
        if (valid < 2 || batch.rate <= 0.0 || batch.confidence < 0.5 || duration * batch.rate / 60_000.0 < 3 || quality < 50) return QualityResult.ofSecondary(null, quality, duration, "Breathing estimates from audio disagreed — retry", diagnostics);
        return QualityResult.ofSecondary((int)Math.round(batch.rate), quality, duration, "", diagnostics);
    }

    /**
     * An empty array returns 1.0 rather than dividing by zero.
     */
    public static double fractionAtLeast(double[] x, double t) { int n = 0; for (double v : x) if (v >= t) n++; return x.length == 0 ? 1.0 : n / (double)x.length; }
    /**
     * The share of 0.05–2.0 Hz power that falls in 0.1–0.55 Hz, clamped to 0–1.
     */
    public static double bandRatio(double[] x) { return MathUtils.clamp01(MathUtils.bandPower(x, 0.1, 0.55) / Math.max(1e-12, MathUtils.bandPower(x, 0.05, 2.0))); }
    public static boolean allFinite(double[] x) { for (double v : x) if (!Double.isFinite(v)) return false; return true; }
    /**
     * Only the first min(length) samples are used; the 1e-18 floor makes a constant input return 0
     * instead of NaN.
     */
    public static double pearsonCorrelation(double[] a, double[] b) { int n = Math.min(a.length,b.length); if (n == 0) return 0.0; double ma = 0.0, mb = 0.0; for (int i=0; i<n; i++) { ma += a[i]; mb += b[i]; } ma/=n; mb/=n; double s = 0.0, aa = 0.0, bb = 0.0; for (int i=0; i<n; i++) { double xa=a[i]-ma, yb=b[i]-mb; s += xa*yb; aa += xa*xa; bb += yb*yb; } return s / Math.sqrt(Math.max(1e-18, aa*bb)); }
    /**
     * The means come from the full arrays, but the sums cover only the shorter length.
     */
    public static double centeredCorrelation(double[] a, double[] b) { double ma = MathUtils.mean(a), mb = MathUtils.mean(b), s = 0.0, aa = 0.0, bb = 0.0; for (int i=0; i<Math.min(a.length,b.length); i++) { double xa=a[i]-ma, xb=b[i]-mb; s+=xa*xb; aa+=xa*xa; bb+=xb*xb; } return s / Math.sqrt(Math.max(1e-18, aa*bb)); }

    /** Robustly estimates the dominant shift between two 24x24 grids. */
    public static PhaseEstimate phaseEstimate(double[] prev, double[] next) {
        // Both grids are read as 24×24 row-major arrays of at least 576 values.
        final int S = 24; double va=MathUtils.standardDeviation(prev), vb=MathUtils.standardDeviation(next);
        // Grids with moderate spread are normalised on a copy, so the caller's arrays are never
        // changed; very flat or very high-contrast grids are used as given.
        if (va < 12.0 && va > 0.05) { prev = prev.clone(); MathUtils.normalizeInPlace(prev); }
        if (vb < 12.0 && vb > 0.05) { next = next.clone(); MathUtils.normalizeInPlace(next); }
        double mp=0.0, mn=0.0, Ixx=0.0, Iyy=0.0, Ixy=0.0, Ixt=0.0, Iyt=0.0, sumG=0.0; int count=0;
        for (double v:prev) mp += v; mp = prev.length == 0 ? 0.0 : mp / prev.length;
        for (double v:next) mn += v; mn = next.length == 0 ? 0.0 : mn / next.length;
        for (int r=1; r<S-1; r++) for (int c=1; c<S-1; c++) {
            int i=r*S+c;
            // Central differences from both frames are averaged, which halves each difference and
            // halves again across the two frames, hence the 0.25.
            double gx=(prev[i+1]-prev[i-1]+next[i+1]-next[i-1])*0.25;
            double gy=(prev[i+S]-prev[i-S]+next[i+S]-next[i-S])*0.25;
            // Subtracting each frame's mean cancels a uniform brightness change, so it is not
            // mistaken for motion.
            double temporal=(next[i]-mn)-(prev[i]-mp);
            // Pixels whose change exceeds 18 are down-weighted in proportion, limiting the pull of
            // occlusions or glare.
            double w=1.0/Math.max(1.0, Math.abs(temporal)/18.0);
            Ixx+=w*gx*gx; Ixy+=w*gx*gy; Iyy+=w*gy*gy;
            Ixt+=w*gx*temporal; Iyt+=w*gy*temporal; sumG+=Math.sqrt(gx*gx+gy*gy); count++;
        }
        double det=Ixx*Iyy-Ixy*Ixy, mean=count==0?0.0:sumG/count;
        // The determinant test rejects near-singular systems, such as edges in only one direction,
        // and the mean-gradient test rejects textureless grids; either way no shift is claimed.
        if (det > Math.max(1e-6, 0.02*(Ixx+Iyy)) && mean >= 0.8) {
            // These solve [Ixx Ixy; Ixy Iyy]·(dx, dy) = −(Ixt, Iyt) by Cramer's rule, the
            // least-squares shift under the brightness-constancy model. Each component is clamped
            // to ±3 cells.
            double dx=(-Iyy*Ixt+Ixy*Iyt)/det, dy=(Ixy*Ixt-Ixx*Iyt)/det;
            return new PhaseEstimate(Math.max(-3.0, Math.min(3.0, dx)), Math.max(-3.0, Math.min(3.0, dy)), mean, true);
        }
        return new PhaseEstimate(0.0, 0.0, mean, false);
    }

    /**
     * Entries with zero or negative weight are skipped; if none remain, the result is 0.
     */
    public static double weightedMean(double[] value, double[] weight) { List<Double> v=new ArrayList<Double>(); List<Double> w=new ArrayList<Double>(); for (int i=0; i<value.length; i++) if (weight[i] > 0) { v.add(Double.valueOf(value[i])); w.add(Double.valueOf(weight[i])); } return v.isEmpty() ? 0.0 : MathUtils.weightedCenter(v, w); }
    /**
     * Averages Hann-windowed single-frequency power over half-overlapping segments of up to 256
     * samples, at the 30 fps rate. For example, 300 samples give one segment, since a second would
     * need 384; inputs under 64 samples return 0.
     */
    public static double welchPower(double[] x, double freq) { int seg=Math.min(256,x.length); if (seg<64) return 0.0; int hop=Math.max(1,seg/2); double total=0.0; int n=0; for (int s=0; s+seg<=x.length; s+=hop) { double r=0.0, im=0.0; for (int i=0; i<seg; i++) { double w=0.5-0.5*Math.cos(2.0*Math.PI*i/(seg-1)); double p=freq*2.0*Math.PI*i/FRAME_RATE; r+=x[s+i]*w*Math.cos(p); im-=x[s+i]*w*Math.sin(p); } total+=r*r+im*im; n++; } return n==0 ? 0.0 : total/n; }
}

/*
 * Tracks a probability distribution over integer rates from minRate to maxRate plus one extra
 * noise state, updated by estimate once per frame. Each call spreads the previous distribution
 * with diffuse and multiplies each rate by the floored likelihood of every modality. The noise
 * state is weighted from the ResonatorFilter scores. The normalized result is stored for the next
 * call; its peak, nearby mass, side lobe and entropy then yield a confidence, a reason code and a
 * candidate rate. Consecutive nearby candidates build lockCount, which gates the lock message.
 */
package heartrate;

import elretra.MathUtils;
import pulse.PulseEstimate;
import status.MessageCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;

public final class RateEstimator {
    /**
     * Length is rateCount + 1, with the noise state last; reset and estimate replace the whole
     * array, and diffuse relies on that length.
     */
    public double[] probabilities;
    public long lastFrameTime;
    public final int minRate;
    public final int maxRate;
    public final int rateCount;
    // index of the extra state that stands for "no rate present"
    public final int noiseIndex;
    public int lockCount;
    public Integer lastRate;

    public RateEstimator(final int minRate, final int maxRate) {
        this.lastFrameTime = -1L;
        if (minRate <= 0 || maxRate <= minRate) {
            throw new IllegalArgumentException("Invalid rate range");
        }
        this.minRate = minRate;
        this.maxRate = maxRate;
        // Both ends are inclusive: a range of 40 to 200 gives 161 rates, noiseIndex 161 and arrays
        // of length 162.
        this.rateCount = maxRate - minRate + 1;
        this.noiseIndex = this.rateCount;
        synchronized (this) {
            this.reset();
            this.lastFrameTime = -1L;
            this.lockCount = 0;
            this.lastRate = null;
        }
    }

    /**
     * Unnormalized bell with a peak of 1 at distance 0 and bandwidth floored at 0.75; distance 3
     * with bandwidth 3 gives e^-0.5 ≈ 0.61.
     */
    public static double gaussian(final double distance, final double bandwidth) {
        final double scaled = distance / Math.max(0.75, bandwidth);
        return Math.exp(-0.5 * scaled * scaled);
    }

    /**
     * Clips negatives to 0 and rescales to a sum of 1, so [2, -1, 2] becomes [0.5, 0, 0.5]. A
     * total of 1e-18 or less is replaced by a uniform distribution.
     */
    public static void normalize(final double[] array) {
        double sum = 0.0;
        for (int length = array.length, i = 0; i < length; ++i) {
            sum += Math.max(0.0, array[i]);
        }
        if (sum <= 1.0E-18) {
            final double uniform = 1.0 / array.length;
            for (int j = 0; j < array.length; ++j) {
                array[j] = uniform;
            }
            return;
        }
        for (int k = 0; k < array.length; ++k) {
            array[k] = Math.max(0.0, array[k]) / sum;
        }
    }

    /**
     * Returns one array per modality that has in-range evidence. Modalities without any are
     * absent, so they add no factor in estimate, and evidence outside [minRate, maxRate] is
     * dropped rather than clipped.
     */
    public final EnumMap buildLikelihoods(final ArrayList list) {
        final EnumMap<Modality, double[]> enumMap = new EnumMap<>(Modality.class);
        double[] array;
        for (final Evidence evidence : (ArrayList<Evidence>) list) {
            if (evidence != null) {
                final Modality modality = evidence.modality;
                if (evidence.position < this.minRate || evidence.position > this.maxRate) {
                    continue;
                }
                array = enumMap.get(modality);
                if (array == null) {
                    array = new double[this.rateCount];
                    enumMap.put(modality, array);
                }
                for (int i = 0; i < this.rateCount; ++i) {
                    final double distance = this.minRate + i - evidence.position;
                    // Weight mixes the bell with a flat 0.08: weight 0.5 gives 0.5 + 0.04 = 0.54
                    // at the exact rate and 0.04 far away.
                    final double likelihood = gaussian(distance, evidence.bandwidth) * evidence.weight + (1.0 - evidence.weight) * 0.08;
                    // Items of one modality combine by their maximum, not their product.
                    array[i] = Math.max(array[i], likelihood);
                }
            }
        }
        return enumMap;
    }

    /**
     * Prediction step: each rate spreads its mass with a kernel mixing widths 3 and 18, scaled to
     * total 0.96, and sends 0.04 to noise. Noise keeps 0.76 and spreads 0.24 evenly over all
     * rates, so the total mass is preserved before normalizing.
     */
    public final double[] diffuse() {
        final double[] array = new double[this.rateCount + 1];
        for (int i = 0; i < this.rateCount; ++i) {
            double total = 0.0;
            for (int j = 0; j < this.rateCount; ++j) {
                final double distance = j - i;
                total += gaussian(distance, 3.0) * 0.92 + gaussian(distance, 18.0) * 0.08;
            }
            if (total > 0.0) {
                final double scale = 0.96 / total;
                for (int k = 0; k < this.rateCount; ++k) {
                    final double distance = k - i;
                    final double kernel = gaussian(distance, 3.0) * 0.92 + gaussian(distance, 18.0) * 0.08;
                    array[k] += this.probabilities[i] * scale * kernel;
                }
            }
            array[this.noiseIndex] += this.probabilities[i] * 0.04;
        }
        final double noise = this.probabilities[this.noiseIndex];
        for (int l = 0; l < this.rateCount; ++l) {
            array[l] += 0.24 * noise / this.rateCount;
        }
        array[this.noiseIndex] += noise * 0.76;
        normalize(array);
        return array;
    }

    /**
     * The prior spreads 0.75 evenly over the rates and puts 0.25 on noise; 161 rates get about
     * 0.00466 each.
     */
    public final void reset() {
        this.probabilities = new double[this.rateCount + 1];
        for (int i = 0; i < this.rateCount; ++i) {
            this.probabilities[i] = 0.75 / this.rateCount;
        }
        this.probabilities[this.noiseIndex] = 0.25;
    }

    public final synchronized PulseEstimate estimate(final long frameTime, final ArrayList list, final ResonatorFilter resonatorFilter) {
        final long previousFrameTime = this.lastFrameTime;
        // A timestamp equal to or earlier than the last, or a gap over 6000 ms after a valid
        // previous frame, discards the distribution and the lock streak.
        if (frameTime <= previousFrameTime || (previousFrameTime >= 0L && frameTime - previousFrameTime > 6000L)) {
            this.reset();
            this.lockCount = 0;
            this.lastRate = null;
        }
        this.lastFrameTime = frameTime;
        final double[] diffuse = this.diffuse();
        final EnumMap buildLikelihoods = this.buildLikelihoods(list);
        // Noise weight grows with stateOne, 1 − damping and 1 − feedforward. Values (0, 1, 1) give
        // 0.04, while 0.5 for each gives 0.37 + 0.1 + 0.05 = 0.52; the likelihood floor likewise
        // rises from 0.025.
        final double motionWeight = resonatorFilter.stateOne * 0.66 + 0.04;
        final double dampedWeight = (1.0 - resonatorFilter.damping) * 0.2 + motionWeight;
        final double weakSignal = (1.0 - resonatorFilter.feedforward) * 0.1;
        final double noiseWeight = dampedWeight + weakSignal;
        final double likelihoodFloor = weakSignal + 0.025;
        final double[] probabilities = new double[this.rateCount + 1];
        for (int i = 0; i < this.rateCount; ++i) {
            double product = 1.0;
            for (final double[] likelihoods : (Collection<double[]>) buildLikelihoods.values()) {
                // The floor keeps one modality near zero from wiping out a rate; with no evidence
                // the product is 1 and the rates keep the diffused prior.
                product *= Math.max(likelihoodFloor, likelihoods[i]);
            }
            probabilities[i] = diffuse[i] * product;
        }
        probabilities[this.noiseIndex] = diffuse[this.noiseIndex] * Math.max(0.04, noiseWeight);
        normalize(probabilities);
        this.probabilities = probabilities;
        // The peak search covers rates only, not noise, and the strict comparison keeps the lowest
        // rate on ties.
        int peak = 0;
        for (int j = 0; j < this.rateCount; ++j) {
            if (probabilities[j] > probabilities[peak]) {
                peak = j;
            }
        }
        double mass = 0.0;
        for (int k = Math.max(0, peak - 3); k <= Math.min(this.rateCount - 1, peak + 3); ++k) {
            mass += probabilities[k];
        }
        double sideLobe = 0.0;
        for (int l = 0; l < this.rateCount; ++l) {
            // Takes the largest probability more than six bins from the peak. Mass is summed over
            // at most seven bins, up to three on each side of the peak and clipped at the edges.
            if (Math.abs(l - peak) > 6) {
                sideLobe = Math.max(sideLobe, probabilities[l]);
            }
        }
        final double sideLobeRatio = sideLobe / Math.max(1.0E-12, probabilities[peak]);
        double entropy = 0.0;
        for (final double probability : probabilities) {
            if (probability > 1.0E-15) {
                entropy -= Math.log(probability) * probability;
            }
        }
        // Entropy includes the noise state and is divided by the log of the array length, so a
        // uniform distribution scores 1.
        final double normalizedEntropy = entropy / Math.log(Math.max(2, probabilities.length));
        // Quality is the smallest of three values. The first is (1 − 0.55 × clamped entropy) ×
        // peak mass. The second is the weakest of feedforward, feedbackLow, feedbackMid and
        // damping, times 0.45 plus 0.55, capped by 1 − 0.72 × stateOne. The third is 1 − 0.58 ×
        // stateTwo.
        final double quality = Math.min(Math.min((1.0 - MathUtils.clamp(normalizedEntropy) * 0.55) * mass,
                Math.min(Math.min(Math.min(resonatorFilter.feedforward, resonatorFilter.feedbackLow), Math.min(resonatorFilter.feedbackMid, resonatorFilter.damping)) * 0.45 + 0.55, 1.0 - resonatorFilter.stateOne * 0.72)),
                1.0 - resonatorFilter.stateTwo * 0.58);
        // Quality 0.8 gives 0.8 with feedbackHigh 1 and 0.576 with feedbackHigh 0, before clamping
        // and scaling by 100.
        final int confidence = (int)Math.round(MathUtils.clamp((resonatorFilter.feedbackHigh * 0.28 + 0.72) * quality) * 100.0);
        final int rate = this.minRate + peak;
        final double noiseProbability = probabilities[this.noiseIndex];
        int reason;
        // The checks run in priority order and the first match wins; 1 means no check fired.
        if (resonatorFilter.stateOne >= 0.45) {
            reason = 3;
        }
        else if (resonatorFilter.damping < 0.45) {
            reason = 4;
        }
        else if (resonatorFilter.feedforward < 0.35 || resonatorFilter.feedbackLow < 0.35) {
            reason = 2;
        }
        else if (resonatorFilter.stateTwo >= 0.45 || sideLobeRatio >= 0.65) {
            reason = 6;
        }
        else if (resonatorFilter.feedbackHigh < 0.45 || resonatorFilter.feedbackMid < 0.35) {
            reason = 5;
        }
        else if (noiseProbability >= 0.35) {
            reason = 7;
        }
        else {
            reason = 1;
        }
        boolean candidate = false;
        // Only reason 1, with confidence of at least 55 and a side lobe under 0.42 of the peak,
        // makes a candidate.
        if (reason == 1 && confidence >= 55 && sideLobeRatio < 0.42 && noiseProbability < 0.35) {
            candidate = true;
        }
        // The streak compares each rate with the previous candidate, not the first, so 72, 74, 77
        // count 1, 2, 3 and lock at confidence 60 or more. A non-candidate resets the count to 0,
        // and a jump of more than 4 restarts it at 1.
        if (candidate && this.lastRate != null && Math.abs(rate - this.lastRate) <= 4) {
            ++this.lockCount;
        }
        else {
            this.lockCount = (candidate ? 1 : 0);
        }
        this.lastRate = (candidate ? Integer.valueOf(rate) : null);
        final boolean locked = this.lockCount >= 3 && confidence >= 60;
        String s;
        if (locked) {
            s = "Evidence lock";
        } else {
            switch (MessageCode.ordinal(reason)) {
                case 1: {
                    s = "Signal or periodicity is too weak — adjust positioning";
                    break;
                }
                case 2: {
                    s = "Motion may explain the candidate — keep still";
                    break;
                }
                case 3: {
                    s = "Frame timing was unstable — continue acquisition";
                    break;
                }
                case 4: {
                    s = "Independent evidence disagreed — continue acquisition";
                    break;
                }
                case 5: {
                    s = "Fundamental and harmonic remain ambiguous — continue acquisition";
                    break;
                }
                case 6: {
                    s = "Artifact state remains plausible — continue acquisition";
                    break;
                }
                default: {
                    s = "More independent evidence is required";
                    break;
                }
            }
        }
        final Integer estimatedRate;
        // A candidate rate is reported even before lock; otherwise the rate is null.
        if (candidate) {
            estimatedRate = Integer.valueOf(rate);
        } else {
            estimatedRate = null;
        }
        return new PulseEstimate(estimatedRate, confidence, locked, s);
    }
}

package heartrate;

import elretra.MathUtils;

import java.util.Arrays;

/**
 * Immutable result of one tempo estimate; valid only when the rate is finite and the confidence
 * positive.
 */
public final class TempoReading {
    public final String label;
    public final Double rate;
    public final double confidence;
    public final double start;
    public final double harmonic;
    public final double snr;
    public final double[] intervals;

    public TempoReading(String label, Double rate, double confidence, double start, double harmonic, double snr, long[] beatTimes, double[] intervals) {
        this.label = label;
        this.rate = rate;
        this.confidence = MathUtils.sanitize(confidence);
        this.start = start;
        this.harmonic = harmonic;
        this.snr = snr;
        if (beatTimes != null) Arrays.copyOf(beatTimes, beatTimes.length);
        // A null intervals array becomes an empty one, so readers never see null; otherwise the
        // array is copied.
        this.intervals = intervals == null ? new double[0] : Arrays.copyOf(intervals, intervals.length);
    }

    public final boolean isValid() {
        return this.rate != null && Double.isFinite(this.rate) && this.confidence > 0.0;
    }
}

package series;

import heartrate.ResonatorFilter;

/**
 * Samples with their times in milliseconds. Kind 11 instead holds the beat tracker's two filter
 * stages in first and second: a high-pass at 0.7 Hz and a low-pass at 3.5 Hz for 30 samples per
 * second (40 to 210 per minute).
 */
public final class TimedSeries {
    public final long[] timestamps;
    public final double[] values;
    public final Object first;
    public final Object second;

    public TimedSeries(final long[] timestamps, final double[] values) {
        this.timestamps = timestamps;
        this.values = values;
        // Here first and second alias the arrays, so both constructors fill the pair.
        this.first = timestamps;
        this.second = values;
    }

    public TimedSeries(final int kind) {
        this.timestamps = new long[0];
        this.values = new double[0];
        this.first = stage(0.7, true);
        this.second = stage(3.5, false);
    }

    public long durationMs() {
        // Fewer than two samples give 0; otherwise last minus first, e.g. 0 and 2000 give 2000.
        return timestamps.length < 2 ? 0L : timestamps[timestamps.length - 1] - timestamps[0];
    }

    static ResonatorFilter stage(final double corner, final boolean highPass) {
        // Biquad with Q = 1/√2 at 30 samples per second; for 0.7 Hz, w = 2π·0.7/30 ≈ 0.147.
        final double w = 2.0 * Math.PI * corner / 30.0, cos = Math.cos(w), alpha = Math.sin(w) / (2.0 * Math.sqrt(0.5));
        final double a0 = 1.0 + alpha;
        final double b0 = (highPass ? (1.0 + cos) / 2.0 : (1.0 - cos) / 2.0) / a0;
        final double b1 = (highPass ? -(1.0 + cos) : 1.0 - cos) / a0;
        // All coefficients are divided by a0, and b2 equals b0 for both types.
        return new ResonatorFilter(b0, b1, b0, -2.0 * cos / a0, (1.0 - alpha) / a0);
    }
}

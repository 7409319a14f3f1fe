package heartrate;

import elretra.MathUtils;

import java.util.Arrays;

/**
 * Immutable result of one tempo estimate; valid only when the score is finite and the period
 * positive.
 */
public final class TempoReading {
    public final String label;
    public final Double score;
    public final double period;
    public final double start;
    public final double end;
    public final double step;
    public final double[] weights;

    public TempoReading(String label, Double score, double period, double start, double end, double step, long[] timings, double[] weights) {
        this.label = label;
        this.score = score;
        this.period = MathUtils.sanitize(period);
        this.start = start;
        this.end = end;
        this.step = step;
        if (timings != null) Arrays.copyOf(timings, timings.length);
        // A null weights array becomes an empty one, so readers never see null; otherwise the
        // array is copied.
        this.weights = weights == null ? new double[0] : Arrays.copyOf(weights, weights.length);
    }

    public final boolean isValid() {
        return this.score != null && Double.isFinite(this.score) && this.period > 0.0;
    }
}

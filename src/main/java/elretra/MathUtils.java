package elretra;

import series.TimedSeries;

import java.util.Arrays;
import java.util.List;

/**
 * Numeric helpers of the rate estimators.
 */
public final class MathUtils {
    // Into 0..1; NaN becomes 0.
    public static double clamp(final double value) {
        return Double.isNaN(value) ? 0.0 : Math.max(0.0, Math.min(1.0, value));
    }

    public static double clamp01(final double value) {
        return clamp(value);
    }

    // A value that is not finite becomes 0.
    public static double sanitize(final double value) {
        return Double.isFinite(value) ? value : 0.0;
    }

    public static double mean(final double[] x) {
        double sum = 0.0;
        for (double v : x) sum += v;
        return x.length == 0 ? 0.0 : sum / x.length;
    }

    public static double standardDeviation(final double[] x) {
        final double m = mean(x);
        double sum = 0.0;
        for (double v : x) sum += (v - m) * (v - m);
        return x.length == 0 ? 0.0 : Math.sqrt(sum / x.length);
    }

    // Normalized autocorrelation of the mean-removed series at the lag; 0 when it cannot be formed.
    public static double autocorrelation(final double[] x, final int lag) {
        if (lag <= 0 || lag >= x.length) return 0.0;
        final double m = mean(x);
        double num = 0.0, den = 0.0;
        for (int i = 0; i < x.length; i++) {
            den += (x[i] - m) * (x[i] - m);
            if (i + lag < x.length) num += (x[i] - m) * (x[i + lag] - m);
        }
        return den < 1e-18 ? 0.0 : num / den;
    }

    // Linear interpolation between the sorted values; 0 for an empty series.
    public static double quantile(final double[] x, final double q) {
        if (x.length == 0) return 0.0;
        final double[] sorted = x.clone();
        Arrays.sort(sorted);
        final double position = Math.max(0.0, Math.min(1.0, q)) * (sorted.length - 1);
        final int low = (int) Math.floor(position);
        final int high = Math.min(sorted.length - 1, low + 1);
        return sorted[low] + (sorted[high] - sorted[low]) * (position - low);
    }

    public static double weightedCenter(final List<Double> values, final List<Double> weights) {
        double sum = 0.0, total = 0.0;
        for (int i = 0; i < values.size(); i++) {
            sum += values.get(i) * weights.get(i);
            total += weights.get(i);
        }
        return total <= 0.0 ? 0.0 : sum / total;
    }

    // To zero mean and unit deviation.
    public static void normalizeInPlace(final double[] x) {
        final double m = mean(x), s = standardDeviation(x);
        for (int i = 0; i < x.length; i++) x[i] = s < 1e-12 ? 0.0 : (x[i] - m) / s;
    }

    // Values at an even rate (per second) over the series' time span (milliseconds), linearly interpolated.
    public static double[] resample(final TimedSeries series, final double rate) {
        final long[] t = series.timestamps;
        final double[] v = series.values;
        if (t.length < 2) return v.clone();
        final int count = (int) Math.floor(series.durationMs() * rate / 1000.0) + 1;
        final double[] out = new double[count];
        int j = 0;
        for (int i = 0; i < count; i++) {
            final double time = t[0] + i * 1000.0 / rate;
            while (j < t.length - 2 && t[j + 1] < time) j++;
            final double span = Math.max(1.0, t[j + 1] - t[j]);
            final double f = Math.max(0.0, Math.min(1.0, (time - t[j]) / span));
            out[i] = v[j] + (v[j + 1] - v[j]) * f;
        }
        return out;
    }

    // Second-order high-pass at low and low-pass at high, run forward and backward so no phase shift remains.
    public static double[] bandpass(final double[] x, final double rate, final double low, final double high) {
        double[] y = biquad(x, rate, low, true);
        y = biquad(y, rate, high, false);
        y = reverse(biquad(reverse(y), rate, low, true));
        return reverse(biquad(reverse(y), rate, high, false));
    }

    // Power of the series (5 samples per second) in the band, summed over its Fourier bins.
    public static double bandPower(final double[] x, final double low, final double high) {
        final int n = x.length;
        final double m = mean(x);
        double total = 0.0;
        for (int k = 1; k <= n / 2; k++) {
            final double f = k * 5.0 / n;
            if (f < low || f > high) continue;
            double re = 0.0, im = 0.0;
            for (int i = 0; i < n; i++) {
                final double phase = 2.0 * Math.PI * k * i / n;
                re += (x[i] - m) * Math.cos(phase);
                im -= (x[i] - m) * Math.sin(phase);
            }
            total += re * re + im * im;
        }
        return total;
    }

    static double[] biquad(final double[] x, final double rate, final double corner, final boolean highPass) {
        final double w = 2.0 * Math.PI * corner / rate, cos = Math.cos(w), alpha = Math.sin(w) / (2.0 * Math.sqrt(0.5));
        final double a0 = 1.0 + alpha, a1 = -2.0 * cos / a0, a2 = (1.0 - alpha) / a0;
        final double b0 = (highPass ? (1.0 + cos) / 2.0 : (1.0 - cos) / 2.0) / a0;
        final double b1 = (highPass ? -(1.0 + cos) : 1.0 - cos) / a0;
        final double[] y = new double[x.length];
        double s1 = 0.0, s2 = 0.0;
        for (int i = 0; i < x.length; i++) {
            y[i] = b0 * x[i] + s1;
            s1 = b1 * x[i] - a1 * y[i] + s2;
            s2 = b0 * x[i] - a2 * y[i];
        }
        return y;
    }

    static double[] reverse(final double[] x) {
        final double[] y = new double[x.length];
        for (int i = 0; i < x.length; i++) y[i] = x[x.length - 1 - i];
        return y;
    }
}

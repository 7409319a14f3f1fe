/*
 * Pairs a value array, kept by reference, with a fixed scale and a weight that starts at 1.0.
 */
package heartrate;

public final class WeightedCurve {
    public final double[] values;
    public final double scale;
    public double weight;

    public WeightedCurve(final double[] values, final double scale) {
        this.weight = 1.0;
        this.values = values;
        this.scale = scale;
    }
}

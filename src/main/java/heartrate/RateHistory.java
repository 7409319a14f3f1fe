/*
 * Holds a 90-slot sample buffer with a write index, count, sum and sum of squares.
 */
package heartrate;

public final class RateHistory {
    public final double[] samples;
    public int count;
    public int index;
    public double sum;
    public double sumSquares;

    public RateHistory() {
        this.samples = new double[Math.max(4, (int)Math.round(90.0))];
    }
}

package heartrate;

public final class RateHistory {
    public final double[] history;
    public int count;
    public int index;
    public double mean;
    public double variance;

    public RateHistory() {
        // Round(90.0) is 90, which is above the floor of 4, so there are 90 slots.
        this.history = new double[Math.max(4, (int)Math.round(90.0))];
    }
}

package heartrate;

public final class PulseDetector {
    public double baseline;
    public boolean armed;
    public long lastPeakTime;
    public double peakValue;
    public long lastSampleTime;
    public long lastTimestamp;
    public final MovingAverage shortAverage;
    public final MovingAverage longAverage;
    public final double decayFactor;
    public final long maxGapNanos;

    public PulseDetector() {
        this.lastTimestamp = Long.MIN_VALUE;
        // Windows are 7 and 40 samples.
        this.shortAverage = new MovingAverage(Math.max(2, (int)Math.round(6.66)));
        this.longAverage = new MovingAverage(Math.max(4, (int)Math.round(40.02)));
        // Per-step decay of 1 − e^(−1/120), about 0.0083.
        this.decayFactor = 1.0 - Math.exp(-0.008333333333333333);
        this.maxGapNanos = 55500000L;
    }

}

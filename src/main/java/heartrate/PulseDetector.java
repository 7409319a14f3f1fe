/*
 * Holds beat-tracking state: moving averages over 7 and 40 samples from the rounded constants, a
 * smoothing factor of 1 − e^(−1/120) ≈ 0.0083, a minDuration of 55500000, and a lastBeatTime
 * starting at Long.MIN_VALUE.
 */
package heartrate;

public final class PulseDetector {
    public double energy;
    public boolean active;
    public long startTime;
    public double peakScore;
    public long peakTime;
    public long lastBeatTime;
    public final MovingAverage recentAverage;
    public final MovingAverage backgroundAverage;
    public final double smoothing;
    public final long minDuration;

    public PulseDetector() {
        this.lastBeatTime = Long.MIN_VALUE;
        this.recentAverage = new MovingAverage(Math.max(2, (int)Math.round(6.66)));
        this.backgroundAverage = new MovingAverage(Math.max(4, (int)Math.round(40.02)));
        this.smoothing = 1.0 - Math.exp(-0.008333333333333333);
        this.minDuration = 55500000L;
    }

}

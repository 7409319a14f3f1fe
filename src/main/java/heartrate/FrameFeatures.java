/*
 * Holds one frame's exposure measures as an immutable value for StateTracker. Its time is in
 * nanoseconds, but FeatureSet stamps frames in milliseconds.
 */
package heartrate;

/**
 * Exposure features of one frame for StateTracker; time in nanoseconds.
 */
public final class FrameFeatures {
    public final long time;
    public final double peak;
    public final double level;
    public final double spread;
    public final double noise;

    public FrameFeatures(final long time, final double peak, final double level, final double spread, final double noise) {
        this.time = time;
        this.peak = peak;
        this.level = level;
        this.spread = spread;
        this.noise = noise;
    }
}

/*
 * Carries one frame's fingertip measures as one immutable value for
 * GuidanceEngine.evaluateGuidance. These are the three colour levels, flatness, coverage, pressure
 * and two motion measures, together with the frame's timestamp.
 */
package heartrate;

/**
 * Fingertip features of one frame for GuidanceEngine.evaluateGuidance.
 */
public final class FeatureSet {
    public final double redLevel;
    public final double greenLevel;
    public final double blueLevel;
    public final double flatness;
    public final double coverage;
    public final double pressure;
    public final double motionScore;
    public final double motionEnergy;
    /**
     * In milliseconds, while FrameFeatures.time is in nanoseconds, so the two stamps cannot be
     * compared directly.
     */
    public final long timestampMs;

    public FeatureSet(final double redLevel, final double greenLevel, final double blueLevel, final double flatness, final double coverage,
            final double pressure, final double motionScore, final double motionEnergy, final long timestampMs) {
        this.redLevel = redLevel;
        this.greenLevel = greenLevel;
        this.blueLevel = blueLevel;
        this.flatness = flatness;
        this.coverage = coverage;
        this.pressure = pressure;
        this.motionScore = motionScore;
        this.motionEnergy = motionEnergy;
        this.timestampMs = timestampMs;
    }
}

/*
 * Bundles a collected fingertip signal with the measures of how far it can be trusted, as one
 * value passed to VitalSigns.analyze. It holds the timed source series, the signal samples,
 * perfusion, agreement between regions and channels, the number of fused candidates, frame timing,
 * motion, clipping and flatness.
 */
package heartrate;

import series.TimedSeries;

/**
 * The collected fingertip signal and its quality measures for VitalSigns.analyze.
 */
public final class FingertipFeatures {
    public final TimedSeries source;
    /**
     * Kept by reference: changes the caller makes to this array later are seen through this
     * object.
     */
    public final double[] signal;
    public final double perfusion;
    public final double roiAgreement;
    public final double channelAgreement;
    /**
     * The only count among these measures; the rest are doubles.
     */
    public final int fusedCandidates;
    public final double frameTiming;
    public final double motion;
    public final double clipped;
    public final double flat;

    public FingertipFeatures(final TimedSeries source, final double[] signal, final double perfusion, final double roiAgreement,
            final double channelAgreement, final int fusedCandidates, final double frameTiming, final double motion,
            final double clipped, final double flat) {
        this.source = source;
        this.signal = signal;
        this.perfusion = perfusion;
        this.roiAgreement = roiAgreement;
        this.channelAgreement = channelAgreement;
        this.fusedCandidates = fusedCandidates;
        this.frameTiming = frameTiming;
        this.motion = motion;
        this.clipped = clipped;
        this.flat = flat;
    }
}

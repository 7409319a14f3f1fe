/*
 * Immutable rate evidence from one modality; the constructor passes weight through MathUtils.clamp
 * and floors bandwidth at 0.75, the same floor RateEstimator.gaussian applies.
 */
package heartrate;

import elretra.MathUtils;

public final class Evidence
{
    public final Modality modality;
    public final double position;
    public final double weight;
    public final double bandwidth;
    
    public Evidence(final Modality modality, final double position, final double weight, final double bandwidth) {
        this.modality = modality;
        this.position = position;
        this.weight = MathUtils.clamp(weight);
        this.bandwidth = Math.max(0.75, bandwidth);
    }
}

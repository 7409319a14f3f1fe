/*
 * Second-order filter in transposed direct form II. feedforward, feedbackLow and feedbackMid
 * multiply the input, feedbackHigh and damping multiply the output, and stateOne and stateTwo
 * carry delayed terms between calls. The five-argument constructor stores the values unclamped
 * with zero state; the seven-argument one clamps them all.
 */
package heartrate;

import elretra.MathUtils;

public final class ResonatorFilter
{
    public final double feedforward;
    public final double feedbackLow;
    public final double feedbackMid;
    public final double feedbackHigh;
    public final double damping;
    public double stateOne;
    public double stateTwo;
    
    public ResonatorFilter(final double feedforward, final double feedbackLow, final double feedbackMid, final double feedbackHigh, final double damping) {
        this.feedforward = feedforward;
        this.feedbackLow = feedbackLow;
        this.feedbackMid = feedbackMid;
        this.feedbackHigh = feedbackHigh;
        this.damping = damping;
    }
    
    public ResonatorFilter(final double feedforward, final double feedbackLow, final double feedbackMid, final double feedbackHigh, final double damping, final double stateOne, final double stateTwo) {
        this.feedforward = MathUtils.clamp(feedforward);
        this.feedbackLow = MathUtils.clamp(feedbackLow);
        this.feedbackMid = MathUtils.clamp(feedbackMid);
        this.feedbackHigh = MathUtils.clamp(feedbackHigh);
        this.damping = MathUtils.clamp(damping);
        this.stateOne = MathUtils.clamp(stateOne);
        this.stateTwo = MathUtils.clamp(stateTwo);
    }
    
    /**
     * stateOne is updated before stateTwo because it needs the old stateTwo. With feedforward 1,
     * damping 0.5 and the rest 0, inputs 1, 0, 0 give outputs 1, 0, -0.5.
     */
    public double process(final double input) {
        final double output = this.feedforward * input + this.stateOne;
        this.stateOne = this.feedbackLow * input - this.feedbackHigh * output + this.stateTwo;
        this.stateTwo = this.feedbackMid * input - this.damping * output;
        return output;
    }
}

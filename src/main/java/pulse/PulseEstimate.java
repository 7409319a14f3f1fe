package pulse;

/**
 * One step of the rate tracker: the candidate rate (null when there is none), its confidence
 * (0 to 100), whether the evidence is locked, and the message to show.
 */
public final class PulseEstimate {
    /**
     * Boxed so it can be null when there is no candidate; unboxing null throws.
     */
    public final Integer rate;
    public final int confidence;
    public final boolean locked;
    public final String message;

    public PulseEstimate(final Integer rate, final int confidence, final boolean locked, final String message) {
        this.rate = rate;
        this.confidence = confidence;
        this.locked = locked;
        this.message = message;
    }
}

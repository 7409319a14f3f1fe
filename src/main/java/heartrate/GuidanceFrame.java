package heartrate;

/**
 * Guidance state with its issue code, progress shown as confidence (0 to 100), whether the
 * countdown runs and whether the evidence is locked.
 */
public final class GuidanceFrame {
    public final int state;
    public final int issue;
    /**
     * The constructor does not check the 0 to 100 range; callers must keep confidence inside it.
     */
    public final int confidence;
    public final boolean countdownActive;
    public final boolean locked;

    public GuidanceFrame(final int state, final int issue, final int confidence, final boolean countdownActive, final boolean locked) {
        this.state = state;
        this.issue = issue;
        this.confidence = confidence;
        this.countdownActive = countdownActive;
        this.locked = locked;
    }
}

package heartrate;

/**
 * The signal of one colour channel in one region of the frame.
 */
public final class RoiChannelTrace {
    public final int roi;
    public final int channel;
    /**
     * Stored as given, not copied; changes by the caller show here.
     */
    public final double[] values;

    public RoiChannelTrace(final int roi, final int channel, final double[] values) {
        this.roi = roi;
        this.channel = channel;
        this.values = values;
    }
}

package app.result;

/**
 * A stable reading from SwitchingHandler.addSample: the median value and the lowest quality seen.
 */
public final class StableReading {
    /**
     * FrameAnalyzer copies both fields into locals before posting them to the UI thread.
     */
    public int value;
    public int quality;
}

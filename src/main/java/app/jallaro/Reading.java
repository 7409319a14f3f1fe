package app.jallaro;

/**
 * One sample kept by SwitchingHandler.addSample: when it was taken, its value and its quality.
 */
public final class Reading {
    /**
     * FrameAnalyzer passes frame times in milliseconds and quality on a 0-100 scale to addSample.
     */
    public final long timestamp;
    public final int value;
    public final int quality;

    public Reading(long timestamp, int value, int quality) {
        this.timestamp = timestamp;
        this.value = value;
        this.quality = quality;
    }
}

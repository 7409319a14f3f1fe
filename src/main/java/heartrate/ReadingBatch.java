package heartrate;

import java.util.List;

/**
 * Rate and confidence paired with their raw samples, held without copying.
 */
public final class ReadingBatch {
    public final double rate;
    public final double confidence;
    public final List samples;

    public ReadingBatch(final double rate, final double confidence, final List samples) {
        this.rate = rate;
        this.confidence = confidence;
        this.samples = samples;
    }
}

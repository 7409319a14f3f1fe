package heartrate;

import java.util.ArrayList;

/**
 * Rate and confidence paired with their raw samples, held without copying.
 */
public final class ReadingBatch {
    public final double rate;
    public final double confidence;
    public final ArrayList samples;

    public ReadingBatch(final double rate, final double confidence, final ArrayList samples) {
        this.rate = rate;
        this.confidence = confidence;
        this.samples = samples;
    }
}

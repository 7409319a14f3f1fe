package heartrate;

import java.util.List;

/**
 * Rate and confidence paired with their notes, held without copying.
 */
public final class ReadingBatch {
    public final double rate;
    public final double confidence;
    public final List notes;

    public ReadingBatch(final double rate, final double confidence, final List notes) {
        this.rate = rate;
        this.confidence = confidence;
        this.notes = notes;
    }
}

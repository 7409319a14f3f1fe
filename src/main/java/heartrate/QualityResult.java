/*
 * Immutable result carrying either a primary or a secondary rate, with a quality score, timestamp,
 * message and diagnostics. The constructor clamps quality to 0..100, floors the timestamp at 0 and
 * turns a null message into an empty string.
 */
package heartrate;

import diagnostics.Diagnostics;

public final class QualityResult {
    public final Integer primaryRate;
    public final Integer secondaryRate;
    public final int quality;
    public final long timestampMs;
    public final boolean hasValue;
    public final String message;
    public final Diagnostics diagnostics;
    
    public QualityResult(final Integer primaryRate, final Integer secondaryRate, final int quality, final long timestampMs, final boolean hasValue, final String text, final Diagnostics diagnostics) {
        this.primaryRate = primaryRate;
        this.secondaryRate = secondaryRate;
        // Quality 130 is stored as 100 and -5 as 0.
        this.quality = Math.max(0, Math.min(100, quality));
        this.timestampMs = Math.max(0L, timestampMs);
        this.hasValue = hasValue;
        String message;
        if (text != null) {
            message = text;
        }
        else {
            message = "";
        }
        this.message = message;
        this.diagnostics = diagnostics;
    }
    
    public static QualityResult ofPrimary(final Integer rate, final int quality, final long timestampMs, final String text, final Diagnostics diagnostics) {
        // Each factory fills only one rate slot and sets hasValue by whether that rate is
        // non-null. The message is emptied when a rate is present, so text shows only when there
        // is no value.
        return new QualityResult(rate, null, quality, timestampMs, rate != null, (rate != null) ? "" : text, diagnostics);
    }
    
    public static QualityResult ofSecondary(final Integer rate, final int quality, final long timestampMs, final String text, final Diagnostics diagnostics) {
        return new QualityResult(null, rate, quality, timestampMs, rate != null, (rate != null) ? "" : text, diagnostics);
    }
}

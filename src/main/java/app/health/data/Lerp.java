package app.health.data;

import java.util.Iterator;

/** Small shared helpers: the waveform cursor position, a message with a number, an unexpected element. */
public final class Lerp {
    /** Moves over the span start - end: base + that span at fraction 0, base at fraction 1 (start to end when base is end). */
    public static float lerp(float start, float end, float fraction, float base) {
        // For example, with start 10, end 4 and base 4, fraction 0 gives 10, fraction 0.5 gives 7
        // and fraction 1 gives 4.
        return base + (start - end) * (1f - fraction);
    }

    public static String concat(String prefix, int value) {
        return prefix + value;
    }

    public static RuntimeException unexpectedElement(Iterator iterator) {
        // This takes the element it reports, so the iterator moves forward by one.
        return new IllegalStateException("Unexpected element " + iterator.next());
    }
}

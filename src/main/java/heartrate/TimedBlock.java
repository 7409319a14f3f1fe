/*
 * Pairs a time and a strength with its own copy of the given onset array. A null array throws an
 * exception.
 */
package heartrate;

import java.util.Arrays;

public final class TimedBlock {
    public final long time;
    public final double strength;

    public final Onset[] segments;

    public TimedBlock(long time, Onset[] segments, double strength) {
        this.time = time;
        this.segments = Arrays.copyOf(segments, segments.length);
        this.strength = strength;
    }
}

/*
 * Immutable holder for a single long timestamp.
 */
package heartrate;

public final class Timestamp {
    public final long timestamp;

    public Timestamp(final long timestamp) {
        this.timestamp = timestamp;
    }
}

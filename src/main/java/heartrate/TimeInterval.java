/*
 * Mutable start and end times; nothing enforces their order.
 */
package heartrate;

public final class TimeInterval {
    public long end;
    public long start;
}

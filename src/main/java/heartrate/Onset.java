package heartrate;

/**
 * One onset segment of a timed block.
 */
public final class Onset {
}

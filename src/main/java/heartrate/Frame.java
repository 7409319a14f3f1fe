/*
 * Immutable holder of a single frame's energy value.
 */
package heartrate;

/**
 * One frame's energy.
 */
public final class Frame {
    public final double energy;

    public Frame(final double energy) {
        this.energy = energy;
    }
}

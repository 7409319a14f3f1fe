/*
 * Carries a state, a beats-per-minute rate and an interval count. Both constructors store these
 * same three fields.
 */
package heartrate;

public final class TempoSnapshot {
    public final int state;
    public final double bpm;
    public final int count;

    public TempoSnapshot(int state, double bpm, double confidence, int count) {
        this.state = state;
        this.bpm = bpm;
        this.count = count;
    }

    public TempoSnapshot(int state, double bpm, int count) {
        this.state = state;
        this.bpm = bpm;
        this.count = count;
    }
}

/*
 * Advances a state from the features of each frame. Any frame that fails the peak, ratio, spread
 * and noise gate sets state 1 and clears every timestamp. Frames that pass move the state forward
 * once conditions hold long enough. Times are in nanoseconds.
 */
package heartrate;

public final class StateTracker {
    public int state;
    public long candidateSince;
    public long trackingSince;
    public long targetSince;

    public StateTracker() {
    }

    public final void update(FrameFeatures features) {
        long nanos = features.time;
        // The gate needs a peak of at least 130 and at least 4% above the level, so level 130
        // requires a peak of at least 135.2.
        if (!(features.peak >= 130.0 && features.peak >= features.level * 1.04d && features.spread <= 0.72d && features.noise <= 0.62d)) {
            this.state = 1;
            this.candidateSince = Long.MIN_VALUE;
            this.trackingSince = Long.MIN_VALUE;
            this.targetSince = Long.MIN_VALUE;
            return;
        }
        int ordinal = status.MessageCode.ordinal(this.state);
        if (ordinal == 0) {
            if (this.candidateSince == Long.MIN_VALUE) this.candidateSince = nanos;
            // 150000000 ns is 150 ms of frames passing the gate without a break.
            if (nanos - this.candidateSince >= 150000000) {
                this.state = 2;
                enterTracking(features);
            }
        } else if (ordinal == 1) {
            double distance = Math.abs(features.level - 135.0);
            if (distance <= 10.0) {
                if (this.targetSince == Long.MIN_VALUE) this.targetSince = nanos;
            } else this.targetSince = Long.MIN_VALUE;
            boolean settled = this.targetSince != Long.MIN_VALUE && nanos - this.targetSince >= 150000000;
            // State 3 follows either a level within 10 of 135 held for 150 ms, or 300 ms of
            // tracking with the level within 45.
            boolean nearAfterDelay = nanos - this.trackingSince >= 300000000 && distance <= 45.0;
            if (!settled && !nearAfterDelay) {
                estimateOffset(features);
                return;
            }
            this.state = 3;
        }
    }

    private void enterTracking(FrameFeatures features) {
        this.trackingSince = features.time;
        this.targetSince = Long.MIN_VALUE;
        estimateOffset(features);
    }

    private void estimateOffset(FrameFeatures features) {
        Math.max(-1.0d, Math.min(1.0d, ((135.0 - features.level) / 135.0) * 0.9));
    }
}

/*
 * Envelope follower over two timestamped levels: update takes the larger of those set within the
 * last 300 ms and not in the future. It rises quickly toward that target and decays slowly when
 * the target falls, then clamps the result. levelAt and isReady are synchronized; update is not.
 */
package heartrate;

import elretra.MathUtils;

public final class SmoothedSignal {
    public double primaryLevel;
    public double secondaryLevel;
    public long primaryTime;
    public long secondaryTime;
    public long lastUpdate;
    public double level;
    public boolean ready;

    /**
     * Any non-finite component gives 1.0; otherwise the result is the Euclidean norm, so (3, 4, 0)
     * gives 5.
     */
    public static double magnitude(final double a, final double b, final double c) {
        if (!Double.isFinite(a) || !Double.isFinite(b) || !Double.isFinite(c)) {
            return 1.0;
        }
        return Math.sqrt(a * a + b * b + c * c);
    }

    public final synchronized boolean isReady() {
        return this.ready;
    }

    public final synchronized double levelAt(final long time) {
        this.update(time);
        return this.level;
    }

    public final void update(final long time) {
        // A negative lastUpdate or a clock that went backwards resets the reference, so that step
        // has no decay.
        if (this.lastUpdate < 0L || time < this.lastUpdate) {
            this.lastUpdate = time;
        }
        // levels only count while their timestamps are recent
        double primary;
        if (this.primaryTime >= 0L && time >= this.primaryTime && time - this.primaryTime <= 300L) {
            primary = this.primaryLevel;
        }
        else {
            primary = 0.0;
        }
        final double target = Math.max(primary, this.secondaryTime >= 0L && time >= this.secondaryTime && time - this.secondaryTime <= 300L ? this.secondaryLevel : 0.0);
        final long elapsed = Math.max(0L, time - this.lastUpdate);
        // Attack closes 72% of the gap on each call, so 0 toward 1 gives 0.72 then 0.9216. Release
        // decays with a 650 ms time constant, so 1 toward 0 over 650 ms gives about 0.37.
        if (target >= this.level) {
            this.level += 0.72 * (target - this.level);
        }
        else if (elapsed > 0L) {
            this.level = target + (this.level - target) * Math.exp(-elapsed / 650.0);
        }
        this.level = MathUtils.clamp(this.level);
        this.lastUpdate = time;
    }
}

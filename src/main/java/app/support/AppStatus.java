/*
 * Immutable snapshot of free uses left, clamped at 0, and activation state; exhausted means
 * inactive with no uses left.
 */
package app.support;

public final class AppStatus {
    public final boolean active;
    public final boolean exhausted;
    public final int remaining;

    public AppStatus(int remaining, boolean active) {
        this.active = active;
        this.remaining = Math.max(0, remaining);
        this.exhausted = !active && this.remaining <= 0;
    }
}

package heartrate;

/**
 * Shift between two grids in cells, the mean gradient, and whether the shift could be solved.
 */
public final class PhaseEstimate {
    public final double dx;
    public final double dy;
    public final double gradient;
    /**
     * When valid is false, dx and dy hold no solved shift.
     */
    public final boolean valid;

    public PhaseEstimate(final double dx, final double dy, final double gradient, final boolean valid) {
        this.dx = dx;
        this.dy = dy;
        this.gradient = gradient;
        this.valid = valid;
    }
}

/*
 * Holds seven boolean readings of the current frames as one immutable value for
 * GuidanceEngine.update. Every constructor parameter has the same type, so the compiler cannot
 * catch two of them being swapped; callers must pass them in field order.
 */
package heartrate;

/**
 * What the current frames show, for GuidanceEngine.update.
 */
public final class EvidenceFlags {
    public final boolean contact;
    public final boolean tooDark;
    public final boolean overexposed;
    public final boolean stable;
    public final boolean qualityStable;
    public final boolean colorStable;
    public final boolean flashStable;

    public EvidenceFlags(final boolean contact, final boolean tooDark, final boolean overexposed, final boolean stable,
            final boolean qualityStable, final boolean colorStable, final boolean flashStable) {
        this.contact = contact;
        this.tooDark = tooDark;
        this.overexposed = overexposed;
        this.stable = stable;
        this.qualityStable = qualityStable;
        this.colorStable = colorStable;
        this.flashStable = flashStable;
    }
}

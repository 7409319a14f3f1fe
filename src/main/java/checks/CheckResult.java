package checks;

/**
 * Outcome of checking a reading before it is sent.
 */
public final class CheckResult {
    public final boolean passed;

    public CheckResult(boolean passed) {
        this.passed = passed;
    }

    public static CheckResult fail() {
        return new CheckResult(false);
    }
}

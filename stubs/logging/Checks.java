// Stand-in for a library internal (camera preconditions): argument checks.
package logging;

public final class Checks {
    public static void check(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}

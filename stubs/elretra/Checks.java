// Stand-in for a library internal (androidx preconditions): state checks.
package elretra;

public final class Checks {
    public static void checkState(String message, boolean state) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }
}

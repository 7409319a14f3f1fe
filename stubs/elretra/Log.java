// Stand-in for a library internal (camera logger).
package elretra;

public final class Log {
    /**
     * Drops the line, unlike the camera logger, which passes it to logcat.
     */
    public static void debug(String tag, String message) {
    }
}

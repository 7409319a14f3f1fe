package status;

/**
 * Maps a 1-based status code to its 0-based position among the messages.
 */
public final class MessageCode {
    public static int ordinal(final int code) {
        // Code 1 maps to 0; code 0 gives -1, which is no position.
        return code - 1;
    }
}

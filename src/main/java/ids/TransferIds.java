package ids;

import java.util.regex.Pattern;

/**
 * Format of a completion receipt (a random UUID), which is also the transfer id sent to the
 * partner app.
 */
public final class TransferIds {
    /**
     * Lowercase hex only and no anchors: matches() checks a whole string, find() also accepts
     * longer ones.
     */
    public static final Pattern PATTERN =
            Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
}

// Stand-in for a library internal (camera futures): wraps a result for chaining.
package app.futures;

import app.pending.PendingResult;

public final class CameraFutureStub {
    public static PendingResult<?> from(PendingResult<?> result) {
        return result;
    }
}

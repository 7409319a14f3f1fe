// Stand-in for a library internal (camera futures): combines results and chains a transform.
package app.futures;

import app.pending.PendingResult;
import java.util.List;
import java.util.concurrent.Executor;

public final class FutureCombiner {
    public static ResultFuture combine(List<?> results) {
        return new ResultFuture(0, results);
    }

    public static PendingResult<Object> transformAsync(PendingResult<?> start, Object function, Executor executor) {
        return new ResultFuture(0, null);
    }
}

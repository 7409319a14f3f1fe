// Stand-in for a library internal (camera futures): an already completed (kind 0) or failed (kind 1) result.
package app.futures;

import app.pending.PendingResult;

public class ResultFuture extends PendingResult<Object> {
    public static final ResultFuture EMPTY = new ResultFuture(0, null);

    public ResultFuture(int kind, Object value) {
    }
}

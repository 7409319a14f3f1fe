// Stand-in for a library internal (camera futures): turns a value into a result.
package app.futures;

import app.pending.PendingResult;

public interface AsyncFunction {
    PendingResult<?> apply(Object o);
}

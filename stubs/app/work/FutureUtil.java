// Stand-in for a library internal (camera futures): builds completed futures.
package app.work;

import app.future.ObservableFuture;

public final class FutureUtil {
    public static ObservableFuture immediate(Object value) {
        return new ObservableFuture(value);
    }
}

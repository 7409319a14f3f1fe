// Stand-in for a library internal (camera futures): a result that runs listeners once it is done.
package app.pending;

import java.util.concurrent.Executor;

public class PendingResult<T> {
    /**
     * Runs the listener at once on the executor, done or not; a ListenableFuture waits until it is
     * done.
     */
    public void addListener(Runnable listener, Executor executor) {
        executor.execute(listener);
    }
}

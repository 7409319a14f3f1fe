/*
 * Hands a finished future's outcome to a MeasurementTask. run reads the value and passes it to
 * onSuccess, or passes the failure to onFailure. Only one of the two is ever called. If run is
 * called before the future completes, get blocks the calling thread.
 */
package futures;

import com.google.common.util.concurrent.ListenableFuture;

import tasks.MeasurementTask;

import java.util.concurrent.ExecutionException;

/**
 * Runs when the future completes and hands its result or failure to the task.
 */
public final class ListenerTask implements Runnable {
    public final ListenableFuture future;
    public final int kind;
    public final MeasurementTask task;

    public ListenerTask(final ListenableFuture future, final int kind, final MeasurementTask task) {
        this.future = future;
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
        final Object result;
        try {
            result = future.get();
        } catch (ExecutionException e) {
            // ExecutionException only wraps what the computation threw, so its cause is passed on
            // as the real error.
            task.onFailure(e.getCause());
            return;
        } catch (Exception e) {
            task.onFailure(e);
            return;
        }
        task.onSuccess(result);
    }
}

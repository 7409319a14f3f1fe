/*
 * Adapts either an ExecutorService or a Handler to the Executor interface, choosing the path by
 * the kind fixed at construction.
 */
package app.concurrent;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public final class ExecutorWrapper implements Executor {

    public static volatile ExecutorWrapper instance;

    public final int kind;
    public final Object target;

    /**
     * For kinds 0 and 1 the target must be an ExecutorService, and for any other kind a Handler,
     * because execute casts it without checking.
     */
    public ExecutorWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public ExecutorWrapper() {
        this.kind = 0;
        this.target = Executors.newFixedThreadPool(2, new NamedThreadFactory(0));
    }

    @Override
    public final void execute(Runnable runnable) {
        // kind 0 hands the task to a pool, kind 1 wraps it first, any other kind posts it to a Handler
        switch (this.kind) {
            case 0:
                ((ExecutorService) this.target).execute(runnable);
                break;
            case 1:
                ((ExecutorService) this.target).execute(
                        new SessionStage(runnable, 1));
                break;
            default:
                // getClass() throws NullPointerException on a null task before anything is posted.
                runnable.getClass();
                Handler handler = (Handler) this.target;
                // Handler.post returns false when its looper is quitting, and that is reported as
                // a rejection as the Executor contract expects.
                if (!handler.post(runnable)) {
                    throw new RejectedExecutionException(handler + " is shutting down");
                }
                break;
        }
    }
}

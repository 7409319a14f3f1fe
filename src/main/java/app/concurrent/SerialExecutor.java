/*
 * Queues tasks in one deque and submits a shared runner to a delegate executor, tracking a state
 * from 1 to 4 and a run count under the deque's lock.
 */
package app.concurrent;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class SerialExecutor implements Executor {

    public final Executor delegate;
    public final ArrayDeque tasks = new ArrayDeque();

    public final DrainTask runner = new DrainTask(1, this);

    public int state = 1;
    public long runCount = 0;

    public SerialExecutor(Executor executor) {
        executor.getClass();
        this.delegate = executor;
    }

    @Override
    public final void execute(Runnable runnable) {
        runnable.getClass();

        Runnable task;
        long oldRunCount;
        synchronized (this.tasks) {
            // In states 3 and 4 the raw task is only queued and the runner is not submitted again;
            // otherwise the task is wrapped, queued and state becomes 2.
            int s = this.state;
            if (s != 4 && s != 3) {
                oldRunCount = this.runCount;
                task = new SessionStage(runnable, 0);
                this.tasks.add(task);
                this.state = 2;
            } else {
                this.tasks.add(runnable);
                return;
            }
        }

        try {
            this.delegate.execute(this.runner);
        } catch (RuntimeException | Error e) {
            synchronized (this.tasks) {
                int s = this.state;
                boolean removed = (s == 1 || s == 2) && this.tasks.removeLastOccurrence(task);
                // A RejectedExecutionException is swallowed only when the task could no longer be
                // removed from the deque; any other failure, or one whose task was pulled back
                // out, is rethrown.
                if (!(e instanceof RejectedExecutionException) || removed) {
                    throw e;
                }
            }
            return;
        }
        if (this.state != 2) {
            return;
        }
        synchronized (this.tasks) {
            if (this.runCount == oldRunCount && this.state == 2) {
                this.state = 3;
            }
        }
    }
}

// Stand-in for a library internal (Play services executors): wraps a task before it runs.
package app.concurrent;

public final class SessionStage implements Runnable {
    public final Runnable task;
    public final int kind;

    public SessionStage(Runnable task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.task.run();
    }
}

// Stand-in for a library internal (Play services executors): runs a SerialExecutor's queued tasks in order.
package app.concurrent;

public final class DrainTask implements Runnable {
    public final int kind;
    public final SerialExecutor owner;

    public DrainTask(int kind, SerialExecutor owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        while (true) {
            Runnable task;
            synchronized (this.owner.tasks) {
                task = (Runnable) this.owner.tasks.poll();
                if (task == null) {
                    this.owner.state = 1;
                    return;
                }
                this.owner.state = 4;
                this.owner.runCount++;
            }
            task.run();
        }
    }
}

// Stand-in for a library internal (camera state observable): swaps an observer's adapter.
package app.dispatch;

public final class ObserverUpdateTask implements Runnable {
    public final Object store;
    public final Object previous;
    public final Object current;
    public final int kind;

    public ObserverUpdateTask(Object store, Object previous, Object current, int kind) {
        this.store = store;
        this.previous = previous;
        this.current = current;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}

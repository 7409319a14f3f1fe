// Stand-in for a library internal (camera state observable): delivers updates to one observer.
package app.cameracore;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ObserverAdapter {
    public final AtomicBoolean active = new AtomicBoolean(true);
    public final Executor executor;
    public final Object observer;

    public ObserverAdapter(Executor executor, Object observer) {
        this.executor = executor;
        this.observer = observer;
    }
}

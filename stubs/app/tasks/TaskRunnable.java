// Stand-in for a library internal (camera core): runs a posted step later.
package app.tasks;

import app.camera.PendingSurfaceRequest;
import app.parcel.SwitchingHandler;

public final class TaskRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object value;

    public TaskRunnable(Object target, int kind, Object value) {
        this.target = target;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        if (this.kind == 5) {
            ((SwitchingHandler) this.target).onSurfaceRequested((PendingSurfaceRequest) this.value);
        }
    }
}

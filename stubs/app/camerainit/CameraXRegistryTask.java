// Stand-in for a library internal (CameraX init task).
package app.camerainit;

import android.content.Context;
import app.camera.CameraXRegistry;
import app.completer.ListenerCallback;
import java.util.concurrent.Executor;

public class CameraXRegistryTask implements Runnable {
    public CameraXRegistryTask(CameraXRegistry registry, Context context, Executor executor, ListenerCallback completer, long startedAt, int kind) {
    }

    /**
     * Empty here; CameraX's own init task sets CameraX up.
     */
    public void run() {
    }
}

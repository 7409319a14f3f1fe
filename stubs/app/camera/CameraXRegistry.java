// Stand-in for a library internal (CameraX instance): its executor.
package app.camera;

import java.util.concurrent.Executor;

public class CameraXRegistry {
    public Executor executor = Runnable::run;
}

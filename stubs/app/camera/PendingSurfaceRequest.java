// Stand-in for a library internal (camera core): a request for a preview surface.
package app.camera;

import app.cameracore.CameraHandle;

import java.util.concurrent.Executor;

public class PendingSurfaceRequest {
    public CameraHandle camera;

    public void setInfoListener(Executor executor, Object listener) {
    }
}

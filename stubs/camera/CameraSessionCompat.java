// Stand-in for a library internal (camera2 capture session compat, before API 28).
package camera;

import android.hardware.camera2.CameraCaptureSession;

import java.util.concurrent.Executor;

public final class CameraSessionCompat {
    public final CameraCaptureSession session;
    public final Executor executor;

    public CameraSessionCompat(CameraCaptureSession session, Executor executor) {
        this.session = session;
        this.executor = executor;
    }
}

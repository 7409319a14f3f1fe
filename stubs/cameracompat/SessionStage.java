// Stand-in for a library internal (camera2 capture session compat, API 28+).
package cameracompat;

import android.hardware.camera2.CameraCaptureSession;

public final class SessionStage {
    public final CameraCaptureSession session;
    public final Object executor;

    public SessionStage(CameraCaptureSession session, Object executor) {
        this.session = session;
        this.executor = executor;
    }
}

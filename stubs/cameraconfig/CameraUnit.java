// Stand-in for a library internal (camera core, camera stand-in): a bound camera with its info and torch control.
package cameraconfig;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;

public final class CameraUnit implements Camera {
    final CameraInfo info;
    final CameraControl control;

    public CameraUnit(CameraInfo info) {
        this.info = info;
        this.control = new CameraControl(info);
    }

    public CameraInfo getInfo() { return info; }

    @Override
    public CameraControl getControl() { return control; }
}

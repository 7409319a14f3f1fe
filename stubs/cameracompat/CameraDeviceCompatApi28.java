// Stand-in for a library internal (camera2 device compat, API 28+).
package cameracompat;

import android.hardware.camera2.CameraDevice;

public final class CameraDeviceCompatApi28 extends CameraDeviceCompat {
    public CameraDeviceCompatApi28(CameraDevice device, Object params) {
        super(device, params);
    }
}

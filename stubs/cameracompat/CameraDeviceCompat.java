// Stand-in for a library internal (camera2 device compat, before API 28).
package cameracompat;

import android.hardware.camera2.CameraDevice;

public class CameraDeviceCompat {
    public final CameraDevice device;
    public final Object params;

    public CameraDeviceCompat(CameraDevice device, Object params) {
        this.device = device;
        this.params = params;
    }
}

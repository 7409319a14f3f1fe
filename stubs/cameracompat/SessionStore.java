// Stand-in for a library internal (camera2 characteristics compat): reads characteristics.
package cameracompat;

import android.hardware.camera2.CameraCharacteristics;

public class SessionStore {
    public final CameraCharacteristics characteristics;

    public SessionStore(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public Object get(CameraCharacteristics.Key key) {
        return this.characteristics.get(key);
    }
}

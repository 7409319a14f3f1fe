// Stand-in for a CameraX type (camera stand-in): a bound camera and its control.
package androidx.camera.core;

public interface Camera {
    CameraControl getControl();
}

// Stand-in for a library internal (camera state for the GL renderer).
package app.camera;

public class CameraState {
}

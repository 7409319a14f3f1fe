// Stand-in for a library internal (CameraX init step).
package app.futures;

public class CameraInitializer {
    public CameraInitializer(int kind, Object registry) {
    }
}

// Stand-in for a library internal (CameraX init listener).
package app.futures;

public class CameraXInit implements Runnable {
    public CameraXInit(Object chain, int kind, Object callback) {
    }

    public void run() {
    }
}

// Stand-in for a library internal (camera2 capture session): its lock, opener and state.
package camera;

public class CaptureSession {
    public final Object lock = new Object();
    public final Opener opener = new Opener();
    public int state;

    public void release() {
    }

    public static class Opener {
        public final Delegate delegate = new Delegate();
    }

    public static class Delegate {
        public void stop() {
        }
    }
}

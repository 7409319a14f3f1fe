// Stand-in for a library internal (camera preview view): the SurfaceView preview implementation.
package license;

public class SurfaceViewSession extends Session {
    public SurfaceViewSession(SessionStatus owner, Object orientation) {
    }
}

// Stand-in for a library internal (camera): a surface was closed.
package app.surface;

public class SurfaceClosedException extends Exception {
    public SurfaceClosedException(String message, DeferrableSurface surface) {
        super(message);
    }
}

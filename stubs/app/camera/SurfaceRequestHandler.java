// Stand-in for a library internal (camera core): receives surface requests.
package app.camera;

public interface SurfaceRequestHandler {
    void onSurfaceRequested(PendingSurfaceRequest request);
}

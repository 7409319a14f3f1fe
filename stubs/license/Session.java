// Stand-in for a library internal (camera preview view): a preview implementation that shows a surface request.
package license;

import app.camera.PendingSurfaceRequest;

public abstract class Session {
    public void start(PendingSurfaceRequest request, PreviewListener listener) {
    }
}

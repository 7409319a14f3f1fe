// Stand-in for a library internal (CameraX surface request): takes the surface to draw into.
package app.camera;

import android.view.Surface;
import app.preview.SurfaceResultConsumer;
import java.util.concurrent.Executor;

public class SurfaceRequestHolder {
    public void provideSurface(Surface surface, Executor executor, SurfaceResultConsumer consumer) {
    }
}

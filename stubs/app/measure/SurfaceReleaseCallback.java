// Stand-in for a library internal (camera preview): releases a surface and its texture when the request is done.
package app.measure;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class SurfaceReleaseCallback {
    public final Surface surface;
    public final int kind;
    public final SurfaceTexture texture;

    public SurfaceReleaseCallback(Surface surface, int kind, SurfaceTexture texture) {
        this.surface = surface;
        this.kind = kind;
        this.texture = texture;
    }
}

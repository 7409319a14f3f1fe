// Stand-in for a library internal (camera preview view): the TextureView implementation's surface state.
package license;

import core.TextureListener;
import preview.SurfaceStateCallback;

public class TextureViewImpl {
    public ReleaseFuture surfaceReleaseFuture;
    public SurfaceStateCallback callback;
    public TextureListener listener;

    public static class ReleaseFuture {
        public void release() {
        }
    }
}

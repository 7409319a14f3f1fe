// Stand-in for a library internal (camera preview view): the preview view's state.
package license;

import android.content.Context;

import app.camera.PendingSurfaceRequest;

import java.util.concurrent.atomic.AtomicReference;

public class SessionStatus {
    public Context context;
    public Object resolution;
    public Session implementation;
    public DisplayMode options;
    public Object orientation;
    public Object rotation;
    public final AtomicReference latestInfo = new AtomicReference();

    public Context getContext() {
        return this.context;
    }

    /**
     * Always false in this stub; CameraX's PreviewView answers true in compatible mode.
     */
    public static boolean needsTextureView(PendingSurfaceRequest request, DisplayMode options) {
        return false;
    }
}

// Stand-in for a CameraX type (camera stand-in): the view the preview is shown in; it draws nothing.
package androidx.camera.view;

import android.content.Context;
import android.widget.FrameLayout;

import camera.PreviewCase;

public final class PreviewView extends FrameLayout implements PreviewCase.SurfaceProvider {
    public PreviewView(Context context) { super(context); }

    public PreviewCase.SurfaceProvider getSurfaceProvider() { return this; }
}

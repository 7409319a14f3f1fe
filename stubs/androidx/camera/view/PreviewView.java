// Stand-in for a CameraX type (camera stand-in): the view the preview would be shown in. It draws
// nothing and has no surface of its own, so it offers no surface provider.
package androidx.camera.view;

import android.content.Context;
import android.widget.FrameLayout;

import x.V_2;

public final class PreviewView extends FrameLayout {
    public PreviewView(Context context) { super(context); }

    public V_2 getSurfaceProvider() { return null; }
}

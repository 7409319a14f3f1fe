// Stand-in for a library internal (camera core preview, camera stand-in): the preview use case; it renders nothing.
package camera;

import x.V_2;

public final class PreviewCase {
    public volatile V_2 surfaceProvider;
    int rotation;

    public void setSurfaceProvider(V_2 provider) { surfaceProvider = provider; }

    public boolean updateRotation(int rotation) {
        boolean changed = this.rotation != rotation;
        this.rotation = rotation;
        return changed;
    }

    public void refreshSession() {}
}

// Stand-in for a library internal (camera core preview, camera stand-in): the preview use case; it renders nothing.
package camera;

public final class PreviewCase {
    public interface SurfaceProvider {}

    public volatile SurfaceProvider surfaceProvider;
    int rotation;

    public void setSurfaceProvider(SurfaceProvider provider) { surfaceProvider = provider; }

    public boolean updateRotation(int rotation) {
        boolean changed = this.rotation != rotation;
        this.rotation = rotation;
        return changed;
    }

    public void refreshSession() {}
}

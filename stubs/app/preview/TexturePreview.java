// Stand-in for a library internal (camera TextureView preview): its surface request.
package app.preview;

import app.camera.SurfaceRequestHolder;

public class TexturePreview {
    public SurfaceRequestHolder surfaceRequest;
}

// Stand-in for a library internal (camera image reader).
package app.camera;

import app.surface.ImageSource;

public class ImageReaderWrapper implements ImageSource {
}

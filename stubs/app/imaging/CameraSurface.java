// Stand-in for a library internal (camera surface).
package app.imaging;

import app.surface.ImageSource;

public class CameraSurface implements ImageSource {
}

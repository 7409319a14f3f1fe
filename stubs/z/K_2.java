// Stand-in for a library internal (camera core): an image reader.
package z;

import androidx.camera.core.ImageProxy;

public interface K_2 {
    ImageProxy q();
}

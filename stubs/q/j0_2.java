// Stand-in for a library internal (camera2): the zero-shutter-lag control with its image ring buffer.
package q;

import androidx.camera.core.ImageProxy;

import java.util.ArrayDeque;

public class j0_2 {
    public final Buffer b = new Buffer();

    public static final class Buffer {
        final ArrayDeque<ImageProxy> images = new ArrayDeque<>();

        public void k(ImageProxy image) {
            images.add(image);
        }
    }
}

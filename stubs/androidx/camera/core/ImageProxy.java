// Stand-in for a CameraX type (camera stand-in): one YUV_420_888 frame with its planes and timestamp.
package androidx.camera.core;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ImageProxy implements AutoCloseable {
    final int width, height;
    final PlaneProxy[] planes;
    final ImageInfo info;
    final CountDownLatch closed = new CountDownLatch(1);

    public ImageProxy(int width, int height, byte[] i420, long timestampNanos) {
        this.width = width;
        this.height = height;
        int y = width * height, c = y / 4;
        planes = new PlaneProxy[] {
            new PlaneProxy(ByteBuffer.wrap(i420, 0, y).slice(), width),
            new PlaneProxy(ByteBuffer.wrap(i420, y, c).slice(), width / 2),
            new PlaneProxy(ByteBuffer.wrap(i420, y + c, c).slice(), width / 2)};
        info = new ImageInfo(timestampNanos);
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public PlaneProxy[] getPlanes() { return planes; }

    public ImageInfo getImageInfo() { return info; }

    @Override
    public void close() { closed.countDown(); }

    public void awaitClose() throws InterruptedException { closed.await(10, TimeUnit.SECONDS); }

    public static final class PlaneProxy {
        final ByteBuffer buffer;
        final int rowStride;

        PlaneProxy(ByteBuffer buffer, int rowStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
        }

        public ByteBuffer getBuffer() { return buffer; }

        public int getRowStride() { return rowStride; }

        /**
         * Always 1 here, whereas CameraX may report 2 for the chroma planes of a YUV_420_888
         * frame.
         */
        public int getPixelStride() { return 1; }
    }

    public static final class ImageInfo {
        final long timestamp;

        ImageInfo(long timestamp) { this.timestamp = timestamp; }

        public long getTimestamp() { return timestamp; }

        /**
         * Always 0 here, unlike CameraX, which reports the rotation that makes the frame upright.
         */
        public int getRotationDegrees() { return 0; }
    }
}

// Stand-in for a CameraX type (camera stand-in): the torch of a bound camera.
package androidx.camera.core;

import androidx.concurrent.futures.ResolvableFuture;

import com.google.common.util.concurrent.ListenableFuture;

public final class CameraControl {
    final CameraInfo info;
    public volatile boolean torch;

    public CameraControl(CameraInfo info) { this.info = info; }

    // Fails, as CameraX does, on a camera without a flash unit.
    public ListenableFuture<Void> enableTorch(boolean on) {
        ResolvableFuture<Void> future = ResolvableFuture.create();
        if (info.hasFlashUnit()) {
            torch = on;
            future.set(null);
        } else {
            future.setException(new IllegalStateException("No flash unit"));
        }
        return future;
    }
}

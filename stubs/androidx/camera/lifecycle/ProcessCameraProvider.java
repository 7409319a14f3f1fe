// Stand-in for the camera device and CameraX's camera provider (CameraX is not served): it binds the
// use cases and feeds the bound analysis real frames read from a file; it computes no result.
// Frames: raw I420 (YUV 4:2:0 planar: Y plane, then U, then V) frames of 160x120 pixels, 28800 bytes
// each, read in order from the file named by the system property "camera.frames"; frame timestamps
// advance at 30 frames per second. Each frame is handed on once the analyzer has closed the one before.
// With no such property there is no camera. The back camera has a torch, the front camera has none.
package androidx.camera.lifecycle;

import android.content.Context;
import android.util.Size;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageProxy;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LifecycleOwner;

import camera.AnalysisCase;
import camera.PreviewCase;
import cameraconfig.CameraUnit;

import com.google.common.util.concurrent.ListenableFuture;

import x.f0_2;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class ProcessCameraProvider {
    public static final int WIDTH = 160, HEIGHT = 120, FRAME_RATE = 30;
    static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    public final Object a = new Object();
    public static final ProcessCameraProvider e = INSTANCE;
    public x.r_2 d;
    Thread feeder;

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        ResolvableFuture<ProcessCameraProvider> future = ResolvableFuture.create();
        future.set(INSTANCE);
        return future;
    }

    public List<CameraInfo> getAvailableCameraInfos() {
        List<CameraInfo> infos = new ArrayList<>();
        if (System.getProperty("camera.frames") != null) {
            infos.add(new CameraInfo(CameraSelector.LENS_FACING_BACK, true));
            infos.add(new CameraInfo(CameraSelector.LENS_FACING_FRONT, false));
        }
        return infos;
    }

    /**
     * This stub has no main-thread check; CameraX throws IllegalStateException when binding off
     * the main thread.
     */
    public synchronized CameraUnit bindToLifecycle(LifecycleOwner owner, CameraSelector selector, PreviewCase preview, AnalysisCase analysis) {
        String path = System.getProperty("camera.frames");
        if (path == null) throw new IllegalArgumentException("No available camera can be found");
        CameraUnit camera = new CameraUnit(new CameraInfo(selector.lensFacing, selector.lensFacing == CameraSelector.LENS_FACING_BACK));
        analysis.camera = camera;
        // The preview asks its surface provider for a surface of the frame size; nothing is drawn on it.
        if (preview.surfaceProvider != null) preview.surfaceProvider.h(new f0_2(new Size(WIDTH, HEIGHT)));
        Thread thread = new Thread(() -> feed(path, analysis), "camera-stand-in");
        feeder = thread;
        thread.start();
        return camera;
    }

    /**
     * This only stops the frame feed and leaves the analyzer set, unlike CameraX, which unbinds
     * every use case.
     */
    public synchronized void unbindAll() {
        if (feeder != null) feeder.interrupt();
        feeder = null;
    }

    void feed(String path, AnalysisCase analysis) {
        int ySize = WIDTH * HEIGHT, cSize = ySize / 4;
        try (InputStream in = new FileInputStream(path)) {
            for (long index = 0; !Thread.currentThread().isInterrupted(); index++) {
                byte[] frame = in.readNBytes(ySize + 2 * cSize);
                if (frame.length < ySize + 2 * cSize) return;
                ImageProxy image = new ImageProxy(WIDTH, HEIGHT, frame, index * 1_000_000_000L / FRAME_RATE);
                if (analysis.analyzer == null) return;
                analysis.executor.execute(() -> analysis.analyzer.analyze(image));
                image.awaitClose();
            }
        } catch (Exception e) {
            // An unreadable file or an interrupt ends the feed, as a camera that stops sending.
        }
    }
}

package com.solmero.heartrate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Frame files for the camera stand-in (raw I420 frames of 160x120 at 30 per second) and waiting on
 * the measurement screen.
 */
final class FrameFiles {
    /**
     * One frame is 160*120 luma bytes plus two 80*60 chroma planes: 28800 bytes.
     */
    static final int W = 160, H = 120, FPS = 30;

    interface Scene {
        // Red, green and blue of the pixel at the time, in 0..255.
        double[] rgb(int x, int y, double seconds);
    }

    // A fingertip under the torch whose brightness pulses at the rate (per minute); 0 holds it still.
    static Scene fingertip(double perMinute) {
        return (x, y, t) -> {
            // A 2% swing in brightness at perMinute/60 cycles a second. A rate of 60 gives 1 Hz.
            double level = 1.0 - 0.02 * Math.sin(2 * Math.PI * perMinute / 60.0 * t);
            return new double[] { 200 * level, 35 * level, 25 * level };
        };
    }

    // A bright face above a textured chest that moves up and down at the rate (per minute), on a
    // dark background; without a face only the chest shows.
    static Scene faceAndChest(double perMinute, boolean face) {
        return (x, y, t) -> {
            // The face is an ellipse centred at (80, 30), 16 pixels across each way and 22 up and
            // down. It ends at row 52.
            double dx = (x - 80) / 16.0, dy = (y - 30) / 22.0;
            if (face && dx * dx + dy * dy <= 1.0) return gray(230);
            // The chest starts at row 58, between columns 8 and 152. Rows 53 to 57 stay dark.
            if (y < 58 || x < 8 || x > 152) return gray(20);
            // The chest texture sways up to 3 pixels up and down.
            double shift = 3.0 * Math.sin(2 * Math.PI * perMinute / 60.0 * t);
            double v = y + shift;
            return gray(90 + 22 * Math.sin(0.45 * x + 1.3) * Math.cos(0.37 * v) + 18 * Math.sin(0.23 * v + 0.11 * x));
        };
    }

    static double[] gray(double v) {
        return new double[] { v, v, v };
    }

    // Writes the frames; noise (per pixel, in levels) dithers the quantization, 0 gives identical frames.
    static File write(Scene scene, double seconds, double noise) throws IOException {
        File file = File.createTempFile("frames", ".i420");
        file.deleteOnExit();
        // A fixed seed gives the same noise on every run.
        Random random = new Random(7);
        byte[] y = new byte[W * H], u = new byte[W * H / 4], v = new byte[W * H / 4];
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            // A frame count of seconds * 30: 30 seconds gives 900 frames.
            for (int frame = 0; frame < seconds * FPS; frame++) {
                double t = frame / (double) FPS;
                for (int row = 0; row < H; row++) {
                    for (int col = 0; col < W; col++) {
                        double[] c = scene.rgb(col, row, t);
                        // BT.601 luma weights. U and V below scale the colour differences by 1.772
                        // and 1.402.
                        double luma = 0.299 * c[0] + 0.587 * c[1] + 0.114 * c[2];
                        y[row * W + col] = clip(luma + noise * random.nextGaussian());
                        // 4:2:0: one chroma sample per 2x2 block, taken from its top-left pixel.
                        if (row % 2 == 0 && col % 2 == 0) {
                            int i = (row / 2) * (W / 2) + col / 2;
                            u[i] = clip(128 + (c[2] - luma) / 1.772 + noise * random.nextGaussian());
                            v[i] = clip(128 + (c[0] - luma) / 1.402 + noise * random.nextGaussian());
                        }
                    }
                }
                // Each frame is written as planes in the order Y, U, V.
                out.write(y);
                out.write(u);
                out.write(v);
            }
        }
        return file;
    }

    static byte clip(double value) {
        // Rounds, then clamps to 0..255. The cast keeps those bits, so values above 127 read back
        // as unsigned.
        return (byte) Math.max(0, Math.min(255, Math.round(value)));
    }

    // Lets the camera stand-in and the analysis run, handing their screen updates to the main thread.
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A 120-second wall-clock limit.
        long end = System.currentTimeMillis() + 120_000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Runs the screen updates the analysis posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Rechecks after the loop, so a timeout fails the test.
        assertTrue("timed out", done.getAsBoolean());
    }

    // Waits until the camera stand-in has handed on every frame of the session.
    static void waitForFeedEnd(MeasurementActivity activity) throws Exception {
        // Gives the feed thread time to start. Otherwise the check below could find no thread and
        // return at once.
        Thread.sleep(200);
        waitFor(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // The feed thread is found only by this name.
                if ("camera-stand-in".equals(thread.getName()) && thread.isAlive()) return false;
            }
            return true;
        });
        // Waits for an empty task on the analysis executor. The idle then shows what the analysis
        // posted.
        activity.analysisExecutor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Points the camera stand-in at the frame file.
    static void use(File frames) {
        System.setProperty("camera.frames", frames.getPath());
    }

    // Opens the measurement screen of the type (0 heart rate, 1 breathing) on its own.
    static MeasurementActivity open(int type) {
        // Type 0 is heart rate and type 1 is breathing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeasurementActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(MeasurementActivity.class, intent).setup().get();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}

// Stand-in for ML Kit's face detector (not served; face detector stand-in). It finds the face in the
// luminance of the image it is handed: the largest connected patch of 8x8-pixel blocks clearly brighter
// than the rest of the frame, of a face's proportions, is returned as the face. The answer comes through
// a Play services Task, computed on the detector's own thread.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FaceDetector implements AutoCloseable {
    static final int BLOCK = 8;
    final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "face-detector");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * rotationDegrees is ignored here, unlike ML Kit, which uses it to orient the image before
     * detecting.
     */
    public Task<List<Face>> process(InputImage image) {
        return Tasks.call(executor, () -> detect(image));
    }

    @Override
    public void close() { executor.shutdown(); }

    static List<Face> detect(InputImage image) {
        int cols = image.width / BLOCK, rows = image.height / BLOCK;
        double[] block = new double[cols * rows];
        double sum = 0, sumSq = 0;
        for (int r = 0; r < rows; r++) for (int c = 0; c < cols; c++) {
            double total = 0;
            for (int y = 0; y < BLOCK; y++) for (int x = 0; x < BLOCK; x++)
                total += image.bytes[(r * BLOCK + y) * image.width + c * BLOCK + x] & 0xff;
            double mean = total / (BLOCK * BLOCK);
            block[r * cols + c] = mean;
            sum += mean;
            sumSq += mean * mean;
        }
        int n = cols * rows;
        double mean = sum / n, sd = Math.sqrt(Math.max(0, sumSq / n - mean * mean));
        double threshold = Math.max(mean + sd, 90);
        int[] label = new int[n];
        List<Face> faces = new ArrayList<>();
        Rect best = null;
        int bestSize = 0;
        for (int start = 0; start < n; start++) {
            if (label[start] != 0 || block[start] < threshold) continue;
            // Flood fill of one bright patch.
            int size = 0, minC = cols, maxC = -1, minR = rows, maxR = -1;
            int[] stack = new int[n];
            int top = 0;
            stack[top++] = start;
            label[start] = 1;
            while (top > 0) {
                int i = stack[--top], r = i / cols, c = i % cols;
                size++;
                minC = Math.min(minC, c); maxC = Math.max(maxC, c);
                minR = Math.min(minR, r); maxR = Math.max(maxR, r);
                int[] next = {c > 0 ? i - 1 : -1, c < cols - 1 ? i + 1 : -1, r > 0 ? i - cols : -1, r < rows - 1 ? i + cols : -1};
                for (int j : next) if (j >= 0 && label[j] == 0 && block[j] >= threshold) { label[j] = 1; stack[top++] = j; }
            }
            int w = maxC - minC + 1, h = maxR - minR + 1;
            double aspect = h / (double) w, fill = size / (double) (w * h);
            if (size > bestSize && size >= 4 && aspect >= 0.8 && aspect <= 2.0 && fill >= 0.5 && size < n / 4) {
                bestSize = size;
                best = new Rect(minC * BLOCK, minR * BLOCK, (maxC + 1) * BLOCK, (maxR + 1) * BLOCK);
            }
        }
        // At most one face comes back here, unlike ML Kit, which reports every face it finds.
        if (best != null) faces.add(new Face(best));
        return faces;
    }
}

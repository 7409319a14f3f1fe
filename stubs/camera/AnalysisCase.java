// Stand-in for a library internal (camera core image analysis, camera stand-in): hands frames to the analyzer.
package camera;

import android.graphics.Matrix;

import androidx.camera.core.ImageProxy;

import cameraconfig.AnalysisConfig;
import cameraconfig.CameraUnit;

import java.util.concurrent.Executor;

public final class AnalysisCase {
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Settings {
        public Matrix transform;
    }

    public final AnalysisConfig config;
    public final Settings settings = new Settings();
    public volatile Executor executor;
    public volatile Analyzer analyzer;
    public volatile CameraUnit camera;
    int rotation;

    public AnalysisCase(AnalysisConfig config) { this.config = config; }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public boolean updateRotation(int rotation) {
        boolean changed = this.rotation != rotation;
        this.rotation = rotation;
        return changed;
    }

    public CameraUnit getCamera() { return camera; }

    /**
     * Ignores camera and mirror, so it never mirrors; it only rotates by rotation times 90
     * degrees, so rotation 1 gives 90.
     */
    public Matrix computeTransform(CameraUnit camera, boolean mirror) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation * 90f);
        return matrix;
    }
}

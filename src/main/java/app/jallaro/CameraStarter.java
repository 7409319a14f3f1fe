/*
 * Binds a camera preview and a frame-analysis use case to a MeasurementActivity's lifecycle when
 * this Runnable runs. It first checks that the activity is running, not finishing and not
 * destroyed, and that startedAt still equals activity.cameraSession, so an outdated start request
 * does nothing. It then gets the process camera provider, unbinds every earlier use case and picks
 * a camera with CameraChoice.select. It builds the preview and analysis, writes them back onto the
 * activity with the bound camera and start time, and asks for the torch when the choice has one.
 * No usable camera, or any exception, ends in activity.settleCompletion with a string resource.
 */
package app.jallaro;

import tasks.MeasurementTask;

import app.measure.MeasurementCallbacks;

import android.os.SystemClock;
import android.util.Size;

import camera.AnalysisBuilder;
import camera.AnalysisCase;
import camera.PreviewCase;
import cameraconfig.AnalysisConfig;
import cameraconfig.CameraUnit;
import cameraconfig.ConfigBundle;
import cameraconfig.OutputConfig;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import futures.ListenerTask;
import com.google.common.util.concurrent.ListenableFuture;

import com.solmero.heartrate.MeasurementActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executor;

/**
 * Starts the camera for a measurement session by binding the preview and
 * frame analysis use cases.
 */
public final class CameraStarter implements Runnable
{
    public final MeasurementActivity activity;

    /**
     * Session token for this start request, compared with activity.cameraSession and handed on to
     * FrameAnalyzer and MeasurementTask so their work stays tied to this start.
     */
    public final long startedAt;

    public CameraStarter(final MeasurementActivity activity, final long startedAt) {
        this.activity = activity;
        this.startedAt = startedAt;
    }

    @Override
    public final void run() {
        final MeasurementActivity activity = this.activity;
        final long startedAt = this.startedAt;
        try {
            // Only the latest start request of a live screen may bind the camera
            if (!activity.running || startedAt != activity.cameraSession) {
                return;
            }
            // A finishing or destroyed activity gets no camera, since bindToLifecycle below uses
            // the activity as the lifecycle owner.
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
            // get() blocks until the provider future completes; an exception thrown by it goes to
            // the outer catch.
            activity.cameraProvider = ProcessCameraProvider.getInstance(activity).get();
            // Clears use cases left by an earlier session so the bind below does not add to them.
            activity.cameraProvider.unbindAll();
            final ProcessCameraProvider cameraProvider = activity.cameraProvider;
            // The available cameras are copied into a list so CameraChoice.select gets a plain
            // collection.
            final ArrayList cameraInfos = new ArrayList<>();
            final Iterator iterator = cameraProvider.getAvailableCameraInfos().iterator();
            while (iterator.hasNext()) {
                cameraInfos.add(iterator.next());
            }
            // isBack is true only for measurementType 0; every other type passes false.
            final boolean isBack = activity.measurementType == 0;
            activity.cameraChoice = CameraChoice.select(cameraInfos, isBack);
            // With no matching camera the session ends with a message; nothing stays bound because
            // unbindAll already ran.
            if (activity.cameraChoice == null) {
                activity.settleCompletion(activity.getString(2131689691));
                return;
            }
            final PreviewCase preview = activity.cameraChoice.createPreview();
            // A view without a surface of its own leaves MeasurementCallbacks to supply one.
            preview.setSurfaceProvider(activity.previewView.getSurfaceProvider() != null ? activity.previewView.getSurfaceProvider() : new MeasurementCallbacks(0));
            final AnalysisBuilder analysisBuilder = new AnalysisBuilder(0);
            final Integer defaultMode = 0;
            // Analysis mode 0 is set for every measurement type.
            analysisBuilder.options.insert(AnalysisConfig.MODE_OPTION, defaultMode);
            // Only type 1 asks for a 640x480 analysis resolution; other types leave it unset.
            if (activity.measurementType == 1) {
                final Size size = new Size(640, 480);
                analysisBuilder.options.insert(OutputConfig.RESOLUTION_OPTION, size);
            }
            final AnalysisConfig analysisConfig = new AnalysisConfig(ConfigBundle.copyOf(analysisBuilder.options));
            {
                OutputConfig.validate(analysisConfig);
                final AnalysisCase analysis = new AnalysisCase(analysisConfig);
                // Rotation is adjusted only while the preview view is attached to a display;
                // otherwise both use cases keep their default rotation.
                if (activity.previewView.getDisplay() != null) {
                    // The preview session is refreshed only when updateRotation reports a change.
                    if (preview.updateRotation(activity.previewView.getDisplay().getRotation())) {
                        preview.refreshSession();
                    }
                    // The analysis transform is recomputed only when the rotation changed and the
                    // analysis already has a camera.
                    if (analysis.updateRotation(activity.previewView.getDisplay().getRotation())) {
                        final CameraUnit boundCamera = analysis.getCamera();
                        if (boundCamera != null) {
                            analysis.settings.transform = analysis.computeTransform(boundCamera, false);
                        }
                    }
                }
                // Frames go to FrameAnalyzer on activity.analysisExecutor, carrying startedAt so
                // they can be matched to this session.
                analysis.setAnalyzer(activity.analysisExecutor, new FrameAnalyzer(startedAt, activity));
                activity.preview = preview;
                activity.imageAnalysis = analysis;
                // Preview and analysis are bound together to the chosen selector, with the
                // activity's lifecycle.
                activity.camera = activity.cameraProvider.bindToLifecycle(activity, activity.cameraChoice.selector, preview, analysis);
                // elapsedRealtime is monotonic, so later durations measured from this point do not
                // jump when the wall clock changes.
                activity.cameraStartedAt = SystemClock.elapsedRealtime();
                if (activity.cameraChoice.hasTorch) {
                    try {
                        final ListenableFuture torchResult = activity.camera.getControl().enableTorch(true);
                        final MeasurementTask task = new MeasurementTask(activity, startedAt, 2);
                        final Executor mainExecutor = ContextCompat.getMainExecutor(activity);
                        // When the torch future completes, MeasurementTask in mode 2 runs on the
                        // main thread with this session's token.
                        torchResult.addListener(new ListenerTask(torchResult, 0, task), mainExecutor);
                    }
                    catch (Exception ex) {
                        // A failing torch request ends the session with the same message as any
                        // other start failure.
                        activity.settleCompletion(activity.getString(2131689527));
                    }
                }
            }
        }
        catch (Exception ex2) {
            // Any exception from provider lookup, configuration or binding ends the session
            // through settleCompletion.
            activity.settleCompletion(activity.getString(2131689527));
        }
    }
}

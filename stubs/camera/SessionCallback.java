// Stand-in for a library internal (camera2 capture and zoom callbacks).
package camera;

import android.hardware.camera2.TotalCaptureResult;

import capture.CaptureFailure;

public interface SessionCallback {
    void onCaptureCompleted(TotalCaptureResult result);

    void onCaptureFailed(CaptureFailure failure);

    float getMinZoom();

    float getMaxZoom();

    void reset();
}

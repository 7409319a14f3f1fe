package app.jallaro;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;

import camera.PreviewCase;

import java.util.List;

/**
 * The camera a measurement uses: its selector and whether its torch can light the fingertip.
 */
public final class CameraChoice {
    public final CameraSelector selector;
    public final boolean hasTorch;

    public CameraChoice(final CameraSelector selector, final boolean hasTorch) {
        this.selector = selector;
        this.hasTorch = hasTorch;
    }

    /**
     * The first camera facing the wanted way, or null when there is none; only the back camera
     * uses its torch.
     */
    public static CameraChoice select(final List cameraInfos, final boolean isBack) {
        final int facing = isBack ? CameraSelector.LENS_FACING_BACK : CameraSelector.LENS_FACING_FRONT;
        for (final Object item : cameraInfos) {
            // Every item must be a CameraInfo; anything else throws ClassCastException.
            final CameraInfo info = (CameraInfo) item;
            if (info.getLensFacing() == facing) {
                // Returns the library's default selector for the wanted facing, not one built from
                // this info. The torch counts only for a back camera with a flash unit.
                return new CameraChoice(isBack ? CameraSelector.DEFAULT_BACK_CAMERA : CameraSelector.DEFAULT_FRONT_CAMERA,
                        isBack && info.hasFlashUnit());
            }
        }
        // Also returned for an empty list, so callers must handle null.
        return null;
    }

    public PreviewCase createPreview() {
        return new PreviewCase();
    }
}

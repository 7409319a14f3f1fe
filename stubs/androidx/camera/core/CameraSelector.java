// Stand-in for a CameraX type (camera stand-in): picks the front or the back camera.
package androidx.camera.core;

public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0, LENS_FACING_BACK = 1;
    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector(LENS_FACING_FRONT);
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector(LENS_FACING_BACK);
    public final int lensFacing;

    CameraSelector(int lensFacing) { this.lensFacing = lensFacing; }
}

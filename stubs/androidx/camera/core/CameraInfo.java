// Stand-in for a CameraX type (camera stand-in): the lens facing and flash unit of a camera.
package androidx.camera.core;

public final class CameraInfo {
    final int lensFacing;
    final boolean flash;

    public CameraInfo(int lensFacing, boolean flash) {
        this.lensFacing = lensFacing;
        this.flash = flash;
    }

    public int getLensFacing() { return lensFacing; }

    public boolean hasFlashUnit() { return flash; }
}

// Stand-in for a library internal (camera preview view): a surface state callback.
package preview;

public interface SurfaceStateCallback {
}

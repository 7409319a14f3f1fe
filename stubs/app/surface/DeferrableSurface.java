// Stand-in for a library internal (camera deferrable surface).
package app.surface;

public class DeferrableSurface {
}

// Stand-in for a library internal (camera core, camera stand-in): collects the image analysis options.
package camera;

import cameraconfig.ConfigBundle;

public final class AnalysisBuilder {
    public final ConfigBundle options = new ConfigBundle();

    public AnalysisBuilder(int unused) {}
}

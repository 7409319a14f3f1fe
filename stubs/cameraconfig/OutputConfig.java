// Stand-in for a library internal (camera core config, camera stand-in): the output resolution option.
package cameraconfig;

import android.util.Size;

public final class OutputConfig {
    public static final ConfigOption RESOLUTION_OPTION = new ConfigOption("camerax.core.imageOutput.targetResolution");

    public static void validate(AnalysisConfig config) {
        Object size = config.bundle.values.get(RESOLUTION_OPTION);
        if (size != null && !(size instanceof Size)) throw new IllegalArgumentException("Invalid target resolution");
    }
}

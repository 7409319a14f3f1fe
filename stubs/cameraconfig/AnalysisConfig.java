// Stand-in for a library internal (camera core config, camera stand-in): the image analysis configuration.
package cameraconfig;

public final class AnalysisConfig {
    public static final ConfigOption MODE_OPTION = new ConfigOption("camerax.core.imageAnalysis.backpressureStrategy");
    public final ConfigBundle bundle;

    public AnalysisConfig(ConfigBundle bundle) { this.bundle = bundle; }
}

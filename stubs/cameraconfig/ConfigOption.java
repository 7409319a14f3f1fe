// Stand-in for a library internal (camera core config, camera stand-in): the key of one use-case option.
package cameraconfig;

public final class ConfigOption {
    public final String id;

    public ConfigOption(String id) { this.id = id; }
}

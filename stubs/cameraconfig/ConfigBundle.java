// Stand-in for a library internal (camera core config, camera stand-in): use-case options by key.
package cameraconfig;

import java.util.HashMap;

public final class ConfigBundle {
    public final HashMap<ConfigOption, Object> values = new HashMap<>();

    public void insert(ConfigOption option, Object value) { values.put(option, value); }

    public static ConfigBundle copyOf(ConfigBundle bundle) {
        ConfigBundle copy = new ConfigBundle();
        copy.values.putAll(bundle.values);
        return copy;
    }
}

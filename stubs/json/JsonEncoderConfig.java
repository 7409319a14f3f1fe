// Stand-in for a library internal (data transport JSON encoder config).
package json;

import java.util.HashMap;

public class JsonEncoderConfig {
    public final HashMap objectEncoders = new HashMap();
    public final HashMap valueEncoders = new HashMap();
    public Object fallbackEncoder;
    public boolean ignoreNullValues;
}

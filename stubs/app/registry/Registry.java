// Stand-in for a library internal (Play services font/provider request registry): the lock and the listeners waiting per key.
package app.registry;

import java.util.HashMap;

public final class Registry {
    public static final Object lock = new Object();
    public static final HashMap<String, Object> map = new HashMap<>();
}

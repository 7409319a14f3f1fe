// Stand-in for a library internal (core view compat): the per-view registry.
package app.view;

import java.util.WeakHashMap;

public final class ViewRegistry {
    public static final WeakHashMap registry = new WeakHashMap();
}

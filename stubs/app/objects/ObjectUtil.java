// Stand-in for a library internal (core object compat): null-safe equality.
package app.objects;

import java.util.Objects;

public final class ObjectUtil {
    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}

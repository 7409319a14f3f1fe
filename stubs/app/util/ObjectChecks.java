// Stand-in for a library internal (Play services preconditions and object helpers).
package app.util;

import java.util.Objects;

public final class ObjectChecks {
    public static Object checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}

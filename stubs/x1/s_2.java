// Stand-in for a library internal (Play services): a null check.
package x1;

public final class s_2 {
    public static Object e(Object value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}

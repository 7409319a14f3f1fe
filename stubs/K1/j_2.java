// Stand-in for a library internal (Health Connect foreground check).
package K1;

public final class j_2 {
    public static boolean a() {
        return false;
    }
}

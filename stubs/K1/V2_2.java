// Stand-in for a library internal (camera2 checks).
package K1;

public final class V2_2 {
    public static void f(Object message, boolean condition) {
    }
}

// Stand-in for a library internal (trace/log gate): a no-op check.
package F2;

public final class a_2 {
    public static void a() {
    }
}

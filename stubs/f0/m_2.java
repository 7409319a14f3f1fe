// Stand-in for a library internal (trace sections): begin and end, no-ops here.
package f0;

public final class m_2 {
    public static void a(String name) {
    }

    public static void b() {
    }
}

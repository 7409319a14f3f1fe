// Stand-in for a library internal (process lifecycle owner): counters, flags and its registry.
package androidx.lifecycle;

public class F_2 {
    public int E;
    public int F;
    public boolean G;
    public boolean H;
    public final Registry J = new Registry();

    public static class Registry {
        public void d(l_2 event) {
        }
    }
}

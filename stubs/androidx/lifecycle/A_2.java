// Stand-in for a library internal (lifecycle): an observer of live data.
package androidx.lifecycle;

public interface A_2 {
    void i(Object obj);
}

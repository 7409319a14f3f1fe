// Stand-in for a library internal (lifecycle): a lifecycle owner.
package androidx.lifecycle;

public interface r_2 {
}

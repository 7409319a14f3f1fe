// Stand-in for a library internal (camera): one deferred step.
package x;

public class X_2 {
    public void a() {
    }
}

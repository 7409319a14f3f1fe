// Stand-in for a library internal (camera): one deferred step.
package z;

public class D_2 {
    public void b() {
    }
}

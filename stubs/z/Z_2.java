// Stand-in for a library internal (camera): one deferred step.
package z;

public class Z_2 {
    public void a() {
    }
}

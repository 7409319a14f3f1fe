// Stand-in for a library internal (camera): one deferred step.
package z;

public class i_2 {
    public void a() {
    }
}

// Stand-in for a library internal (camera executor task): one deferred step.
package K;

public class b_2 {
    public void d() {
    }
}

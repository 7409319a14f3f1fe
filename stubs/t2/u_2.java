// Stand-in for a library internal (Play services task completion source): a future that can be failed.
package t2;

public class u_2 {
    public volatile Object E;

    public boolean m(Object value) {
        E = value;
        return true;
    }

    public void l(Throwable error) {
    }
}

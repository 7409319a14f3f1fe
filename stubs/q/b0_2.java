// Stand-in for a library internal (camera2 session callback).
package q;

public class b0_2 {
    public void c(Object session) {
    }

    public void g(Object session) {
    }
}

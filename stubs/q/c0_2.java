// Stand-in for a library internal (camera2 session).
package q;

public class c0_2 {
    public static void r(c0_2 session) {
    }
}

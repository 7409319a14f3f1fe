// Stand-in for a library internal (material end icon delegate).
package p2;

public class d_2 {
    public void t(boolean animate) {
    }
}

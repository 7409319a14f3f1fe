// Stand-in for a library internal (Play services): a connection result with its status.
package u1;

public class a_2 {
    public final int F;

    public a_2(int F) {
        this.F = F;
    }
}

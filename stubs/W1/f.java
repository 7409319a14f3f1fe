// Stand-in for a library internal (material sheet settle task): flag, target state and behavior.
package W1;

public class f {
    public int b;
    public boolean c;
    public Object e;

    public void a(int state) {
    }
}

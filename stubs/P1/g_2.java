// Stand-in for a library internal (Play services tasks): a listener held under a lock.
package P1;

public class g_2 {
    public final Object c = new Object();
    public Object d;
}

// Stand-in for a library internal (camera2): a task posted with an owner, a kind and a value.
package E0;

public class c_2 implements Runnable {
    public c_2(Object owner, int kind, Object value) {
    }

    public void run() {
    }
}

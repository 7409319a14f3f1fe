// Stand-in for a library internal (futures): a task posted with a kind and two values.
package t2;

public class r_2 implements Runnable {
    public r_2(Object owner, int kind, Object value) {
    }

    public void run() {
    }
}

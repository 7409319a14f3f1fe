// Stand-in for a library internal (activity recreate reflection): a task posted with a kind and two values.
package C;

public class f implements Runnable {
    public f(Object owner, int kind, Object value) {
    }

    public void run() {
    }
}

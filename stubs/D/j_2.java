// Stand-in for a library internal (Health Connect client): a serial scope with its running thread.
package D;

import java.util.concurrent.atomic.AtomicReference;

public class j_2 {
    public final AtomicReference<Thread> d = new AtomicReference<>();

    public void i() {
    }
}

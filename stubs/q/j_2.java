// Stand-in for a library internal (camera2): a capture session with its executor.
package q;

import java.util.concurrent.Executor;

public class j_2 {
    public Executor c;
}

// Stand-in for a library internal (camera core executors): the direct executor.
package G1;

import java.util.concurrent.Executor;

public final class g_2 {
    public static Executor a() {
        return Runnable::run;
    }
}

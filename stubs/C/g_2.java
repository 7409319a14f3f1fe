// Stand-in for a library internal (futures): helpers that read and pass on a future's value.
package C;

import O.i_2;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import t2.t_2;

public final class g_2 {
    /**
     * Empty body, so the completer is never finished. The library passes on the input's outcome.
     */
    public static void e(boolean useIdentity, t_2 input, i_2 completer, Executor executor) {
    }

    public static Object a(t_2 future) throws ExecutionException, InterruptedException {
        return future.get();
    }

    public static Object b(t_2 future) throws ExecutionException, InterruptedException {
        return future.get();
    }
}

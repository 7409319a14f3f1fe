// Stand-in for a library internal (background scheduler).
package scheduling;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Schedulers {
    public static final Executor executor = Executors.newSingleThreadExecutor();

    public static Executor background() {
        return executor;
    }
}

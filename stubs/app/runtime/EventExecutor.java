// Stand-in for a library internal (ML Kit logging): the executor that runs log event tasks.
package app.runtime;

import java.util.concurrent.Executor;

public final class EventExecutor implements Executor {
    public static final EventExecutor INSTANCE = new EventExecutor();

    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }
}

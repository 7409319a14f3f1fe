// Stand-in for a library internal (camera executors): a shared executor that runs tasks directly.
package app.executors;

import java.util.concurrent.Executor;

public final class SharedExecutor implements Executor {
    public static final SharedExecutor instance = new SharedExecutor();

    public static SharedExecutor getInstance() {
        return instance;
    }

    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }
}

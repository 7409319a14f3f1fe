// Stand-in for a library internal (camera direct executor).
package app.concurrent;

import java.util.concurrent.Executor;

public final class SurfaceLock {
    public static Executor executor() {
        return Runnable::run;
    }
}

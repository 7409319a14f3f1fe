// Stand-in for a library internal (camera processing node): runs work until it is released.
package app.dispatch;

import java.util.concurrent.atomic.AtomicBoolean;

public class FrameProcessor {
    public final AtomicBoolean released = new AtomicBoolean();

    public void runSafely(Runnable task, Runnable onFailure) {
        try {
            task.run();
        } catch (RuntimeException e) {
            onFailure.run();
        }
    }
}

// Stand-in for a library internal (camera GL renderer): runs work on its GL thread.
package app.dispatch;

import app.capture.NoOpAction;

public class GlRenderer {
    public void runOnGlThread(Runnable task, NoOpAction onRejected) {
        task.run();
    }
}

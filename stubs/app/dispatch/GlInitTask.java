// Stand-in for a library internal (camera GL renderer init).
package app.dispatch;

import app.camera.CameraState;
import app.completer.ListenerCallback;

public class GlInitTask implements Runnable {
    public GlInitTask(GlRenderer renderer, CameraState state, ListenerCallback completer, int kind) {
    }

    public void run() {
    }
}

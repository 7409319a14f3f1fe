// Stand-in for a library internal (camera preview surface result).
package app.preview;

import app.completer.ListenerCallback;

public class SurfaceResultConsumer {
    public SurfaceResultConsumer(int kind, ListenerCallback completer) {
    }
}

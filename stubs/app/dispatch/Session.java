// Stand-in for a library internal (camera capture session): a session that can be finished.
package app.dispatch;

public class Session {
    public void finish() {
    }
}

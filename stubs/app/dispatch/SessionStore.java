// Stand-in for a library internal (datastore): a store that can be shut down.
package app.dispatch;

public class SessionStore {
    public boolean isClosed;

    public void shutdown() {
    }
}

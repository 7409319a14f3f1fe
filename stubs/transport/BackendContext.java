// Stand-in for a library internal (data transport): a backend context.
package transport;

public final class BackendContext {
    public final String backendName;

    public BackendContext(String backendName) {
        this.backendName = backendName;
    }
}

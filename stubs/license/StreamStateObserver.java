// Stand-in for a library internal (camera preview view): observes the camera's stream state.
package license;

public final class StreamStateObserver {
    public final Object info;
    public final Object rotation;
    public final Session implementation;

    public StreamStateObserver(Object info, Object rotation, Session implementation) {
        this.info = info;
        this.rotation = rotation;
        this.implementation = implementation;
    }
}

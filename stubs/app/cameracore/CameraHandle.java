// Stand-in for a library internal (camera core): a camera with its info and state observable.
package app.cameracore;

import app.store.SessionStore;

public class CameraHandle {
    public final SessionStore state = new SessionStore();

    public Object getInfo() {
        return null;
    }

    public SessionStore getStateObservable() {
        return this.state;
    }
}

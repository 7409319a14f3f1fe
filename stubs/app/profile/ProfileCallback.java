// Stand-in for a library internal (profile installer): install result callback.
package app.profile;

import java.io.Serializable;

public interface ProfileCallback {
    void onResultReceived(int code, Serializable data);

    void onDiagnosticReceived();
}

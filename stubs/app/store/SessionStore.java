// Stand-in for a library internal (camera state observable): observers and their adapters.
package app.store;

import java.util.HashMap;

public class SessionStore {
    public final HashMap cache = new HashMap();
}

// Stand-in for a library internal (datastore): the map of open session stores.
package app.dispatch;

import java.util.HashMap;

public class SessionStoreMap extends HashMap<Object, Object> {
}

// Stand-in for a library internal (Health Connect client): wraps a result callback.
package D;

import android.os.IInterface;

public final class c_2 {
    public static Object a(IInterface callback) {
        return callback;
    }
}

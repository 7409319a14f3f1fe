// Stand-in for a library internal (camera core): the camera log.
package K1;

import android.util.Log;

public final class J3 {
    public static void a(String tag, String message) {
        Log.d(tag, message);
    }

    public static void b(String tag, String message) {
        Log.e(tag, message);
    }
}

// Stand-in for a library internal (camera logger): tagged debug lines.
package elretra;

import android.util.Log;

public final class Logger {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}

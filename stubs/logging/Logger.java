// Stand-in for a library internal (camera logger): tagged error lines.
package logging;

import android.util.Log;

public final class Logger {
    public static void error(String tag, String message, Throwable th) {
        Log.e(tag, message, th);
    }
}

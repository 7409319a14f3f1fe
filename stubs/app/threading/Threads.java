// Stand-in for a library internal (camera threads): main thread check.
package app.threading;

import android.os.Looper;

public final class Threads {
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}

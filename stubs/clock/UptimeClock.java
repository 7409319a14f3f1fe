// Stand-in for a library internal (data transport clock): uptime.
package clock;

import android.os.SystemClock;

public final class UptimeClock {
    public long getTime() {
        return SystemClock.elapsedRealtime();
    }
}

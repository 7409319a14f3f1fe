// Stand-in for a library internal (data transport clock): wall time.
package time;

public final class WallClock {
    public long getTime() {
        return System.currentTimeMillis();
    }
}

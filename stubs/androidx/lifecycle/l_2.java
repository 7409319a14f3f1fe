// Stand-in for a library internal (lifecycle event).
package androidx.lifecycle;

public enum l_2 {
    ON_PAUSE,
    ON_STOP
}

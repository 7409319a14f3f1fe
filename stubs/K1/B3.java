// Stand-in for a library internal (futures): reads the value of a done future.
package K1;

import t2.u_2;

public final class B3 {
    public static Object a(u_2 future) {
        return future.E;
    }
}

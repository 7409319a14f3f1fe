// Stand-in for a library internal (Play services): a binder proxy for an account accessor.
package x1;

import android.os.IBinder;

public class D_2 implements e {
    public D_2(IBinder binder, String descriptor, int kind) {
    }
}

// Stand-in for a library internal (Health Connect callback binder): completes the given future.
package z0;

import android.os.IBinder;
import android.os.IInterface;
import t2.u_2;

public class a_2 implements IInterface {
    public a_2(u_2 future, int kind) {
    }

    public IBinder asBinder() {
        return null;
    }
}

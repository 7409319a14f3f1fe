// Stand-in for a library internal (Health Connect service proxy): the remote binder.
package L0;

import android.os.IBinder;

public class a_2 implements c_2 {
    public IBinder a;

    public IBinder asBinder() {
        return a;
    }
}

// Stand-in for a library internal (Health Connect client): its name, its handler holder and the pending request.
package z0;

import android.os.Handler;
import android.os.Looper;

public class c_2 {
    public Object a;
    public final Holder b = new Holder();

    public Object b() {
        return null;
    }

    public static class Holder {
        public final Handler b = new Handler(Looper.getMainLooper());
    }
}

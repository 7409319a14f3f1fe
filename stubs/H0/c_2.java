// Stand-in for a library internal (Health Connect SDK service callback proxy): the remote binder.
package H0;

import android.os.IBinder;

public class c_2 {
    public IBinder a;
}
